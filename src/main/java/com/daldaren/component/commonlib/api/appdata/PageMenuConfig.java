/*
 * Describes one toolbar menu button parsed from JSON (name, icon URL, action type, route or URL,
 * hidden flag) and provides static helpers that turn a list of them into a fragment's toolbar menu
 * and dispatch its clicks. The expected order is that getToolbarMenuIds creates one id per config,
 * addToolbarMenus loads every icon and adds the items under those ids, and onMenuClick maps a
 * clicked id back to its config by the same index. setOverflowIcon and updateMenuWithIcon style
 * the overflow button and the overflow items. Instances can also be passed between components as
 * Parcelables.
 */
package com.daldaren.component.commonlib.api.appdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import f.q.g.a.message.callback.PageMenuCallback;
import app.router.EduWebUtils;
import app.router.PageRouter;
import app.skin.SkinManager;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.DensityUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

public class PageMenuConfig implements IGsonEntity, Parcelable {
    /**
     * Icon edge in dp, converted to pixels for both the width and the height of the square image
     * target.
     */
    private static final int MAX_BTN_SIZE = 24;
    public static final String TAG = "PageMenuConfig";

    public String category;

    public String icon;

    /**
     * True places the item in the overflow menu instead of showing it as an action button.
     */
    public boolean hiddenAction;

    public String name;

    public String route;

    /**
     * Selects the click action in onMenuClick: H5, NATIVE or javaScript, compared ignoring case.
     */
    public String type;

    public String url;


    public String param;

    /**
     * configItems and viewId are paired by index, so viewId needs at least as many entries as
     * configItems; getToolbarMenuIds produces a matching array.
     */
    public static void addToolbarMenus(final Fragment fragment,
                                final ArrayList<PageMenuConfig> configItems,
                               final Menu menu, final int[] viewId) {
        final Context context = fragment.getContext();
        AppLog.d2(TAG, fragment.getClass().getSimpleName() + " add page menu start");
        // loadImageSync blocks until each icon is fetched; the finished list is then handed to the
        // callback registered after observeOnMainBound(fragment).
        AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, List<Bitmap>>() {

                    @Override
                    public List<Bitmap> apply(Integer input) {
                        List<Bitmap> listBitmap = new ArrayList<>();
                        for (PageMenuConfig menuConfig : configItems) {
                            // Adds one bitmap per config in the same order, so index i still lines
                            // up with configItems and viewId; a null entry is handled below by
                            // adding the item without an icon.
                            listBitmap.add(ImageLoader.getInstance().loadImageSync(menuConfig.getIcon(),
                                    new ImageSize(DensityUtils.dip2px(context, (float) MAX_BTN_SIZE), DensityUtils.dip2px(context, (float) MAX_BTN_SIZE))));
                        }
                        return listBitmap;
                    }
                }
        ).observeOnMainBound(fragment).subscribe(new AsyncTaskMgr.ConsumerCallback<List<Bitmap>>() {

            @Override
            public void onReceived(List<Bitmap> data) {
                AppLog.d2(TAG, fragment.getClass().getSimpleName() + " add page menu load image success");
                // These three fragments keep their other menu items, so only the ids in viewId are
                // removed; every other fragment drops all items before the rebuild.
                if (fragment.getClass().getSimpleName().equals("CloudAllWorkFragment")
                        || fragment.getClass().getSimpleName().equals("NewShareFragment")  || "CloudCircleFragment".equals(fragment.getClass().getSimpleName())) {
                    //如果是工作台或者工作圈，只移除原有的菜单项
                    for (int id: viewId) {
                        menu.removeItem(id);
                    }
                } else {
                    menu.clear();
                }
                // Removal happens before this check, so a fragment that is not visible ends up
                // with its old items gone and no new ones added.
                if (!fragmentIsVisible(fragment)) {
                    return;
                }
                for (int i=0;i<data.size();i++) {
                    Drawable mDrawable = null;
                    Bitmap bitmap = data.get(i);
                    if (bitmap != null) {
                        mDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                    PageMenuConfig config = configItems.get(i);
                    MenuItem menuItem = menu.add(0, viewId[i], 0, config.name);
                    if (mDrawable != null) {
                        menuItem.setIcon(mDrawable);
                    }
                    // Overflow items get their icon inlined into the title by updateMenuWithIcon.
                    if (config.isHiddenAction()) {
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        updateMenuWithIcon(menuItem);
                    } else {
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }

                    AppLog.d2(TAG, fragment.getClass().getSimpleName() + " add page menu success:" + config.name + "," + viewId[i]);
                }
            }
        });
    }

