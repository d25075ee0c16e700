/*
 * Wraps PopupWindow so that each show first adds a full-screen, half-transparent black view to the
 * window manager under the anchor's window token, and dismiss removes it. The content and size
 * come from three abstract methods called once from the constructor, and the popup is focusable
 * and dismissed by a touch outside it.
 */
package com.daldaren.basicres.widgets.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that dims the window behind it while it shows. Subclasses give the content view and
 * its size.
 */
public abstract class BasePopupWindowWithMask extends PopupWindow {
    private final Context context;
    private final WindowManager windowManager;
    private View maskView;

    public BasePopupWindowWithMask(Context context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // These run inside the base constructor, before the subclass's own field initializers, so
        // implementations cannot rely on the subclass's fields being set.
        setContentView(initContentView());
        setWidth(initWidth());
        setHeight(initHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public Context getContext() {
        return context;
    }

    public abstract View initContentView();

    public abstract int initWidth();

    public abstract int initHeight();

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        addMask(anchor.getWindowToken());
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addMask(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
    }

    private void addMask(IBinder token) {
        // Clearing any earlier mask first keeps a second show from leaving an extra mask behind.
        removeMask();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // The parent window's token attaches the panel-type mask to that window.
        params.token = token;
        maskView = new View(context);
        maskView.setBackgroundColor(0x7f000000);
        windowManager.addView(maskView, params);
    }

    private void removeMask() {
        if (maskView != null) {
            // Removed at once rather than on a later frame, so the dim clears together with the
            // popup.
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }
}
