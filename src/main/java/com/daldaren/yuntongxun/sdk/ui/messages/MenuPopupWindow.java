/*
 * Popup for a message's long-press menu: a grid of action items identified by integer ids and an
 * optional grid of emoji strings. Both report taps to one ItemClickListener and then close the
 * popup. The constructor inflates the layout and builds both grids. Callers then pass the ids
 * through setMenuItems, choose the emoji panel with toggleEmojiPanel, set the listener, and call
 * showNearView. showNearView estimates the popup height from the item count and the emojiShown
 * flag. The menu adapter's list is null until setMenuItems receives a non-null list, so that call
 * must come before the grid is counted or drawn.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.yuntongxun.sdk.R;

import app.util.VersionUtils;
import app.util.DeviceUtils;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {
    private final static String TAG = "MenuPopupWindow";
    /**
     * Upper bound on menu columns, also used to count rows in showNearView.
     */
    private final static int MENU_COLUMNS = 6;
    private final RecyclerView menuRecycler;
    public Context context;
    private MenuAdapter menuAdapter;
    private ItemClickListener itemClickListener;

    public View divider;
    /**
     * Stays false until toggleEmojiPanel shows the panel, and adds to the height estimate in
     * showNearView.
     */
    private boolean emojiShown;
    private RecyclerView emojiRecycler;


    public MenuPopupWindow(Context context) {
        super(context);
        this.context = context;
        //加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_menu_layout, null);
        //设置菜单的布局
        setContentView(contentView);
        //设置宽高
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背影色，颜色透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置点击外部消失，获取焦点
        setOutsideTouchable(true); // 触摸外部和物理键盘的返回键都响应
        setTouchable(true);

        // The popup is focusable, so key events reach the content view. A back press closes a
        // showing popup and is consumed; other keys pass on.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        menuRecycler = contentView.findViewById(R.id.recyclerView_menu);
        menuRecycler.setHasFixedSize(true);
        // Temporary span count; setMenuItems replaces this manager with one sized to the list.
        GridLayoutManager manager = new GridLayoutManager(context, MENU_COLUMNS);
        menuRecycler.setLayoutManager(manager);
        menuAdapter = new MenuAdapter();
        menuRecycler.setAdapter(menuAdapter);
        divider = contentView.findViewById(R.id.view);
        initEmojiView(contentView);
    }

    private void initEmojiView(View contentView) {
        emojiRecycler = contentView.findViewById(R.id.recyclerView_emoji);
        emojiRecycler.setHasFixedSize(true);
        // The emoji grid always uses 7 columns.
        GridLayoutManager manager = new GridLayoutManager(context, 7);
        emojiRecycler.setLayoutManager(manager);
        EmojiAdapter emojiAdapter = new EmojiAdapter();
        emojiRecycler.setAdapter(emojiAdapter);
    }

    /**
     * Below API level 25 the panel is forced hidden whatever the caller passes; for example, false
     * on API 24 still hides it. The divider, the emoji grid and emojiShown always change together.
     */
    public void toggleEmojiPanel(boolean isHidden){
        if (!VersionUtils.isSdkAtLeast(25)){
            isHidden=true;
        }
        emojiShown = !isHidden;
        divider.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        emojiRecycler.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMenuItems(List<Integer> menuList) {
        if (menuList != null) {
            // Columns are the smaller of the list size and 6. For example, 4 items give 4 columns,
            // and 9 items give 6 columns over 2 rows.
            int columns = menuList.size() < MENU_COLUMNS ? menuList.size() : MENU_COLUMNS;
            GridLayoutManager manager = new GridLayoutManager(context, columns);
            menuRecycler.setLayoutManager(manager);
            // The adapter holds the caller's list rather than a copy. A null list leaves the
            // previous grid and items unchanged.
            menuAdapter.setMenuList(menuList);
        }
    }

    /**
     * screenHeight is compared with on-screen pixel positions, so it must be in the same units.
     * The popup goes above the anchor view if it fits there, otherwise below it, otherwise at the
     * top of the window.
     */
    public void showNearView(View view, int screenHeight) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);


        // Rows are counted with 6 columns, which matches setMenuItems whenever there are 6 or more
        // items. For example, 8 items give ceil(8 / 6) = 2 rows.
        int rows = (int) Math.ceil(menuAdapter.getItemCount() * 1.0 / MENU_COLUMNS);
        // Each row counts as 70dp, plus 112dp when emojis are shown or 22dp when they are not. For
        // example, 8 items with emojis need 2 × 70 + 112 = 252dp, converted to pixels.
        int popHeight = DeviceUtils.dpToPx(context, 70) * rows + (emojiShown ? DeviceUtils.dpToPx(context, 112) : DeviceUtils.dpToPx(context, 22));
        Log.d(TAG, "show:" + location[0] + "," + location[1] + "," + popHeight + "," + view.getHeight());
        // top is the space above the view and below the status bar; bootom is the space from the
        // view's bottom edge to screenHeight.
        int top = location[1] - DeviceUtils.getStatusBarHeight(context);
        int bootom = screenHeight - location[1] - view.getHeight();
        Log.d(TAG, "top:" + top + ",bootom:" + bootom + "," + DeviceUtils.getStatusBarHeight(context) + "," + screenHeight);
        if (top > popHeight) {
            // A y of location[1] - popHeight puts the popup's estimated bottom edge at the
            // anchor's top edge.
            showAtLocation(view, Gravity.TOP, 0, location[1] - popHeight);
        } else if (bootom > popHeight) {
            showAsDropDown(view);
        } else {
            // Neither side has room, so the popup is pinned to the top of the window.
            showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Turns each menu id into an icon and a label and reports the id, not the row position, when
     * tapped.
     */
    public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        public List<Integer> menuList;

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_menu, parent, false);
            MenuViewHolder holder = new MenuViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            final int menuId = menuList.get(position);
            // Copy is the default, so id 1 and any id without a case below get the copy icon and
            // label.
            int res = R.drawable.icon_message_menu_copy;
            int textRes = R.string.copy_message_text;
            switch (menuId) {
                case 2:
                    res = R.drawable.icon_message_menu_forward;
                    textRes = R.string.forward;
                    break;
                case 3:
                    res = R.drawable.icon_message_menu_reply;
                    textRes = R.string.txt_menu_reply;
                    break;
                case 4:
                    res = R.drawable.icon_message_menu_collect;
                    textRes = R.string.collect_message_text;
                    break;
                case 5:
                    res = R.drawable.icon_message_menu_cloud;
                    textRes = R.string.save_to_cloud_disk;
                    break;
                case 6:
                    res = R.drawable.icon_message_menu_choicecopy;
                    textRes = R.string.choice_copy_msg_text;
                    break;
                case 7:
                    res = R.drawable.icon_message_menu_cancel;
                    textRes = R.string.cancel_message;
                    break;
                case 8:
                    res = R.drawable.icon_message_menu_delete;
                    textRes = R.string.delete;
                    break;
                case 9:
                    res = R.drawable.icon_message_menu_detail;
                    textRes = R.string.detail;
                    break;
                case 10:
                    res = R.drawable.icon_message_menu_speaker;
                    textRes = R.string.audio_play_mode_speaker;
                    break;
                case 11:
                    res = R.drawable.icon_message_menu_earpiece;
                    textRes = R.string.audio_play_mode_earpiece;
                    break;
                case 12:
                    res = R.drawable.icon_message_menu_later_process;
                    textRes = R.string.message_later_process;
                    break;
                case 13:
                    res = R.drawable.icon_message_menu_urgent_message;
                    textRes = R.string.txt_urgent_message;
                    break;
                case 14:
                    res = R.drawable.icon_message_menu_multi_choose;
                    textRes = R.string.txt_multi_choose_message;
                    break;
                case 15:
                    res = R.drawable.icon_message_menu_pin;
                    textRes = R.string.txt_message_menu_pin;
                    break;
                case 16:
                    res = R.drawable.icon_message_menu_unpin;
                    textRes = R.string.txt_message_menu_unpin;
                    break;
                case 17:
                    res = R.drawable.icon_message_menu_task;
                    textRes = R.string.send_instruction;
                    break;
                case 18:
                    res = R.drawable.icon_message_menu_image_edit;
                    textRes = R.string.txt_message_image_edit;
                    break;
                case 19:
                    res = R.drawable.icon_message_menu_secret_file_view;
                    textRes = R.string.txt_secret_file_view;
                    break;
                case 20:
                    res = R.drawable.icon_message_menu_add_calendar;
                    textRes = R.string.txt_menu_system_calendar;
                    break;
            }
            holder.iconView.setImageResource(res);
            holder.labelView.setText(textRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing and the popup stays open.
                    if (itemClickListener != null) {
                        itemClickListener.onPositionClick(menuId);
                        MenuPopupWindow.this.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return menuList.size();
        }

        public void setMenuList(List<Integer> menuList) {
            this.menuList = menuList;
            notifyDataSetChanged();
        }
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView labelView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_menu_icon);
            labelView = itemView.findViewById(R.id.tv_menu_text);
        }
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        public String[] emojis;

        {
            // This instance initializer runs when the adapter is built, so context must already be
            // set; the constructor assigns it before initEmojiView.
            emojis = context.getResources().getStringArray(R.array.message_emoji);
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_emoji, parent, false);
            EmojiViewHolder holder = new EmojiViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, final int position) {
            holder.textView.setText(emojis[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener receives the emoji string itself, not its index.
                        itemClickListener.onEmojiClick(emojis[position]);
                        MenuPopupWindow.this.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must itself be a TextView, or this cast fails.
            textView = (TextView) itemView;
        }
    }

    /**
     * onPositionClick receives the menu id from the list given to setMenuItems.
     */
    public interface ItemClickListener {
        void onPositionClick(int postion);

        void onEmojiClick(String emoji);
    }
}
