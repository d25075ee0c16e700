/*
 * Holds one configurable page entry (icon, text, type and a show flag) parsed from JSON, plus
 * companion lookups over the app-wide configuration that MyApplication holds. The text lookups
 * read the global common-text map keyed by type: getContentText swaps a fixed built-in term inside
 * a string for the configured replacement, and getPageContent returns the raw mapped value.
 * getPageContentConfig reads the page config for a router, parses its content JSON into a
 * ContactConfig and picks the entry whose type matches. Each lookup falls back to the input text
 * or to null when any level of the configuration is missing.
 */
package com.daldaren.component.commonlib.api.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageContentConfig implements IGsonEntity {
    /**
     * Single shared instance that every static helper forwards to; it holds no state of its own.
     */
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /** Static forms for Kotlin callers, to which the nested Companion class hides the field. */
    public static String getContentText(Context context, int resId, String type) {
        return Companion.getContentText(context, resId, type);
    }

    public static String getGroupLayoutKey() {
        return Companion.getKEY_GROUP_LAYOUT();
    }

    public static String getPublicLayoutKey() {
        return Companion.getKEY_PUBLIC_LAYOUT();
    }

    public static String getOrgLayoutKey() {
        return Companion.getKEY_ORG_LAYOUT();
    }
    /**
     * Only the three camelCase keys (groupLayout, orgLayout, publicLayout) are matched by
     * getContentText; the snake_case keys are read here only through their getters.
     */
    @NotNull
    private static final String KEY_ADDFRIEND_ORG_LAYOUT = "add_from_org_layout";
    @NotNull
    private static final String KEY_CONTACT_GROUP_LAYOUT = "group_layout";
    @NotNull
    private static final String KEY_CONTACT_ORG_LAYOUT = "org_layout";
    @NotNull
    private static final String KEY_CONTACT_PUBLIC_LAYOUT = "public_layout";
    @NotNull
    private static final String KEY_GROUP_LAYOUT = "groupLayout";
    @NotNull
    private static final String KEY_ORG_LAYOUT = "orgLayout";
    @NotNull
    private static final String KEY_PUBLIC_LAYOUT = "publicLayout";

    /**
     * Filled by JSON parsing; the getters below throw instead of returning null while a field is
     * unset, so code that must tolerate a missing value has to read these public fields directly.
     */
    public String leftIcon;
    /**
     * Stays false when the parsed JSON gives no value for it.
     */
    private boolean isShow;
    public String text;
    public String type;

    public final boolean isShow() {
        return isShow;
    }

    public final void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final String getContentText(@NotNull Context context, int resId, @NotNull String type) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(type, "type");
            return getContentText(context.getResources().getString(resId), type);
        }

        @NotNull
        public final String getContentText(@NotNull String content, @NotNull String type) {
            Intrinsics.checkNotNullParameter(content, "content");
            Intrinsics.checkNotNullParameter(type, "type");
            // The config data, its global section and the text map may each be null; any null
            // falls through to returning content unchanged.
            AppConfigData appConfigData = MyApplication.getApp().getAppConfigData();
            if (appConfigData != null) {
                Global global = appConfigData.getGlobal();
                if (global != null) {
                    HashMap<String, String> commonTextConfig = global.getCommonTextConfig();
                    if (commonTextConfig != null) {
                        String replacement = commonTextConfig.get(type);
                        if (replacement != null) {
                            if (!TextUtils.isEmpty(replacement)) {
                                if (Intrinsics.areEqual(getKEY_GROUP_LAYOUT(), type)) {
                                    return StringsKt.replace(content, "群组", replacement, false);
                                }
                                if (Intrinsics.areEqual(getKEY_ORG_LAYOUT(), type)) {
                                    return StringsKt.replace(content, "组织架构", replacement, false);
                                }
                                // A type outside the three keys returns content unchanged even
                                // when a replacement is configured for it.
                                return Intrinsics.areEqual(getKEY_PUBLIC_LAYOUT(), type) ? StringsKt.replace(content, "公众号", replacement, false) : content;
                            }
                        }
                    }
                }
            }
            return content;
        }

        @NotNull
        public final String getKEY_ADDFRIEND_ORG_LAYOUT() {
            return PageContentConfig.KEY_ADDFRIEND_ORG_LAYOUT;
        }

        @NotNull
        public final String getKEY_CONTACT_GROUP_LAYOUT() {
            return PageContentConfig.KEY_CONTACT_GROUP_LAYOUT;
        }

        @NotNull
        public final String getKEY_CONTACT_ORG_LAYOUT() {
            return PageContentConfig.KEY_CONTACT_ORG_LAYOUT;
        }

        @NotNull
        public final String getKEY_CONTACT_PUBLIC_LAYOUT() {
            return PageContentConfig.KEY_CONTACT_PUBLIC_LAYOUT;
        }

        @NotNull
        public final String getKEY_GROUP_LAYOUT() {
            return PageContentConfig.KEY_GROUP_LAYOUT;
        }

        @NotNull
        public final String getKEY_ORG_LAYOUT() {
            return PageContentConfig.KEY_ORG_LAYOUT;
        }

        @NotNull
        public final String getKEY_PUBLIC_LAYOUT() {
            return PageContentConfig.KEY_PUBLIC_LAYOUT;
        }

        @Nullable
        public final String getPageContent(@NotNull String type) {
            Global global;
            HashMap<String, String> commonTextConfig;
            Intrinsics.checkNotNullParameter(type, "type");
            AppConfigData appConfigData = MyApplication.getApp().getAppConfigData();
            if (appConfigData == null || (global = appConfigData.getGlobal()) == null || (commonTextConfig = global.getCommonTextConfig()) == null) {
                return null;
            }
            return commonTextConfig.get(type);
        }

        @Nullable
        public final PageContentConfig getPageContentConfig(@NotNull String router, @NotNull String type) {
            String json;
            HashMap<String, BasePageConfig> pageConfig;
            BasePageConfig basePageConfig;
            Intrinsics.checkNotNullParameter(router, "router");
            Intrinsics.checkNotNullParameter(type, "type");
            AppPages appPages = MyApplication.getApp().getAppPages();
            if (appPages == null || (pageConfig = appPages.getPageConfig()) == null || (basePageConfig = pageConfig.get(router)) == null) {
                json = null;
            } else {
                json = basePageConfig.content;
            }
            // json stays null when no page config exists for router and is passed to fromJson as
            // is; a null parse result returns null.
            ContactConfig contactConfig = JsonUtils.fromJson(json, ContactConfig.class);
            if (contactConfig == null) {
                return null;
            }
            ArrayList<PageContentConfig> content = contactConfig.getContent();
            if (content == null) {
                return null;
            }
            // The first entry whose type matches wins, so later duplicates are ignored; an entry
            // with no type makes getType throw rather than being skipped.
            for (PageContentConfig config : content) {
                if (type.equals(config.getType())) {
                    return config;
                }
            }
            return null;
        }

        @Nullable
        public final PageContentConfig parseJsonString(@Nullable String json) {
            return JsonUtils.fromJson(json, PageContentConfig.class);
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @NotNull
    public final String getLeftIcon() {
        String leftIcon = this.leftIcon;
        if (leftIcon != null) {
            return leftIcon;
        }
        Intrinsics.throwUninitializedPropertyAccessException("leftIcon");
        return null;
    }

    public final void setLeftIcon(@NotNull String leftIcon) {
        // Rejects null with an exception, so the field can become null only through the public
        // field or through parsing.
        Intrinsics.checkNotNullParameter(leftIcon, "<set-?>");
        this.leftIcon = leftIcon;
    }

    @NotNull
    public final String getText() {
        String text = this.text;
        if (text != null) {
            return text;
        }
        Intrinsics.throwUninitializedPropertyAccessException("text");
        return null;
    }

    public final void setText(@NotNull String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    @NotNull
    public final String getType() {
        String type = this.type;
        if (type != null) {
            return type;
        }
        Intrinsics.throwUninitializedPropertyAccessException("type");
        return null;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }
}
