/*
 * Draws a horizontal step indicator: numbered circles joined by bar segments, with every circle
 * and segment up to currentStep in the active colour. The constructor reads the point count,
 * radius, bar scale and colours from attributes. onMeasure stores the measured size, the bar
 * thickness and the spacing between centres, and onDraw reads those fields, so setCurrentStep only
 * needs to trigger a redraw.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelmeMex.R;

public class StepBarView extends View{
    int pointCount=2;
    int currentStep=0;
    /**
     * Circle radius in pixels; 20 when the attribute is absent, 16dp when it is present but gives
     * no dimension.
     */
    int radius=20;
    int barHeight,perStepWidth;
    int measureWidth,measureHeight;
    int defaultColor;
    int activeColor;
    int textColor=ContextCompat.getColor(getContext(), R.color.white);
    /**
     * Bar thickness as a fraction of the radius.
     */
    float scale=0.2f;
    Paint mPaint=new Paint();
    public StepBarView(Context context) {
        this(context,null);
    }

    public StepBarView(Context context,@Nullable AttributeSet attrs){
        this(context, attrs,0);
    }

    public StepBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultColor=Color.GRAY;
        activeColor=ContextCompat.getColor(getContext(), R.color.primaryColor);
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.stepBar,defStyleAttr,0);
        int count=a.getIndexCount();
        for(int i=0;i<count;i++){
            int attr=a.getIndex(i);
            switch (attr){
                case R.styleable.stepBar_pointCount:
                    pointCount=a.getInt(attr, 2);
                    break;
                case R.styleable.stepBar_circleRadius:
                    radius=a.getDimensionPixelOffset(attr,(int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16,
                            getResources().getDisplayMetrics()));
                    break;
                case R.styleable.stepBar_barScale:
                    scale=a.getFloat(attr,0.5f);
                    break;
                case R.styleable.stepBar_disableColor:
                    defaultColor=a.getColor(attr,Color.WHITE);
                    break;
                case R.styleable.stepBar_activeColor:
                    activeColor=a.getColor(attr,Color.WHITE);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        // Clamps the scale: above 1 becomes 1, a negative value becomes 0.1, and 0 stays, which
        // gives a bar of no thickness.
        if(scale>1){
            scale=1;
        }else if(scale<0){
            scale=0.1f;
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is two circle diameters wide and one diameter high; it is used unless
        // the parent fixes the size or caps it lower.
        int desireWidth=radius*4;
        int desireHeight=radius*2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width,height;
        if(widthMode == MeasureSpec.EXACTLY){
            width = widthSize;
        }else if(widthMode == MeasureSpec.AT_MOST){
            width = Math.min(desireWidth, widthSize);
        }else{
            width=desireWidth;
        }
        if(heightMode == MeasureSpec.EXACTLY){
            height = heightSize;
        }else if(heightMode == MeasureSpec.AT_MOST){
            height = Math.min(desireHeight, heightSize);
        }else{
            height=desireHeight;
        }
        setMeasuredDimension(width, height);
        // For example, radius 20 at scale 0.2 gives a 4px bar.
        barHeight= (int) ((float)radius*scale);
        // This is the distance between circle centres. For example, (440 - 40) / (3 - 1) gives
        // 200. A single point has no step to divide into.
        perStepWidth = (width-radius*2)/Math.max(pointCount-1, 1);
        measureWidth = getMeasuredWidth();
        measureHeight = getMeasuredHeight();
    }
    /**
     * Clamps to 0..pointCount; pointCount itself draws the same as pointCount - 1, because every
     * circle is already active.
     */
    public void setCurrentStep(int position){
        if(position>=pointCount){
            currentStep=pointCount;
        }else if(position<0){
            currentStep=0;
        }else{
            currentStep=position;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setColor(defaultColor);
        // Top of the bar, centred vertically; for example, height 40 and bar 4 give 18, so the bar
        // spans 18 to 22.
        int startHeight = (measureHeight-barHeight)/2;
        // Segment i joins circle i - 1 to circle i and is active once currentStep reaches i.
        for(int i=1;i<pointCount;i++){
            if (currentStep >= i) {
                mPaint.setColor(activeColor);
            } else {
                mPaint.setColor(defaultColor);
            }
            // Runs from one circle centre to the next, so the circles drawn afterwards cover the
            // bar ends.
            canvas.drawRect(radius+(i-1)*perStepWidth,startHeight,radius+perStepWidth*i,measureHeight-startHeight,mPaint);
        }
        for(int i=0;i<pointCount;i++){
            if (currentStep >= i) {
                mPaint.setColor(activeColor);
            } else {
                mPaint.setColor(defaultColor);
            }
            // Centre x is radius + i * perStepWidth, so the first circle touches the left edge.
            canvas.drawCircle(radius+perStepWidth*i,measureHeight/2,radius,mPaint);
            String text=String.valueOf(i+1);
            Rect bounds = new Rect();
            // The paint is switched to the text colour here; the next pass sets the circle colour
            // again before drawing.
            mPaint.setColor(textColor);
            mPaint.setAntiAlias(true);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Label size is radius times the square root of 2; for example, radius 20 gives about
            // 28.3.
            mPaint.setTextSize((float) (radius*Math.sqrt(2)));
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            // Centre alignment puts the label's middle on the circle centre, and the baseline is
            // dropped half the text height to centre it vertically.
            canvas.drawText(
                    text,
                    radius+perStepWidth*i,
                    measureHeight / 2 + bounds.height() / 2, mPaint);
        }
    }
}
