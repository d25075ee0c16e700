/*
 * Holds up to four nullable draft comment texts and stores them as a single JSON string in the
 * settings store, keyed by a circle id. cacheComment turns the whole bean into JSON through
 * Companion.toJson and writes it under the given id. Companion.parseJsonStringToResponse reads the
 * string stored under an id and parses it back into a new bean. A saved draft can only be found
 * again if the same id is passed to both calls.
 */
package com.daldaren.basicres.ui.circle.api;

import android.content.Context;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;
import app.util.SettingsHelper;

public final class CommentCacheBean implements IGsonEntity {
    @org.jetbrains.annotations.Nullable()
    private java.lang.String comment;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String agreeComment;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String disagreeComment;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String reconsiderationComment;
    /**
     * Holds the serialisation helpers so callers can reach them without an instance, as
     * Companion.toJson and Companion.parseJsonStringToResponse.
     */
    @org.jetbrains.annotations.NotNull()
    public static final com.daldaren.basicres.ui.circle.api.CommentCacheBean.Companion Companion = new Companion();
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getComment() {
        return comment;
    }
    
    public final void setComment(@org.jetbrains.annotations.Nullable()
    java.lang.String comment) {
        this.comment = comment;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getAgreeComment() {
        return agreeComment;
    }
    
    public final void setAgreeComment(@org.jetbrains.annotations.Nullable()
    java.lang.String agreeComment) {
        this.agreeComment = agreeComment;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getDisagreeComment() {
        return disagreeComment;
    }
    
    public final void setDisagreeComment(@org.jetbrains.annotations.Nullable()
    java.lang.String disagreeComment) {
        this.disagreeComment = disagreeComment;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getReconsiderationComment() {
        return reconsiderationComment;
    }
    
    public final void setReconsiderationComment(@org.jetbrains.annotations.Nullable()
    java.lang.String reconsiderationComment) {
        this.reconsiderationComment = reconsiderationComment;
    }
    
    /**
     * Serialises the whole bean, all four fields together, and stores it under mCircleId. The same
     * id must be given to parseJsonStringToResponse to read the draft back.
     */
    public final void cacheComment(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String mCircleId) {
        SettingsHelper.getInstance(context).putString(mCircleId, Companion.toJson(this));
    }
    
    public CommentCacheBean() {
        super();
    }
    
    public static final class Companion {
        
        @org.jetbrains.annotations.Nullable()
        public final com.daldaren.basicres.ui.circle.api.CommentCacheBean parseJsonStringToResponse(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String mCircleId) {
            // Looks up the string stored under mCircleId and parses it as a CommentCacheBean, so
            // the result carries whichever of the four fields were saved. The return is declared
            // nullable.
            return JsonUtils.fromJson(SettingsHelper.getInstance(context).getString(mCircleId), CommentCacheBean.class);
        }
        
        @org.jetbrains.annotations.NotNull()
        public final java.lang.String toJson(@org.jetbrains.annotations.NotNull()
        com.daldaren.basicres.ui.circle.api.CommentCacheBean commentCacheBean) {
            // Delegates to JsonUtils. This is the only path cacheComment uses to build the stored
            // string.
            return JsonUtils.toJson(commentCacheBean);
        }
        
        private Companion() {
            super();
        }
    }
}