    /**
     * A top-level fragment counts as visible when its own user-visible hint is set; a child
     * fragment uses only its parent's hint and ignores its own.
     */
    public static boolean fragmentIsVisible(Fragment fragment) {
        boolean isVisible = false;
        if (fragment.getParentFragment() == null && fragment.getUserVisibleHint() ||
                fragment.getParentFragment() != null &&fragment.getParentFragment().getUserVisibleHint()) {
            isVisible = true;
        }
        AppLog.d2(TAG, "fragmentIsVisible:" + fragment.getClass().getSimpleName() + ",isVisible:" + isVisible);
        return isVisible;
    }

    /**
     * Returns null for a null or empty list, otherwise one eight-digit id per config, each drawn
     * independently by buildRandom.
     */
    public static int[] getToolbarMenuIds(ArrayList<PageMenuConfig> configItems) {
        int[] res = null;
        if (configItems != null && configItems.size() > 0) {
            res = new int[configItems.size()];
            for (int i=0;i<configItems.size();i++) {
                res[i] = buildRandom(8);
            }
        }
        return res;
    }

    /**
     * Scales a random fraction in [0.1, 1) by 10 to the power length, which gives exactly length
     * digits for the length of 8 used here. Example: Math.random() returns 0.05, which becomes
     * 0.15, and 0.15 × 100000000 yields 15000000. Lengths above 9 overflow int in the multiplier
     * loop.
     */
    private static int buildRandom(int length) {
        double num = Math.random();
        if (num < 0.1) {
            //防止生成位数个，比如八位取出的不是八位数
            num = num + 0.1;
        }
        int multiple = 1;
        for (int i = 0; i < length; i++) {
            multiple = multiple * 10;
        }
        return (int)(num * multiple);
    }

    /**
     * Blocks the caller while fetching item at button size; the returned bitmap is not kept.
     */
    public static void loadImageSync(Context context, String item) {
        ImageLoader.getInstance().loadImageSync(item,
                    new ImageSize(DensityUtils.dip2px(context, (float) MAX_BTN_SIZE), DensityUtils.dip2px(context, (float) MAX_BTN_SIZE)));
    }

    /**
     * Same as the five-argument form with no callback, so javaScript buttons do nothing.
     */
    public static void onMenuClick(ArrayList<PageMenuConfig> configItems, final MenuItem menuItem, int[] viewId,
                                   Context mActivity) {
        onMenuClick(configItems, menuItem, viewId, mActivity, null);
    }

    /**
     * Finds each config whose id in viewId equals the clicked item's id and acts on its type: H5
     * opens its URL, NATIVE navigates to its route, and javaScript hands the config to the
     * callback when one is given. Unknown types, a null or empty list, and ids with no match do
     * nothing.
     */
    public static void onMenuClick(ArrayList<PageMenuConfig> configItems, final MenuItem menuItem, int[] viewId,
                                   Context mActivity, PageMenuCallback onMenuClickInterface) {
        if (configItems != null && configItems.size() > 0) {
            for (int i = 0; i < configItems.size(); i++) {
                if (menuItem.getItemId() == viewId[i]) {
                    PageMenuConfig config = configItems.get(i);
                    String btnType = config.getType();
                    if ("H5".equalsIgnoreCase(btnType)) {
                        EduWebUtils.startWithPost(mActivity, config.getUrl(), config.name);
                    } else if ("NATIVE".equalsIgnoreCase(btnType)) {
                        // The contact-group picker is started for a result, using the selection
                        // info's selectMode as the request code; mActivity must be a
                        // BasicAppComapctActivity, or the cast throws ClassCastException.
                        if ("/conversation/pickContactGroupActivity".equals(config.getRoute())) {
                            ContactSelectWithInfo selectWithInfo = ContactSelectHelper.getInstance().createSelectInfo(1407, 3, true);
                            MessageModuleUtils.Mode mode = MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW;
                            Postcard postcard = ARouter.getInstance().build(config.getRoute());
                            postcard.withSerializable("selection_mode", mode)
                                    .withSerializable("min_selected_contact_count", 1)
                                    .withParcelable("contact_info", selectWithInfo)
                                    .navigation((BasicAppComapctActivity) mActivity, selectWithInfo.selectMode);
                        } else {
                            PageRouter.navigate(config.getRoute(), config.getName());
                        }
                    } else if ("javaScript".equalsIgnoreCase(btnType)) {
                        if (onMenuClickInterface != null) {
                            onMenuClickInterface.onPageMenuConfig(config);
                        }
                    }
                }
            }
        }
    }

