/*
 * Passes a list of image paths between screens through MmkvPreferences rather than through the
 * Intent or Postcard. The setters wrap the list in a Bundle stored under the image_list key. The
 * getters read that Bundle back, take its list and remove the entry. The Intent, Postcard and
 * extras arguments only choose the overload.
 */
package app.share;

import android.os.Bundle;

import storage.prefs.MmkvPreferences;

import java.util.ArrayList;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 将图片列表暂存到本地缓存中，下次启动页面的时候读取出来并移除。
 */
public final class ImageListKt {
    
    // 列表从本地缓存中读取，读取后即移除，不读取 Bundle 本身的内容
    @Nullable
    public static final java.util.ArrayList<java.lang.String> getImageList(@NotNull
    android.os.Bundle extras, @NotNull
    android.content.Context context) {
        // The extras are ignored, and the list comes only from the cache; the same image_list key
        // names both the cache entry and the list inside the Bundle.
        Bundle bundle = MmkvPreferences.getInstance(context).getParcelable("image_list", Bundle.class);
        ArrayList<String> list;
        if (bundle != null) {
            list = bundle.getStringArrayList("image_list");
            // The entry is removed after reading so that a stored list is handed over once, not to
            // a later screen as well.
            MmkvPreferences.getInstance(context).edit().remove("image_list");
        } else {
            list = null;
        }
        return list;
    }
    
    @Nullable
    public static final java.util.ArrayList<java.lang.String> getImageList(@NotNull
    android.content.Intent intent, @NotNull
    android.content.Context context) {
        Bundle extras = intent.getExtras();
        return extras != null ? getImageList(extras, context) : null;
    }
    
    @NotNull
    public static final com.alibaba.android.arouter.facade.Postcard setImageList(@NotNull
    com.alibaba.android.arouter.facade.Postcard postcard, @NotNull
    android.content.Context context, @NotNull
    java.util.ArrayList<java.lang.String> list) {
        // The postcard is returned unchanged so that routing calls can keep chaining.
        setImageListImpl(context, list);
        return postcard;
    }
    
    public static final void setImageList(@NotNull
    android.content.Intent intent, @NotNull
    android.content.Context context, @NotNull
    java.util.ArrayList<java.lang.String> list) {
        setImageListImpl(context, list);
    }
    
    public static final void setImageListImpl(@NotNull android.content.Context context, @NotNull java.util.ArrayList<java.lang.String> list) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_list", list);
        MmkvPreferences.getInstance(context).edit().putParcelable("image_list", bundle);
    }
}
