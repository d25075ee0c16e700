/*
 * Models a menu tree read from JSON, and also a Room row in action_menu that stores the menu as a
 * single string. makeAll parses a document's button array and passes each element to make. make
 * copies key, name, type and url, then adds the direct children that makeSimple builds. Stored
 * rows carry only id, last_sync_time and menu, and updateMenu writes or removes a row depending on
 * whether menu is empty.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import org.json.JSONArray;
import org.json.JSONObject;

@Entity(tableName = "action_menu")
public class ActionMenu implements IGsonEntity {

    /**
     * These are the values expected in the type field. make and makeSimple store whatever string
     * arrives without checking it against them.
     */
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_VIEW = "view";

    /**
     * These are JSON key names: BUTTON names the top-level array that makeAll reads, and
     * SUB_BUTTON names the nested array that make reads.
     */
    private static final String BUTTON = "button";
    public static final String TYPE = "type";
    public static final String SUB_BUTTON = "sub_button";
    public static final String KEY = "key";
    public static final String URL = "url";
    public static final String NAME = "name";

    @PrimaryKey @NonNull
    private String id;

    private long last_sync_time;

    private String menu;

    @Ignore
    private String key;

    @Ignore
    private String name;

    @Ignore
    private String type;

    @Ignore
    private String url;

    @Ignore
    private List<ActionMenu> subMenus = new ArrayList<>();

    /**
     * Looks up the stored row by primary key through the DAO held by the application's Room
     * database.
     */
    public static ActionMenu loadActionMenu(String id) {
        return MyApplication.getApp().getRoomDatabase().actionMenuDao().loadActionMenu(id);
    }

    /**
     * Builds one entry and its direct children, and optString gives "" for an absent key. Children
     * go through makeSimple, so a sub_button inside a child is not read, and a missing or empty
     * sub_button leaves subMenus empty.
     */
    public static ActionMenu make(JSONObject jsonObject) throws JSONException {
        ActionMenu ret = new ActionMenu();

        ret.setKey(jsonObject.optString(KEY));
        ret.setName(jsonObject.optString(NAME));
        ret.setType(jsonObject.optString(TYPE));
        ret.setUrl(jsonObject.optString(URL));

        JSONArray ja = jsonObject.optJSONArray(SUB_BUTTON);
        if (ja != null && ja.length() > 0) {
            for (int i = 0, size = ja.length(); i < size; i++) {
                ret.addSubButton(makeSimple(ja.getJSONObject(i)));
            }
        }

        return ret;
    }

    /**
     * Parses the whole menu document and expects a "button" array; getJSONArray is used here while make uses
     * optJSONArray for its optional array, so a document without "button" may fail rather than give an empty
     * list.
     */
    public static ArrayList<ActionMenu> makeAll(String content) throws JSONException {
        ArrayList<ActionMenu> ret = new ArrayList<>();

        JSONObject jo = new JSONObject(content);
        JSONArray ja = jo.getJSONArray(BUTTON);
        for (int i = 0, size = ja.length(); i < size; i++) {
            ret.add(make(ja.getJSONObject(i)));
        }

        return ret;
    }

    /**
     * Copies the same four fields as make but skips the sub_button step, so the result always has
     * an empty subMenus.
     */
    public static ActionMenu makeSimple(JSONObject jsonObject) throws JSONException {
        ActionMenu ret = new ActionMenu();

        ret.setKey(jsonObject.optString(KEY));
        ret.setName(jsonObject.optString(NAME));
        ret.setType(jsonObject.optString(TYPE));
        ret.setUrl(jsonObject.optString(URL));

        return ret;
    }

    /**
     * Hands the row to AsyncTaskMgr, and the callback treats an empty or null menu as a removal.
     * In that case it deletes by id; otherwise it inserts the whole row.
     */
    public static void updateMenu(ActionMenu actionMenu) {
        AsyncTaskMgr.just(actionMenu)
                .subscribeOnMain()
                .subscribe(new AsyncTaskMgr.ConsumerCallback<ActionMenu>() {
                    @Override
                    public void onReceived(ActionMenu actionMenu) {
                        if (TextUtils.isEmpty(actionMenu.menu)) {
                            MyApplication.getApp().getRoomDatabase().actionMenuDao().deleteActionMenu(actionMenu.getId());
                        } else {
                            MyApplication.getApp().getRoomDatabase().actionMenuDao().insert(actionMenu);
                        }
                    }
                });
    }

    public void addSubButton(ActionMenu actionMenu) {
        subMenus.add(actionMenu);
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public String getMenu() {
        return menu;
    }

    public String getName() {
        return name;
    }

    public List<ActionMenu> getSubMenus() {
        return subMenus;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubMenus(List<ActionMenu> subMenus) {
        this.subMenus = subMenus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
