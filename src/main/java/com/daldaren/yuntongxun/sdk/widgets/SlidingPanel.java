/*
 * Places the drawer's handle itself after the normal SlidingDrawer layout. It moves the handle to
 * the left edge when the panel is open and to the right edge when it is closed, and always puts it
 * 12dp above the bottom.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 手柄固定在底部的可伸缩面板控件。
 */
public class SlidingPanel extends SlidingDrawer {


    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //重写onLayout方法，实现你想要定位的方式即可
        final int width = r - l;
        final int height = b - t;
        final View handle = getHandle();
        final int handleWidth = handle.getMeasuredWidth();
        final int handleHeight = handle.getMeasuredHeight();
        // Density turns the 12dp bottom gap into pixels; for example, at density 2 the gap is
        // 24px.
        final float density = getContent().getResources().getDisplayMetrics().density; //获取分辨率
        final int handleLeft;
        final int handleTop;

        // Example: width 480 and handleWidth 60 give handleLeft 0 when open and 420 when closed.
        if (isOpened()) {
            // 开启
            handleLeft = 0;
        } else {
            //关闭
            handleLeft = width - handleWidth;
        }
        // Example: height 800, handleHeight 100, density 2 gives 800 - 100 - 24 = 676, so the
        // handle spans y 676 to 776.
        handleTop = height - handleHeight - (int) (12 * density);//距底部再空出12dp
        //将手柄放到指定的位置上即可，注意手柄的XY坐标
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
    }

}
