/*
 * Carries the data of a message shared into the app: subject, display content, link, optional
 * image URI and comment, plus three screen flags. Every constructor first sets imageUri and link
 * to an empty string and turns pulldown refresh and the toolbar on, then overwrites whatever its
 * arguments supply. One constructor builds the object from an ExternalShareMessage and shortens
 * the shown text. parseJsonString rebuilds the object from JSON through the Companion and
 * JsonUtils.
 */
package com.daldaren.component.commonlib.api.message;

import android.text.TextUtils;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;
import app.util.MessageTextUtils;

import java.util.Objects;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareMessageData implements IGsonEntity {
    public String subject;
    public String content;
    @JvmField
    @NotNull
    public String imageUri;
    @NotNull
    private String link;
    @Nullable
    private String comment;
    private boolean enablePulldownRefresh;
    private boolean needToolbar;
    private boolean useCustomTitle;
    @NotNull
    public static final com.daldaren.component.commonlib.api.message.ShareMessageData.Companion Companion = new com.daldaren.component.commonlib.api.message.ShareMessageData.Companion();
    
    @NotNull
    public final String getSubject() {
        return subject;
    }
    
    public final void setSubject(@NotNull
    java.lang.String subject) {
        this.subject = subject;
    }
    
    @NotNull
    public final String getContent() {
        return content;
    }
    
    public final void setContent(@NotNull
    java.lang.String content) {
        this.content = content;
    }
    
    @NotNull
    public final String getLink() {
        return link;
    }
    
    public final void setLink(@NotNull
    java.lang.String link) {
        this.link = link;
    }
    
    @Nullable
    public final String getComment() {
        return comment;
    }
    
    public final void setComment(@Nullable
    java.lang.String comment) {
        this.comment = comment;
    }
    
    public final boolean getEnablePulldownRefresh() {
        return enablePulldownRefresh;
    }
    
    public final void setEnablePulldownRefresh(boolean enablePulldownRefresh) {
        this.enablePulldownRefresh = enablePulldownRefresh;
    }
    
    public final boolean getNeedToolbar() {
        return needToolbar;
    }
    
    public final void setNeedToolbar(boolean needToolbar) {
        this.needToolbar = needToolbar;
    }
    
    public final boolean getUseCustomTitle() {
        return useCustomTitle;
    }
    
    public final void setUseCustomTitle(boolean useCustomTitle) {
        this.useCustomTitle = useCustomTitle;
    }
    
    public ShareMessageData() {
        super();
        // Defaults: empty imageUri and link, pulldown refresh and toolbar on. useCustomTitle stays
        // false, and subject and content are not set here.
        imageUri = "";
        link = "";
        enablePulldownRefresh = true;
        needToolbar = true;
    }
    
    public ShareMessageData(@NotNull
    java.lang.String subject, @NotNull
    java.lang.String content, @NotNull
    java.lang.String link, @Nullable
    java.lang.String imageUri) {
        super();
        this.imageUri = "";
        this.link = "";
        enablePulldownRefresh = true;
        needToolbar = true;
        setSubject(subject);
        setContent(content);
        this.link = link;
        // A null imageUri keeps the empty default, so ("s", "c", "l", null) yields an empty
        // imageUri.
        if (imageUri != null) {
            this.imageUri = imageUri;
        }
    }
    
    public ShareMessageData(@NotNull
    com.daldaren.component.commonlib.api.circle.ExternalShareMessage shareMessage) {
        super();
        imageUri = "";
        link = "";
        enablePulldownRefresh = true;
        needToolbar = true;
        // requireNonNull throws NullPointerException when the external message has no subject, so
        // construction fails instead of storing null. The link is checked the same way below.
        setSubject(Objects.requireNonNull(shareMessage.getSubject()));
        comment = shareMessage.getComment();
        // Without a text, the subject is used as the content
        if (TextUtils.isEmpty(shareMessage.getText())) {
            // Both branches pass through truncateDisplayText, so content is a shortened display
            // form while subject keeps the full text.
            setContent(MessageTextUtils.getInstance().truncateDisplayText(shareMessage.getSubject()));
        } else {
            setContent(MessageTextUtils.getInstance().truncateDisplayText(shareMessage.getText()));
        }
        link = Objects.requireNonNull(shareMessage.getLink());
        // imageUri is cleared again, so a message built from an external share carries no image.
        // The comment above is copied as is and may be null.
        imageUri = "";
        // The two screen flags come from the source and replace the defaults set above.
        needToolbar = shareMessage.getNeedToolbar();
        enablePulldownRefresh = shareMessage.getEnablePulldownRefresh();
    }
    
    @JvmStatic
    @Nullable
    public static final com.daldaren.component.commonlib.api.message.ShareMessageData parseJsonString(@NotNull
    java.lang.String json) {
        // Forwards to the Companion so Java callers need no instance. The result may be null, as
        // declared.
        return Companion.parseJsonString(json);
    }
    
    public static final class Companion {
        
        @JvmStatic
        @Nullable
        public final com.daldaren.component.commonlib.api.message.ShareMessageData parseJsonString(@NotNull
        java.lang.String json) {
            // JsonUtils maps the JSON text onto ShareMessageData. The method is declared nullable,
            // so callers must handle a null result.
            return JsonUtils.fromJson(json, ShareMessageData.class);
        }
        
        private Companion() {
            super();
        }
    }
}