    /**
     * With no overflowIcon URL, the skin's default drawable is set only if some item is hidden and
     * the fragment is visible, and configItems must not be null in that branch. Otherwise the icon
     * is loaded at 24 dp and applied when loading completes.
     */
    public static void setOverflowIcon(final Fragment fragment, final Toolbar toolbar, String overflowIcon,
                                       ArrayList<PageMenuConfig> configItems) {
        AppLog.d2(TAG, fragment.getClass().getSimpleName() + " setOverflowIcon:" + overflowIcon);
        if (TextUtils.isEmpty(overflowIcon)) {
            for (PageMenuConfig item : configItems) {
                if (item.isHiddenAction() && fragmentIsVisible(fragment)) {
                    toolbar.setOverflowIcon(SkinManager.getInstance().getDrawable(R.drawable.create_conversation_selector));
                    break;
                }
            }
        } else {
            ImageLoader.getInstance().loadImage(overflowIcon,
                    new ImageSize(DensityUtils.dip2px(fragment.getContext(), (float) 24),
                            DensityUtils.dip2px(fragment.getContext(), (float) 24)),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            AppLog.e2(TAG, fragment.getClass().getSimpleName() + " setOverflowIcon failed:" + imageUri);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Visibility is checked again here because loading finishes later,
                            // when the fragment may no longer be shown.
                            if (loadedImage != null && !"null".equals(loadedImage)
                                    && fragmentIsVisible(fragment)) {
                                AppLog.d2(TAG, fragment.getClass().getSimpleName() + " setOverflowIcon success:" + imageUri);
                                toolbar.setOverflowIcon(new BitmapDrawable(fragment.getResources(), loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    /**
     * Puts a copy of the item's icon in front of its title: the placeholder "*" at index 0 is
     * covered by an ImageSpan with center alignment (value 2), followed by two spaces and the
     * title. Returns without touching the title when the item, its icon or the icon's constant
     * state is missing.
     */
    public static void updateMenuWithIcon(@NonNull  final MenuItem menuItem) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append("*")
                .append("  ")
                .append(menuItem == null ? "" : menuItem.getTitle());
        if (menuItem == null || menuItem.getIcon() == null || menuItem.getIcon().getConstantState() == null)
            return;
        // A new drawable from the constant state is used, so setting bounds for the span leaves
        // the menu icon's own bounds unchanged.
        Drawable drawable = menuItem.getIcon().getConstantState().newDrawable();
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ssb.setSpan(new ImageSpan(drawable, 2), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(ssb);
    }

    public static final String PAGE_MENU = "pagemenu";

    public static final String PAGE_OVERFLOWICON = "overflowicon";

    public String getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public String getRoute() {
        return route;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHiddenAction() {
        return hiddenAction;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setHiddenAction(boolean hiddenAction) {
        this.hiddenAction = hiddenAction;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hiddenAction ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
        dest.writeString(this.route);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.param);
        dest.writeString(this.category);
    }

    public PageMenuConfig() {
    }

    public PageMenuConfig(Parcel in) {
        // Reads fields in the same order writeToParcel writes them; any nonzero byte means hidden.
        this.hiddenAction = in.readByte() != 0;
        this.icon = in.readString();
        this.route = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.url = in.readString();
        this.param = in.readString();
        this.category = in.readString();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PageMenuConfig> CREATOR = new Parcelable.Creator<PageMenuConfig>() {
        @Override
        public PageMenuConfig createFromParcel(Parcel source) {
            return new PageMenuConfig(source);
        }

        @Override
        public PageMenuConfig[] newArray(int size) {
            return new PageMenuConfig[size];
        }
    };
}
