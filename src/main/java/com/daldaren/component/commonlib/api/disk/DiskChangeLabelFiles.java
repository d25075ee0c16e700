package com.daldaren.component.commonlib.api.disk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import app.config5.CommonConfig;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;
import app.util.SettingsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiskChangeLabelFiles {

   public static class Request implements IGsonEntity {
        public String fileTagId;

        public List<String> fileIds;
    }

    /**
     * An empty or null jsonData is replaced by the labels cached in the basic preferences, so
     * callers can pass null to get the stored list.
     */
    public static ArrayList<CloudLabel> parseCloudLabels(Context context, String jsonData) {
        // Fall back to the labels stored in the preferences
        if (TextUtils.isEmpty(jsonData)) {
            jsonData = SettingsHelper.getInstance(context, CommonConfig.BasicPrefs.INSTANCE)
                    .getString(CommonConfig.BasicPrefs.CLOUD_LABEL);
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CloudLabel items and not untyped maps.
        Type type = new TypeToken<ArrayList<CloudLabel>>() {
        }.getType();
        return JsonUtils.fromJson(jsonData, type);

    }


}
