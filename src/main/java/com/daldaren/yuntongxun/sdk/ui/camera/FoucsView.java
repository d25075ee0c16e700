/*
 * Draws a square focus marker: a stroked square set just inside the view's edges, plus four short
 * ticks that point inward from the middle of each edge. The side length is set once at
 * construction to one third of the screen width. onMeasure forces both dimensions to that value
 * whatever the parent asks, so the coordinates computed there always match the view's size.
 */
package com.daldaren.yuntongxun.sdk.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;

public class FoucsView extends View {


    private Paint mPaint;
    private int mSize;
    private  int centerX ;
    private  int centerY ;
    private  int halfRectSize ;

    public FoucsView(Context context) {
        this(context,  null);
    }

    public FoucsView(Context context,  @Nullable AttributeSet attrs) {
        this(context,  attrs, 0);
    }

    public FoucsView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSize = ScreenUtils.getScreenWidth() / 3;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xee16ae16);
        mPaint.setStrokeWidth(8.0F);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With a 1080-pixel-wide screen, mSize is 360, so the centre is 180, halfRectSize is 178
        // and the square spans 2 to 358 on both axes.
        canvas.drawRect(centerX-halfRectSize,centerY-halfRectSize,centerX+halfRectSize,centerY+halfRectSize,mPaint);

        float startWidth = 2;
        // This is integer division: 360 / 10 gives 36, so each tick runs from 2 pixels inside an
        // edge to 36 pixels inside it.
        float stopWidth = mSize/10;
        canvas.drawLine(startWidth,getHeight()/2,stopWidth, getHeight()/2,mPaint);
        canvas.drawLine(getWidth()-startWidth,getHeight()/2,getWidth()-stopWidth, getHeight()/2,mPaint);
        canvas.drawLine(getWidth()/2,startWidth,getWidth()/2, stopWidth,mPaint);
        canvas.drawLine(getWidth()/2,getHeight()-startWidth,getWidth()/2, getHeight()-stopWidth,mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,  int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX =(int) (mSize/2.0);
        centerY =(int) (mSize/2.0);
        // keep the stroke inside the view bounds
        halfRectSize =(int) (mSize/2.0) - 2;
        setMeasuredDimension(mSize, mSize);

    }
}
