/*
 * Describes one tab: its route, category, icons, notify setting and url, on top of the inherited
 * content, overflow icon and menus. Route strings pick a built-in drawable through a static table
 * and drive the route checks, while category separates native from H5. The class parcels its own
 * fields first and then the inherited ones, and the Parcel constructor reads them back in that
 * same order.
 */
package com.daldaren.component.commonlib.api.appdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.HashMap;

public class HomeTabData extends BasePageConfig implements IGsonEntity, Parcelable {

    public static final int NO_MESSAGE_NOTIFY = 0;
    public static final int SHOW_MESSAGE_NOTIFY_POINT = 1;
    public static final int SHOW_MESSAGE_NOTIFY_COUNT = 2;

    public static final String TYPE_NATIVIE = "NATIVE";
    public static final String TYPE_H5 = "H5";
    public static final String TYPE_JAVASCRIPT = "javaScript";
    public static final String TYPE_UNKNOWN = "UNKNOWN";
    /**
     * Maps a route to a drawable resource id; it is filled once in the static block and read only
     * by getIcon. Its keys are the same literals the route checks compare against, so renaming a
     * route means changing it in both places.
     */
    private static HashMap<String, Integer> iconSelector = new HashMap<>();

    static {
        iconSelector.put("/home/conversationList", R.drawable.tab_message_btn);
        iconSelector.put("/home/contactList", R.drawable.tab_contact_btn);
        iconSelector.put("/common/webview", R.drawable.tab_localweb_btn);
        iconSelector.put("/share/myCircle", R.drawable.tab_share_btn);
        iconSelector.put("/work/myWork", R.drawable.tab_work_btn);
        iconSelector.put("/common/mine", R.drawable.tab_me_btn);
        iconSelector.put("/clouddisk/cloudDiskHomePage", R.drawable.tab_cloud_btn);
    }


    public String id;
    public String name;
    public String route;

    public String selIcon;
    public String unselIcon;
    public String category;
    public int showMessageNotify;
    public boolean isHomePage;
    public String url;


    /**
     * Only category and name are set; route stays null, so getIcon returns the message tab icon
     * and every route check returns false.
     */
    public HomeTabData(String category, String name) {
        this.category = category;
        this.name = name;
    }

    /**
     * @return the tab icon for the route, or the message tab icon if the route has none
     */
    public int getIcon() {
        // HashMap accepts a null key, so a null route is simply a miss; for example "/work/myWork"
        // gives tab_work_btn and "/foo" falls back to tab_message_btn.
        Integer resId = iconSelector.get(this.route);
        return resId == null ? R.drawable.tab_message_btn : resId;

    }

    @Override
    public String getOverflowIcon() {
        return overflowIcon;
    }

    /**
     * @return true if both the selected and unselected icons are set
     */
    public boolean hasCustomizedIcon() {
        // TextUtils.isEmpty treats null and "" alike as unset, so one missing icon is enough to
        // return false.
        return !TextUtils.isEmpty(unselIcon) && !TextUtils.isEmpty(selIcon);
    }

    public boolean isContact() {
        // Calling equals on the literal keeps these checks returning false, rather than throwing,
        // when route is null.
        return "/home/contactList".equals(route);
    }

    public boolean isConversationList() {
        return "/home/conversationList".equals(route);
    }

    public boolean isH5() {
        // The category comparison is case-sensitive, so "h5" counts as neither H5 nor native.
        return TYPE_H5.equals(category);
    }

    public boolean isMe() {
        return "/common/mine".equals(route);
    }

    public boolean isMobileOffice() {
        return "/work/myWork".equals(route);
    }

    public boolean isNative() {
        return TYPE_NATIVIE.equals(category);
    }

    public boolean isRemoteUrl() {
        return "/common/webview".equals(route);
    }

    public boolean isShare() {
        return "/share/myCircle".equals(route);
    }

    @Override
    public void setOverflowIcon(String overflowIcon) {
        this.overflowIcon = overflowIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor exactly: id, name, route, selIcon, category,
        // unselIcon, the notify int, the home byte, url, then the inherited overflowIcon, content
        // and menus.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(route);
        dest.writeString(selIcon);
        dest.writeString(category);
        dest.writeString(unselIcon);
        dest.writeInt(showMessageNotify);
        // isHomePage is stored as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(isHomePage ? (byte) 1 : (byte) 0);
        dest.writeString(url);
        dest.writeString(this.overflowIcon);
        dest.writeString(this.content);
        // writeTypedList writes each PageMenuConfig through its own writeToParcel; the reader
        // rebuilds the list with PageMenuConfig.CREATOR, and a null list comes back as null.
        dest.writeTypedList(this.menus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HomeTabData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.route = in.readString();
        this.selIcon = in.readString();
        this.category = in.readString();
        this.unselIcon = in.readString();
        this.showMessageNotify = in.readInt();
        this.isHomePage = in.readByte() != 0;
        this.url = in.readString();
        this.overflowIcon = in.readString();
        this.content = in.readString();
        this.menus = in.createTypedArrayList(PageMenuConfig.CREATOR);
    }

    /**
     * Android finds this by the static name CREATOR when unparcelling; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<HomeTabData> CREATOR = new Creator<HomeTabData>() {
        @Override
        public HomeTabData createFromParcel(Parcel source) {
            return new HomeTabData(source);
        }

        @Override
        public HomeTabData[] newArray(int size) {
            return new HomeTabData[size];
        }
    };
}
