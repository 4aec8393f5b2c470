/*
 * Wires a VerifyDialogFragment to its layout. The constructor looks up each required view by id
 * and stores it in the fragment's package-visible fields. On the four code boxes it attaches
 * listeners that forward text changes to the fragment's per-box handlers and touches to its shared
 * onTouch. It keeps each box view and its TextWatcher so unbind can detach exactly those listeners
 * and null every field it set. unbind may run once after construction.
 */
package com.pelmeMex.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeMex.R;

public class VerifyDialogFragment_ViewBinding<T extends VerifyDialogFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which marks this binding as spent.
   */
  protected T target;

  /**
   * Box views and their watchers are kept in pairs, because removeTextChangedListener needs the
   * same watcher instance that was added.
   */
  private View codeOneView;

  private TextWatcher codeOneViewTextWatcher;

  private View codeTwoView;

  private TextWatcher codeTwoViewTextWatcher;

  private View codeThreeView;

  private TextWatcher codeThreeViewTextWatcher;

  private View codeFourView;

  private TextWatcher codeFourViewTextWatcher;

  /**
   * A missing id or wrong view type fails inside the Finder calls, and the description string
   * names the field and methods affected.
   */
  public VerifyDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.subTitleTv = finder.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'subTitleTv'", TextView.class);
    target.messageTv = finder.findRequiredViewAsType(source, R.id.message_tv, "field 'messageTv'", TextView.class);
    target.closeImg = finder.findRequiredViewAsType(source, R.id.close_icon, "field 'closeImg'", ImageView.class);
    // Looked up as a plain View first, so the same reference serves both the cast EditText field
    // and the listener registration.
    view = finder.findRequiredView(source, R.id.code_one, "field 'codeEt_one', method 'textOneChanged', and method 'onTouch'");
    target.codeEt_one = finder.castView(view, R.id.code_one, "field 'codeEt_one'", EditText.class);
    codeOneView = view;
    // Only onTextChanged forwards, passing the whole current text; the fragment's box handlers
    // read just its length.
    codeOneViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textOneChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(codeOneViewTextWatcher);
    // Returns the fragment's result unchanged, so its true return consumes the touch on this box.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.code_two, "field 'codeEt_two', method 'textTwoChanged', and method 'onTouch'");
    target.codeEt_two = finder.castView(view, R.id.code_two, "field 'codeEt_two'", EditText.class);
    codeTwoView = view;
    codeTwoViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textTwoChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(codeTwoViewTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.code_three, "field 'codeEt_three', method 'textThreeChanged', and method 'onTouch'");
    target.codeEt_three = finder.castView(view, R.id.code_three, "field 'codeEt_three'", EditText.class);
    codeThreeView = view;
    codeThreeViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textThreeChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(codeThreeViewTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.code_four, "field 'codeEt_four', method 'textFourChanged', and method 'onTouch'");
    target.codeEt_four = finder.castView(view, R.id.code_four, "field 'codeEt_four'", EditText.class);
    codeFourView = view;
    codeFourViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textFourChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(codeFourViewTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields lets the views be released while the retained fragment
    // instance lives on.
    target.titleTv = null;
    target.subTitleTv = null;
    target.messageTv = null;
    target.closeImg = null;
    target.codeEt_one = null;
    target.codeEt_two = null;
    target.codeEt_three = null;
    target.codeEt_four = null;

    ((TextView) codeOneView).removeTextChangedListener(codeOneViewTextWatcher);
    codeOneViewTextWatcher = null;
    // Touch listener cleared on the view itself, so touches stop reaching the fragment through
    // this binding.
    codeOneView.setOnTouchListener(null);
    codeOneView = null;
    ((TextView) codeTwoView).removeTextChangedListener(codeTwoViewTextWatcher);
    codeTwoViewTextWatcher = null;
    codeTwoView.setOnTouchListener(null);
    codeTwoView = null;
    ((TextView) codeThreeView).removeTextChangedListener(codeThreeViewTextWatcher);
    codeThreeViewTextWatcher = null;
    codeThreeView.setOnTouchListener(null);
    codeThreeView = null;
    ((TextView) codeFourView).removeTextChangedListener(codeFourViewTextWatcher);
    codeFourViewTextWatcher = null;
    codeFourView.setOnTouchListener(null);
    codeFourView = null;

    // Set last, so the guard at the top rejects any further unbind.
    this.target = null;
  }
}
