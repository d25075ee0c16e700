package com.daldaren.component.commonlib.api.appdata;

import android.text.TextUtils;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The product config the server returns from /plat/v2/theme/source: app config, theme package
 * and version. isNewVersion is set locally by HomeConfig, never by the server.
 */
public class ProductData implements IGsonEntity {
    public static final Companion Companion = new Companion();

    public int version;
    public String productId;
    /** False means the product is switched off; the launcher then closes the app. */
    public boolean isUseable = true;
    public AppConfigData appConfig;
    public ThemeConfig themeConfig;
    public transient boolean isNewVersion;

    public AppConfigData getAppConfig() {
        return appConfig;
    }

    public String getProductId() {
        return productId;
    }

    public int getVersion() {
        return version;
    }

    public boolean isUseable() {
        return isUseable;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** Skin package of the product; patch means a diff against the local skin. */
    public static class ThemeConfig implements IGsonEntity {
        public String themeUrl;
        public String md5;
        public boolean patch;

        @Override
        public String toString() {
            return "ThemeConfig{themeUrl=" + themeUrl + ", md5=" + md5 + ", patch=" + patch + "}";
        }
    }

    public static ProductData parse(String json) {
        return Companion.parse(json);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Null for empty or malformed JSON. */
        public ProductData parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return new Gson().fromJson(json, ProductData.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
    }
}
