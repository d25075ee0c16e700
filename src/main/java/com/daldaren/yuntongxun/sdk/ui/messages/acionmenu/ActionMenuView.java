/*
 * A footer widget that shows one ActionMenu's name and an optional arrow. setActionMenu stores the
 * menu, and updateView refreshes the title, arrow and adapter data from it. A click on a menu with
 * submenus toggles an IcsListPopupWindow listing them. Picking a row records it as the selected
 * action and notifies the ActionListener. A click on a menu without submenus notifies the listener
 * with the menu itself. The popup is built anew on each opening and dropped when dismissed.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.acionmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldaren.basicres.widgets.IcsListPopupWindow;
import com.daldaren.component.commonlib.db.room.entity.ActionMenu;
import com.daldaren.yuntongxun.sdk.R;

import app.skin.SkinManager;
import app.core.ui.base.view.message.menu.ActionMenuAdapter;

/**
 * This class represents action menu
 *
 */
public class ActionMenuView extends LinearLayout implements View.OnClickListener {

    private IcsListPopupWindow popupWindow;
    private TextView titleView;
    private ImageView arrowView;

    private ActionListener actionListener;
    private ActionMenu actionMenu;
    private ActionMenu selectedAction;
    private ActionMenuAdapter adapter;

    public ActionMenuView(Context context) {
        super(context);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates the footer item layout into this view itself, so the text and icon are then
        // found on this LinearLayout.
        inflate(getContext(), R.layout.footer_list_spinner_item, this);
        titleView = (TextView) findViewById(R.id.text);
        arrowView = (ImageView) findViewById(R.id.icon);

        Drawable mdrawble = SkinManager.getInstance().getDrawable(R.drawable.compose_footer_icon);
        arrowView.setBackgroundDrawable(mdrawble);

        adapter = new ActionMenuAdapter();

        setOnClickListener(this);

        // actionMenu is still null here, so this call returns at once; the view stays blank until
        // setActionMenu is called.
        updateView();
    }

    /**
     * 设置actionMenu
     * @param actionMenu
     */
    public void setActionMenu(ActionMenu actionMenu) {
        // A null argument is ignored, so once set, the menu can be replaced but never cleared.
        if (actionMenu != null) {
            this.actionMenu = actionMenu;
            updateView();
        }
    }

    private ActionMenu getInitAction() {
        return actionMenu;
    }

    //===========================================================
    //						Private
    //===========================================================

    private boolean hasSubMenus() {
        // Reads actionMenu directly, so a menu must be set before a click reaches onClick.
        return actionMenu.getSubMenus() != null && actionMenu.getSubMenus().size() > 0;
    }

    /**
     * Notify action selection listener
     * @param actionMenu
     *            the selected action
     */
    private void notifyActionListener(ActionMenu actionMenu) {
        if (actionListener != null) {
            actionListener.onActionSelected(actionMenu);
        }
    }

    private void showPopup() {
        popupWindow = new IcsListPopupWindow(getContext());
        popupWindow.setVerticalOffset(-13);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Nulling the field makes isPopupShowing false and makes the next click build a
                // fresh popup.
                popupWindow = null;
                titleView.setSelected(false);
                arrowView.setSelected(false);
            }
        });

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The row's item replaces selectedAction, so getCurrentAction now returns the
                // picked submenu instead of the top-level menu.
                selectedAction = (ActionMenu) adapter.getItem(position);
                notifyActionListener(selectedAction);
            }
        });
        popupWindow.setAnchorView(this);
        popupWindow.setAdapter(adapter);
        popupWindow.setModal(true);
        // The popup takes the larger of two widths. Example: if footer_list_width is 90px, padding
        // is 60; with a 100px anchor and a 10px margin, contentWidth is 110, so the popup is 110px
        // wide.
        final int padding = getContext().getResources().getDimensionPixelSize(R.dimen.footer_list_width) * 2 / 3;
        final int contentWidth = popupWindow.getAnchorView().getWidth()
                + getContext().getResources().getDimensionPixelSize(R.dimen.call_ui_avatar_margin);
        if (padding < contentWidth) {
            popupWindow.setContentWidth(contentWidth);
        } else {
            popupWindow.setContentWidth(padding);
        }
        popupWindow.setFocusable(false);

        popupWindow.show();
        // The list view is fetched only after show(), then given one-pixel dividers.
        ListView listView = popupWindow.getListView();
        listView.setDividerHeight(1);
    }

    private void updateView() {
        if (actionMenu == null) {
            return;
        }
        // An open popup is closed so it never lists the previous menu's submenus.
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
        if(actionMenu.getSubMenus() != null && actionMenu.getSubMenus().size() > 0) {
            adapter.setData(actionMenu.getSubMenus());
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }

        // Each refresh resets the selection to the top-level menu, discarding any submenu picked
        // earlier.
        selectedAction = getInitAction();
        if(selectedAction != null){
            titleView.setText(selectedAction.getName());
        }
    }

    //===========================================================
    //						Public methods
    //===========================================================
    public void setOnActionListener(ActionListener l) {
        this.actionListener = l;
    }

    public ActionMenu getCurrentAction() {
        return selectedAction;
    }

    /**
     * @return true if the popup window is showing
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    //===========================================================
    //						Callback
    //===========================================================

    public static interface ActionListener {
        public void onActionSelected(ActionMenu action);
    }

    //===========================================================
    //						Override
    //===========================================================

    @Override
    public void onClick(View v) {
        if (hasSubMenus()) {
            // The selected state of title and arrow follows the popup: set before showing, and
            // cleared both here on closing and again in the dismiss listener.
            if (isPopupShowing()) {
                titleView.setSelected(false);
                arrowView.setSelected(false);
                popupWindow.dismiss();
            } else {
                titleView.setSelected(true);
                arrowView.setSelected(true);
                showPopup();
            }
        } else {
            notifyActionListener(actionMenu);
        }
    }

}
