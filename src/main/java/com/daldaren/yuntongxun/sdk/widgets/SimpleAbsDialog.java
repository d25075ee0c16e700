/*
 * Builds a bottom-anchored, full-width dialog whose layout is fixed in code: a vertical root holds
 * a title, a thin divider, an open menu container and a row with a cancel and an OK button.
 * Subclasses fill menuContainer and callers set the title and OK listener. Those settings only
 * take effect when show() runs, because show() is where the OK button, title and their dividers
 * are hidden or wired up. So title and OK listener must be set before show() is called.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daldaren.yuntongxun.sdk.R;

import app.skin.SkinManager;
import app.util.AppLog;
import app.util.DeviceUtils;

/**
 * 一个抽象的 Dialog 类，封装了与此项目相关一些的一些风格布局
 */
public abstract class SimpleAbsDialog extends Dialog {

    /**
     * LinearLayout  根布局
     */
    private LinearLayout rootLayout;

    /**
     * 标题按钮
     */
    private Button titleButton;

    /**
     * 标题文本
     */
    private CharSequence title;

    /**
     * 标题下的分隔线
     */
    private View titleDivider;

    /**
     * "取消"按钮
     */
    private Button cancelButton;

    /**
     * "OK" 按钮（显示在"取消"按钮右侧）
     */
    public Button okButton;

    /**
     * 点击"OK"按钮并关闭对话框后的回调
     */
    public View.OnClickListener okListener;

    /**
     * "OK" 按钮与"取消"按钮之间的分隔线
     */
    public View buttonDivider;

    /**
     * Vertical, white-backed container between the title divider and the button row; it is empty
     * here and public so subclasses can append their own rows to it.
     */
    public LinearLayout menuContainer;

    private static final String TAG = "SimpleAbsDialog";

    /**
     * Kept so that setTitleRes and subclasses can resolve string and drawable resources after
     * construction.
     */
    public Context context;

    /**
     * 构造函数
     */
    public SimpleAbsDialog(Context context) {
        super(context, R.style.pick_up_custom_dialog_style_white);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        AppLog.d2(TAG, "init...");
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Calls the Dialog version directly, because this class's own setContentView overrides end
        // by throwing UnsupportedOperationException.
        super.setContentView(rootLayout, lp);
        // The window attributes are changed so the dialog sits at the bottom edge and spans the
        // full width; a null background removes the default dialog frame around the root layout.
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.gravity = Gravity.BOTTOM;
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(null);

        setCanceledOnTouchOutside(true);
        // The call order fixes the vertical stacking in rootLayout: title, title divider, menu
        // container, then the button row last.
        initTitleView(context);
        initMenuContainer(context);
        initCancelView(context);
    }


    private void initCancelView(Context context) {
        AppLog.d2(TAG, "initCancelView...");
        cancelButton = new Button(context);
        cancelButton.setBackgroundResource(R.drawable.btn_dialog_white_selector);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(R.string.cancel);

        // The same params object is used for both buttons, so each has width 0 and weight 1 and
        // they split the row equally. If the OK button is GONE, the cancel button takes the whole
        // width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT); //单位是px
        lp.weight = 1f;
        // Row height in pixels comes from the same dimen as the title, so all rows line up;
        // setTextSize(18) below uses the default sp unit.
        int realHeight = context.getResources().getDimensionPixelSize(R.dimen.simple_menu_list_line_height);
        cancelButton.setHeight(realHeight);
        cancelButton.setTextSize(18);

        okButton = new Button(context);
        okButton.setBackgroundResource(R.drawable.btn_dialog_white_selector);
        okButton.setGravity(Gravity.CENTER);
        okButton.setText(R.string.ok);
        okButton.setTextSize(18);
        okButton.setHeight(realHeight);

        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        // A 1dp-wide vertical line that fills the row height between the two buttons; show() hides
        // it together with the OK button.
        LinearLayout.LayoutParams buttonDividerLp = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        buttonDivider.setLayoutParams(buttonDividerLp);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(cancelButton, lp);
        linearLayout.addView(buttonDivider);
        linearLayout.addView(okButton, lp);
        rootLayout.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置cancelButton点击时的监听...
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and runs no callback.
                dismiss();
            }
        });
    }


    private void initMenuContainer(Context context) {
        AppLog.d2(TAG, "initMenuContainer...");
        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams menuContainerlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuContainer.setBackgroundResource(android.R.color.white);
        rootLayout.addView(menuContainer, menuContainerlp);
    }

    private void initTitleView(Context context) {
        AppLog.d2(TAG, "initTitleView...");
        titleButton = new Button(context);
        // The title text color follows the current skin's theme color at build time; later theme
        // changes are not applied here.
        int textColor = SkinManager.getInstance().getThemeColor();
        titleButton.setTextColor(textColor);
        int realHeight = context.getResources().getDimensionPixelSize(R.dimen.simple_menu_list_line_height); //获取实现高度
        titleButton.setHeight(realHeight);
        titleButton.setTextSize(20);
        titleButton.setEnabled(false);//设置标题不可点击
        titleButton.setBackgroundResource(R.drawable.btn_dialog_white_selector);
        titleButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleButton, lp);

        titleDivider = new View(context);
        titleDivider.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        LinearLayout.LayoutParams titleDividerlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(context, 1));
        rootLayout.addView(titleDivider, titleDividerlp);
    }

    /**
     * 设置确定按钮的监听
     */
    public void setOkClickListener(View.OnClickListener listener) {
        okListener = listener;
    }


    /**
     * 设置标题
     */
    public SimpleAbsDialog setTitleRes(int resId) {
        // The resource is resolved through the stored context; the method returns this so calls
        // can be chained.
        title = context.getString(resId);
        titleButton.setText(title);
        return this;
    }

    public SimpleAbsDialog setTitleText(CharSequence title) {
        this.title = title;
        titleButton.setText(title);
        return this;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        throw new UnsupportedOperationException();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        throw new UnsupportedOperationException();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        throw new UnsupportedOperationException();
    }

    @Override
    public void show() {
        // With no listener the OK button and its divider are hidden and only cancel remains.
        // Otherwise a click handler is attached that dismisses first and then calls okListener
        // with the clicked view.
        if (okListener == null) {
            buttonDivider.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    okListener.onClick(v);
                }
            });
        }
        // TextUtils.isEmpty is true for both null and "", so a dialog with no title shows no title
        // bar and no title divider.
        if (TextUtils.isEmpty(title)) {
            titleButton.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        super.show();
    }

}
