/*
 * Defines request and reply shapes for the circle feed and converts JSON replies into them. The
 * request classes for getting news, publishing, commenting and removing comments are plain
 * public-field holders. Reply types such as Goods, Comments, File, Visible and PublishResult are
 * filled by the static parse methods, each a single JsonUtils.fromJson call. List parsers pass a
 * Gson TypeToken so the element type survives erasure, and Goods can also travel through an
 * Android Parcel.
 */
package com.daldaren.component.commonlib.api.circle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.api.AudioMessage;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.db.room.entity.CircleData;

import app.panel.PanelItemTag;
import app.util.JsonUtils;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现接口类
 */
public class NCircleNews {

    /**
     * SHARE_ID_KEY, CONTENT_KEY, TYPE_KEY, TO_ORG_KEY and FILES_KEY spell the field names shareId,
     * content, type, toOrg and files used by the request classes below.
     */
    public static final String SHARE_ID_KEY = "shareId";
    public static final String CONTENT_KEY = "content";
    public static final String TO_ORG_KEY = "toOrg";
    public static final String TYPE_KEY = "type";
    public static final String FILES_KEY = "files";
    public static final int FLAG_ONE = 1;
    public static final int FLAG_FOUR = 4;


    /**
     * maxId is a string, while requestCount and type are longs; they start as null or 0 until set.
     */
    public static class RequestGetNews implements PanelItemTag {
        public String username;
        public String maxId;
        public long requestCount;
        public long type;
    }

    /**
     * toPersons, toGroups and files are arrays while atUsers is a list; all are null until set,
     * and toOrg defaults to false.
     */
    public static class RequestPublish implements PanelItemTag {
        public String content;
        public int type;
        public boolean toOrg;
        public ArrayList<String> atUsers;
        public String[] toPersons;
        public String[] toGroups;
        public String[] files;

    }

    /**
     * Besides plain file strings in files, a comment can carry NetDiskMessage entries in
     * attachFiles; the two lists are independent.
     */
    public static class RequestComment implements PanelItemTag {
        public String shareId;
        public String content;
        public ArrayList<String> atUsers;
        public ArrayList<String> files;
        public ArrayList<NetDiskMessage> attachFiles;
    }

    public static class RemoveComment implements PanelItemTag {
        public String shareId;
        public String commentId;
    }


    /**
     * Holds one user's entry under two naming schemes, cnname/replier and name/userName; the
     * getters prefer the first and fall back to the second.
     */
    public static class Goods implements PanelItemTag, Parcelable {
        public String replierTime;
        public String cnname;
        public String replier;
        public String headUrl;
        public String name;
        public String userName;

        public String getCnName() {
            // TextUtils.isEmpty treats null and "" alike, so a Goods with cnname "" and name "abc"
            // returns "abc".
            if (TextUtils.isEmpty(cnname)) {
                return name;
            }
            return cnname;
        }

        public String getUserName() {
            // The same fallback applies here: replier wins when non-empty, otherwise userName is
            // returned, which may itself be null.
            if (TextUtils.isEmpty(replier)) {
                return userName;
            }
            return replier;
        }

        /**
         * Parcelable requires this CREATOR to rebuild Goods from a Parcel; it delegates to the
         * Parcel constructor and sizes arrays on request.
         */
        public static final Creator<Goods> CREATOR = new Creator<Goods>() {
            @Override
            public Goods createFromParcel(Parcel in) {
                return new Goods(in);
            }

            @Override
            public Goods[] newArray(int size) {
                return new Goods[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The write order must match the read order in Goods(Parcel): replierTime, cnname,
            // replier, headUrl, name, userName. A new field has to go in at the same position in
            // both places, or every later field reads the wrong value.
            parcel.writeString(this.replierTime);
            parcel.writeString(this.cnname);
            parcel.writeString(this.replier);
            parcel.writeString(this.headUrl);
            parcel.writeString(this.name);
            parcel.writeString(this.userName);
        }

        /**
         * The empty constructor leaves every field null, to be filled field by field.
         */
        public Goods() {
        }

        public Goods(Parcel parcel) {
            this.replierTime = parcel.readString();
            this.cnname = parcel.readString();
            this.replier = parcel.readString();
            this.headUrl = parcel.readString();
            this.name = parcel.readString();
            this.userName = parcel.readString();
        }
    }

    public static class Comments implements PanelItemTag {
        public String id;
        public String cnname;
        public String replier;
        public String replierTime;
        public String content;
        public long updateTime;
        public int type;
        public boolean delFlag;
        public ArrayList<String> files;
        public ArrayList<NetDiskMessage> attachFiles;

        public boolean localComment;

        /**
         * Marks the comment deleted in place: delFlag becomes true, content becomes a fixed
         * deleted notice and updateTime takes ServerTime.getServiceTime(). files and attachFiles
         * are left as they were.
         */
        public void deleComment() {
            this.delFlag = true;
            this.content = "评论已删除";
            this.updateTime = ServerTime.getServiceTime();
        }
    }

    /**
     * One slot per attachment kind, with the same eight names and types as CircleAttachment but as
     * public fields; parseFile and NWorkNews.parseCircleFile both produce it.
     */
    public static class File implements PanelItemTag {
        public AudioMessage audioAttachment;
        public NetDiskMessage diskAttachment;
        public LocationMessage locAttachment;
        public DailyAttachment dailyAttachment;
        public ShareToCircle shareToCircle;
        public ArrayList<NetDiskMessage> diskAttachments;
        public CircleImageAttachment imageAttachment;
        public CircleVideoAttachment videoAttachment;
    }

    public static class Visible implements PanelItemTag {
        public String cnname;
        public String headUrl;
        public String username;
    }

    public static class PublishResult implements PanelItemTag {
        public String shareId;
    }

    /**
     * The anonymous TypeToken subclass records ArrayList<Visible>, so the parser builds Visible
     * objects rather than untyped maps.
     */
    public static List<Visible> parseVisibleList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<Visible>>() {
        }.getType());
    }

    /**
     * Single-object parsers like this one pass the class directly, since no generic type needs
     * capturing.
     */
    public static File parseFile(String ret) {
        return JsonUtils.fromJson(ret, File.class);
    }

    /**
     * CircleData comes from the Room entity package; this list parser and parseCircleData below
     * map a reply straight onto it.
     */
    public static List<CircleData> parseCircleDataList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<CircleData>>() {
        }.getType());
    }

    public static CircleData parseCircleData(String ret) {
        return JsonUtils.fromJson(ret, CircleData.class);
    }

    public static PublishResult parsePublishResult(String ret) {
        return JsonUtils.fromJson(ret, PublishResult.class);
    }

    public static List<String> parseStringList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Declares ArrayList rather than List as its return type, matching the concrete type captured
     * by the TypeToken.
     */
    public static ArrayList<GroupMember> parseGroupMembers(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<GroupMember>>() {
        }.getType());
    }

    public static List<Comments> parseCommentList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<Comments>>() {
        }.getType());
    }

    public static List<Goods> parseGoodsList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<Goods>>() {
        }.getType());
    }
}
