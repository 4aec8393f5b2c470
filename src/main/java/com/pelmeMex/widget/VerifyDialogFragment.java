/*
 * Runs a dialog where the user types a code one character per box across four EditTexts.
 * Text-change callbacks move focus forward as each box gets a character. Once all four boxes hold
 * one character, the joined string goes to the OnCompleteListener. Touches send focus to the next
 * box to fill, and a delete key in any box wipes all four and returns to the first. Title,
 * subtitle, message and listeners are plain fields, and initView copies the texts into the views
 * only when it runs.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.pelmeMex.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class VerifyDialogFragment extends DialogFragment implements View.OnKeyListener {
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.sub_title_tv)
    TextView subTitleTv;

    @BindView(R.id.message_tv)
    TextView messageTv;

    @BindView(R.id.close_icon)
    ImageView closeImg;

    @BindView(R.id.code_one)
    EditText codeEt_one;

    @BindView(R.id.code_two)
    EditText codeEt_two;

    @BindView(R.id.code_three)
    EditText codeEt_three;

    @BindView(R.id.code_four)
    EditText codeEt_four;

    /**
     * Header texts; null or empty leaves the layout's own text, and values set after initView has
     * run reach the screen only if initView is called again.
     */
    String title;
    String subTitle;
    String message;

    /**
     * Root view from onCreateView; initView checks it to tell whether the bound views exist yet.
     */
    private View v;
    private OnCompleteListener onCompleteListener;
    private OnCloseListener closeListener;
    private InputMethodManager inputManager;

    DialogInterface.OnKeyListener keyListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its texts and listeners, across configuration changes instead
        // of rebuilding it.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_verify, container, true);
        ButterKnife.bind(this, v);
        // Transparent window background, so only the layout's own drawing shows around the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        // Back presses and outside taps no longer dismiss, which leaves the close icon and
        // explicit dismiss calls as the ways out.
        setCancelable(false);
        // Fetched after initView runs; the code that reads it runs later, in the delayed timer
        // callback and in touch handling.
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return v;
    }

    /**
     * Public so it can be rerun to push texts set after creation; it returns early while v is
     * null, because the bound views would still be null.
     */
    public void initView(){
        if(v == null) return;

        if(!TextUtils.isEmpty(title)) titleTv.setText(title);
        if(!TextUtils.isEmpty(subTitle)) subTitleTv.setText(subTitle);
        if(!TextUtils.isEmpty(message)) messageTv.setText(message);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener sees the dialog already closing.
                dismiss();
                if (closeListener != null) closeListener.onCancel();
            }
        });

        // 編輯時啟動鍵盤
        Observable.timer( 500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Runs 500 ms after initView, by which time onCreateView has returned the
                        // view; it toggles the soft keyboard for the window holding the first box
                        // rather than forcing it.
                        inputManager.toggleSoftInputFromWindow(codeEt_one.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

        // One listener covers all four boxes; onKey tells them apart by view id.
        codeEt_one.setOnKeyListener(this);
        codeEt_two.setOnKeyListener(this);
        codeEt_three.setOnKeyListener(this);
        codeEt_four.setOnKeyListener(this);

    }


    @OnTextChanged(R.id.code_one)
    void textOneChanged(CharSequence c) {
        // Advances only when the box reaches exactly one character, so clearing it to length 0
        // leaves focus where it is.
        if(c.length() == 1) codeEt_two.requestFocus();
    }

    @OnTextChanged(R.id.code_two)
    void textTwoChanged(CharSequence c) {
        if(c.length() == 1) codeEt_three.requestFocus();
    }

    @OnTextChanged(R.id.code_three)
    void textThreeChanged(CharSequence c) {
        if(c.length() == 1) codeEt_four.requestFocus();
    }

    @OnTextChanged(R.id.code_four)
    void textFourChanged(CharSequence c) {
        // Completion needs every box at length one: for example, boxes 7, 3 and 9 filled, then
        // typing 1 in the last box, passes "7391" to the listener.
        if(codeEt_one.length() == 1
                && codeEt_two.length() == 1
                && codeEt_three.length() == 1
                && c.length() == 1){
            // 完成填寫
            if(onCompleteListener != null) {
                String code = codeEt_one.getText().toString()
                        + codeEt_two.getText().toString()
                        + codeEt_three.getText().toString()
                        + codeEt_four.getText().toString();
                if(code.length() == 4) onCompleteListener.onComplete(code);
            }
        }
    }


    /**
     * One handler serves every box and ignores which one was hit. A filled third or fourth box
     * sends focus to the fourth; boxes 5, 2, empty, empty send it to the third; only the first
     * filled sends it to the second; anything else goes to the first. Returning true consumes the
     * touch, so the EditText does not place focus or the cursor itself.
     */
    @OnTouch({
            R.id.code_one, R.id.code_two
            , R.id.code_three, R.id.code_four
    })
    boolean onTouch(View view, MotionEvent event) {

        String code_one = codeEt_one.getText().toString();
        String code_two = codeEt_two.getText().toString();
        String code_three = codeEt_three.getText().toString();
        String code_four = codeEt_four.getText().toString();

        if (code_four.length() == 1 || code_three.length() == 1) {
            codeEt_four.requestFocus();
            inputManager.showSoftInput(codeEt_four, InputMethodManager.SHOW_FORCED);
        } else {
            if (code_three.length() == 0
                    && code_two.length() == 1){
                codeEt_three.requestFocus();
                inputManager.showSoftInput(codeEt_three, InputMethodManager.SHOW_FORCED);
            } else if (code_two.length() == 0
                    && code_one.length() == 1) {
                codeEt_two.requestFocus();
                inputManager.showSoftInput(codeEt_two, InputMethodManager.SHOW_FORCED);
            } else {
                codeEt_one.requestFocus();
                inputManager.showSoftInput(codeEt_one, InputMethodManager.SHOW_FORCED);
            }
        }

        return true;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Any delete key in any box clears all four boxes, even when only one character would be
        // removed; the key action is not checked, so this runs on both press and release.
        if(keyCode == KeyEvent.KEYCODE_DEL) {
            switch(view.getId()) {
                case R.id.code_one:
                    clearContent();
                    break;
                case R.id.code_two:
                    clearContent();
                    break;
                case R.id.code_three:
                    clearContent();
                    break;
                case R.id.code_four:
                    clearContent();
                    break;
            }
        }

        // Returning false lets the EditText still handle the key after the boxes are cleared.
        return false;
    }





    public void setCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    /**
     * setText is skipped for boxes that are already empty; the text-change callbacks that do fire
     * see length 0, so they move no focus and report no completion.
     */
    public void clearContent() {
        if(codeEt_one.getText().toString().length() > 0) codeEt_one.setText("");
        if(codeEt_two.getText().toString().length() > 0) codeEt_two.setText("");
        if(codeEt_three.getText().toString().length() > 0) codeEt_three.setText("");
        if(codeEt_four.getText().toString().length() > 0) codeEt_four.setText("");
        codeEt_one.requestFocus();
    }


    public void setTitle(String title) {
        this.title = title;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Receives the four characters joined in box order.
     */
    public interface OnCompleteListener {
        void onComplete(String code);
    }

    /**
     * Called after the close icon has dismissed the dialog.
     */
    public interface OnCloseListener {
        void onCancel();
    }

}
