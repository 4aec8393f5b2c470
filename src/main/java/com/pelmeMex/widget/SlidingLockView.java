/*
 * A slider that the user drags to the right to complete an action, drawn as a scaled knob image at
 * the left of the view with a text label to its right. onMeasure decodes the two knob images and
 * works out the scale and the knob's range of travel from the measured size. onTouchEvent writes
 * the gesture state and the per-event horizontal delta into shared fields and asks for a redraw.
 * onDraw reads that state to move the knob, and on release it either reports completion or sends
 * the knob back to the start. Measuring and one draw must happen before any touch is handled,
 * because the hit test reads the bitmap that onDraw picks.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelmeMex.R;

public class SlidingLockView extends ImageView {

    /**
     * Values for status, which is -1 when idle.
     */
    private static final int MOUSE_DOWN = 0;
    private static final int MOUSE_MOVE = 1;
    private static final int MOUSE_UP = 2;
    private static final String TAG = SlidingLockView.class.getSimpleName();
    private Bitmap downBitmap; // 按下图片
    private Bitmap upBitmap; // 没按下图片
    private float scale; // 缩放比例
    private int textColor = Color.rgb(0x98, 0x98,0x98); // 滑块文字颜色
    /**
     * Horizontal delta between the last two handled move events, in pixels; onDraw adds it to
     * activeX.
     */
    private int movex = 0;
    /**
     * X of the last handled touch event, so the next move can compute its delta.
     */
    private int tempX = 0;
    /**
     * Scaled knob image from the last draw; the touch hit test also uses its size.
     */
    private Bitmap activeBitmap;
    private String text = ""; // 滑块上文字
    /**
     * Default label size: 16sp converted to pixels for this display.
     */
    private Integer textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
            getResources().getDisplayMetrics());

    int startX; // 表示滑块允许滑动的初始位置(在背景上的)
    int startY;
    /**
     * Current left edge of the knob in view pixels, kept between startX and endX.
     */
    private int activeX = 0;
    private int activeY = 0;
    int endX; // 允许移动的最后位置
    int endY;
    int bg_width; // 控件宽
    int bg_height;
    private int status = -1; // 滑块状态

    public SlidingLockView(Context context) {
        super(context, null);
    }

    /**
     * Reads the label text and text size from the slidingLock attributes; only attributes set in
     * the layout are visited, so any attribute left out keeps its field default.
     */
    public SlidingLockView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.slidingLock, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.slidingLock_sliding_text:
                    text = a.getString(attr);
                    break;
                case R.styleable.slidingLock_sliding_textSize:
                    // The field's 16sp stays when the attribute is not a dimension, or not set.
                    textSize = a.getDimensionPixelSize(attr, textSize);

                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    public SlidingLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs on every measure pass, so the images are decoded again and the knob goes back to startX
     * each time the view is re-measured.
     */
    private void initData() {
        upBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.slider_up);
        downBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.slider_down);
        bg_width = getMeasuredWidth();
        bg_height = getMeasuredHeight();

        // Fits the knob image height to the view height; for example, a 120px view and a 60px
        // image give 2.0.
        scale = (float) bg_height / (float) upBitmap.getHeight();
        startX = 0;
        startY = 0;
        activeX = startX;
        activeY = startY;
        // The furthest left edge that keeps the scaled knob inside the view; for example, width
        // 600 with a 60px image at scale 2 gives 600 - 120 = 480.
        endX = (int) (bg_width - (scale * upBitmap.getWidth()));
        endY = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both knob images are rescaled on every draw at the current scale.
        final Bitmap upScaleBitmap = resize(upBitmap, scale);
        final Bitmap downScaleBitmap = resize(downBitmap, scale);
        activeBitmap = upScaleBitmap;

        switch (status) {
            case MOUSE_DOWN:
                activeBitmap = downScaleBitmap;
                break;
            case MOUSE_MOVE:
                activeBitmap = downScaleBitmap;
                // A delta that would carry the knob past either end is dropped whole, not clamped,
                // so the knob stays where it was for that event.
                if ((activeX + movex) >= startX
                        && (activeX + movex) <= endX) {
                    activeX += movex;
                    Log.d(TAG + "activex:", "" + activeX);
                }
                break;
            case MOUSE_UP:
                activeBitmap = upScaleBitmap;

                // 滑动超过 95% 视为完成
                int percent = (activeX - startX) * 100
                        / (endX - startX);
                if (percent >= 95) {
                    // Completion is reported, and the knob snapped to the end, only when a
                    // listener is set.
                    if (slidingListener != null) {
                        activeX = endX;
                        slidingListener.onCompleteSliding();
                    }

                } else {
                    activeX = startX;
                }
                // Back to idle, so later redraws don't repeat the release handling.
                status = -1;
                break;
            default:
                break;
        }
        Paint mPaint = new Paint();

        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the label in the space right of the knob; for example, width 600, knob 120 and
        // text 100 give 240 - 50 + 120 = 310. The baseline sits half the text height below the
        // middle, which roughly centres the text vertically.
        canvas.drawText(
                text,
                (getMeasuredWidth() - upScaleBitmap.getWidth()) / 2
                        - bounds.width() / 2 + upScaleBitmap.getWidth(),
                getMeasuredHeight() / 2 + bounds.height() / 2, mPaint);
        canvas.drawBitmap(activeBitmap, activeX, activeY, mPaint);

    }

    /**
     * Returns a new bitmap scaled by the same factor on both axes, with filtering off.
     */
    private Bitmap resize(Bitmap bitmap, float scale) {

        /* 得到一个 Matrix 对象 */
        Matrix matrix = new Matrix();
        /* 先把 Matrix 进行缩放 */
        matrix.postScale(scale, scale);
        /* 通过 Matrix 来创建 新的 Bitmap */
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A press counts only inside the knob's current rectangle, edges included; a press
                // elsewhere leaves status unchanged, so the following moves and release are
                // ignored.
                if (x - activeX >= 0
                        && activeX + activeBitmap.getWidth() - x >= 0
                        && y - activeY >= 0
                        && activeY + activeBitmap.getHeight() - y >= 0) {
                    Log.d(TAG, "DOWN");
                    if (slidingListener != null) {
                        slidingListener.onStartSliding();
                    }
                    status = MOUSE_DOWN;
                    tempX = x;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == MOUSE_DOWN || status == MOUSE_MOVE) {
                    Log.d(TAG, "MOVE" + " to (" + x + ", " + y + ")" + "   "
                            + movex);
                    status = MOUSE_MOVE;
                    // The delta is measured from the previous event, not from the press, so each
                    // redraw moves the knob by only the latest step.
                    movex = x - tempX;
                    tempX = x;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (status == MOUSE_DOWN || status == MOUSE_MOVE) {
                    Log.d(TAG, "UP");
                    status = MOUSE_UP;
                    postInvalidate();
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the view keeps getting the rest of the gesture even when
        // the press missed the knob.
        return true;
    }


    public void setText(String t) {
        text = t;
        postInvalidate();
    }

    public void setText(int resId) {
        text = getResources().getString(resId);
        postInvalidate();
    }

    /**
     * onStartSliding fires on a press on the knob; onCompleteSliding fires on release at 95% or
     * more of the travel.
     */
    public interface OnSlidingListener {
        /**
         * 触发滑块开始滑动
         */
        public void onStartSliding();

        /**
         * 完成滑动关锁
         */
        public void onCompleteSliding();

    }

    private OnSlidingListener slidingListener;

    /**
     * 重置关锁
     */
    public void reSet() {
        // Moves the knob back to the start without changing status.
        activeX = startX;
        postInvalidate();
    }

    /**
     * 设置滑动监听
     *
     * @param listener
     */
    public void setOnSlidingListener(OnSlidingListener listener) {
        slidingListener = listener;
    }
}
