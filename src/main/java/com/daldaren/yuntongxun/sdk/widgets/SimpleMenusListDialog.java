/*
 * Builds a list-style menu dialog on top of SimpleAbsDialog. Each add call inflates one row
 * (optional icon, label, two dividers) into menuContainer in call order and returns the dialog for
 * chaining. Clicking a row dismisses the dialog before the row's callback runs. The dividers of
 * the most recently added row are remembered, so show() can give the last row the wide divider.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;

/**
 * SimpleMenus对话框，以列表形式显示所有可选项。
 */
public class SimpleMenusListDialog extends SimpleAbsDialog {

    private static final String TAG8 = "SimpleMenusListDialog";
    /**
     * Both fields are overwritten by every addMenuItem call, so they always point at the dividers
     * of the last added row; they stay null if no row was added.
     */
    private View menuDivider;
    private View menuWideDivider;

    public interface MenuClickListener {
        public void onClick(View view);
    }

    /**
     * 构造函数
     */
    public SimpleMenusListDialog(Context context) {
        super(context);
    }

    /**
     * 添加一个带有显示图标的MENU项
     *
     * @param menuIcon      MENU项图标
     * @param menuLabelResId MENU项显示的文本
     */
    public SimpleMenusListDialog addMenuItemWithIcon(int menuIcon, int menuLabelResId, MenuClickListener callback) {
        // The label resource is resolved to text here, and the work is passed on to addMenuItem.
        return addMenuItem(menuIcon, context.getString(menuLabelResId), callback);
    }

    /**
     * 添加一个只显示文本的MENU项
     *
     * @param menuLabelResId MENU项显示的文本
     */
    public SimpleMenusListDialog addMenuItemWithLabelRes(int menuLabelResId, MenuClickListener callback) {
        // Icon id 0 means no icon; addMenuItem hides the image for any value not above 0.
        return addMenuItemWithIcon(0, menuLabelResId, callback);
    }


    /**
     * 添加一个带有显示图标与文本的MENU项
     *
     * @param menuIcon      MENU项图标
     * @param menuLabel MENU项显示的文本
     */
    public SimpleMenusListDialog addMenuItem(int menuIcon, CharSequence menuLabel, final MenuClickListener callback) {

        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the row's size comes from menuItemParams when it is
        // added to menuContainer below.
        View itemLayoutView = menuInflater.inflate(R.layout.simple_menu_list_item, null);
        ImageView icon = (ImageView) itemLayoutView.findViewById(R.id.simple_menu_list_item_icon);
        TextView label = (TextView) itemLayoutView.findViewById(R.id.simple_menu_list_item_label);
        menuDivider = itemLayoutView.findViewById(R.id.simple_menu_list_item_divider);
        menuWideDivider = itemLayoutView.findViewById(R.id.simple_menu_list_item_wide_divider);

        // Only a positive id is loaded as a drawable; 0 or a negative value hides the icon view.
        if (menuIcon > 0) {
            icon.setImageDrawable(context.getResources().getDrawable(menuIcon));
        } else {
            icon.setVisibility(View.GONE);
        }

        label.setText(menuLabel);
        itemLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; a null callback is allowed and then the click only
                // dismisses.
                dismiss();
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams menuItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows are appended, so they appear top to bottom in the order the add methods were
        // called.
        menuContainer.addView(itemLayoutView, menuItemParams);

        return this;
    }

    /**
     * 添加一个带有显示文本的MENU项
     *
     * @param controllerLabel MENU项显示的文本
     */
    public SimpleMenusListDialog addMenuItemWithText(CharSequence controllerLabel, MenuClickListener callback) {
        return addMenuItem(0, controllerLabel, callback);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        throw new UnsupportedOperationException();
    }

    @Override
    public void show() {
        // 最后添加的菜单项隐藏普通分隔线，改为显示宽分隔线
        if (menuDivider != null) {
            menuDivider.setVisibility(View.GONE);
        }
        if (menuWideDivider != null) {
            menuWideDivider.setVisibility(View.VISIBLE);
        }
        super.show();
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

}
