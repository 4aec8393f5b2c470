/*
 * Wires a MyOrderActivity to its layout. For each of the apply, charge and fail record rows, it
 * finds the view, stores it cast into the matching RelativeLayout field of target, and attaches a
 * debouncing listener that forwards to target.onClick. unbind undoes this by nulling the three
 * target fields, detaching the listeners and clearing its own references; a second call throws
 * IllegalStateException.
 */
package com.pelmeMex.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeMex.R;

/**
 * Fills the three row fields of a MyOrderActivity, sends their clicks to onClick, and clears both
 * again in unbind.
 */
public class MyOrderActivity_ViewBinding<T extends MyOrderActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as cleared.
   */
  protected T target;

  private View applyRecordView;

  private View chargeRecordView;

  private View failRecordView;

  public MyOrderActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not a RelativeLayout.
    view = finder.findRequiredView(source, R.id.apply_record, "field 'applyRecord' and method 'onClick'");
    // The castView result is stored directly into the activity's field, so that field must be
    // visible to this class and typed to accept a RelativeLayout.
    target.applyRecord = finder.castView(view, R.id.apply_record, "field 'applyRecord'", RelativeLayout.class);
    applyRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charge_record, "field 'chargeRecord' and method 'onClick'");
    target.chargeRecord = finder.castView(view, R.id.charge_record, "field 'chargeRecord'", RelativeLayout.class);
    chargeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fail_record, "field 'failRecord' and method 'onClick'");
    target.failRecord = finder.castView(view, R.id.fail_record, "field 'failRecord'", RelativeLayout.class);
    failRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are nulled first, so the activity holds no row views once unbinding is
    // done.
    target.applyRecord = null;
    target.chargeRecord = null;
    target.failRecord = null;

    applyRecordView.setOnClickListener(null);
    applyRecordView = null;
    chargeRecordView.setOnClickListener(null);
    chargeRecordView = null;
    failRecordView.setOnClickListener(null);
    failRecordView = null;

    this.target = null;
  }
}
