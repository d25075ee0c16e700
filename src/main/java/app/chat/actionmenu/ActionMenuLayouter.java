/*
 * Turns a list of action menus into a row of equally wide ActionMenuView buttons inside a
 * horizontal LinearLayout, with thin divider lines between them. buildMenu does the layout and
 * uses dpToPx, which reads screen density through getDisplayMetrics, to size the divider margins.
 */
package app.chat.actionmenu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daldaren.component.commonlib.db.room.entity.ActionMenu;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.acionmenu.ActionMenuView;

import java.util.List;

public class ActionMenuLayouter {

    /**
     * 通过解析  menumodellist 生成对应的布局
     */
    public static void buildMenu(LinearLayout llActionList, List<ActionMenu> actionlist, ActionMenuView.ActionListener listener) {
        // Clearing first lets the same container be rebuilt on every call without stacking old
        // buttons; an empty list leaves it empty.
        llActionList.removeAllViews();
        int actionSize = actionlist.size();
        // The 12dp vertical inset for each divider is converted once, before the loop.
        int spacing = (int) dpToPx(llActionList.getContext(), 12);
        for (int i = 0; i < actionSize; i++) {
            ActionMenu event = actionlist.get(i);
            ActionMenuView actionMenuView = new ActionMenuView(llActionList.getContext());
            actionMenuView.setOnActionListener(listener);
            actionMenuView.setActionMenu(event);

            /**
             * 根据 actionSize 来添加
             */
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            // Width 0 with weight 1 gives every button an equal share of the row, e.g. three
            // actions each take a third of what the dividers leave.
            para.weight = 1;
            llActionList.addView(actionMenuView, para);
            // Dividers go only between buttons, so n actions yield 2n-1 children: three actions
            // give button, divider, button, divider, button.
            if (i < (actionSize - 1)) {
                View view = new View(llActionList.getContext());
                view.setBackgroundResource(R.color.card_message_item_split_color);
                LinearLayout.LayoutParams viewlayParam = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                viewlayParam.bottomMargin = spacing;
                viewlayParam.topMargin = spacing;
                llActionList.addView(view, viewlayParam);
            }

        }

    }


    /**
     * Scales by densityDpi over the 160 dpi baseline: 12dp on a 480 dpi screen gives 12 × 3 = 36
     * px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * (getDisplayMetrics(context).densityDpi / 160.0f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }


}
