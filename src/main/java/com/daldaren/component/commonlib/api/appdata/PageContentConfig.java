package com.daldaren.component.commonlib.api.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageContentConfig implements IGsonEntity {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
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

    public String leftIcon;
    private boolean isShow;
    public String text;
    public String type;

    public final boolean isShow() {
        return isShow;
    }

    public final void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Metadata(d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0010\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\u0013\u001a\u00020\u00042\u0006\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u0004J\u0016\u0010\u0013\u001a\u00020\u00042\u0006\u0010\u0019\u001a\u00020\u00042\u0006\u0010\u0018\u001a\u00020\u0004J\u0010\u0010\u001a\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0018\u001a\u00020\u0004J\u0018\u0010\u001b\u001a\u0004\u0018\u00010\u001c2\u0006\u0010\u001d\u001a\u00020\u00042\u0006\u0010\u0018\u001a\u00020\u0004J\u0012\u0010\u001e\u001a\u0004\u0018\u00010\u001c2\b\u0010\u001f\u001a\u0004\u0018\u00010\u0004R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006\u00a8\u0006 "}, d2 = {"Lcom/daldaren/component/commonlib/api/appdata/PageContentConfig$Companion;", "", "()V", "KEY_ADDFRIEND_ORG_LAYOUT", "", "getKEY_ADDFRIEND_ORG_LAYOUT", "()Ljava/lang/String;", "KEY_CONTACT_GROUP_LAYOUT", "getKEY_CONTACT_GROUP_LAYOUT", "KEY_CONTACT_ORG_LAYOUT", "getKEY_CONTACT_ORG_LAYOUT", "KEY_CONTACT_PUBLIC_LAYOUT", "getKEY_CONTACT_PUBLIC_LAYOUT", "KEY_GROUP_LAYOUT", "getKEY_GROUP_LAYOUT", "KEY_ORG_LAYOUT", "getKEY_ORG_LAYOUT", "KEY_PUBLIC_LAYOUT", "getKEY_PUBLIC_LAYOUT", "getContentText", "context", "Landroid/content/Context;", "resId", "", "type", "content", "getPageContent", "getPageContentConfig", "Lcom/daldaren/component/commonlib/api/appdata/PageContentConfig;", "router", "parseJsonString", "json", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final String getContentText(@NotNull Context context, int resId, @NotNull String type) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(type, "type");
            String string = context.getResources().getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(resId)");
            return getContentText(string, type);
        }

        @NotNull
        public final String getContentText(@NotNull String content, @NotNull String type) {
            Intrinsics.checkNotNullParameter(content, "content");
            Intrinsics.checkNotNullParameter(type, "type");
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
            ContactConfig contactConfig = (ContactConfig) JsonUtils.fromJson(json, ContactConfig.class);
            if (contactConfig == null) {
                return null;
            }
            ArrayList<PageContentConfig> content = contactConfig.getContent();
            if (content == null) {
                return null;
            }
            for (PageContentConfig config : content) {
                if (type.equals(config.getType())) {
                    return config;
                }
            }
            return null;
        }

        @Nullable
        public final PageContentConfig parseJsonString(@Nullable String json) {
            return (PageContentConfig) JsonUtils.fromJson(json, PageContentConfig.class);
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
