package app.share;

import android.os.Bundle;

import storage.prefs.MmkvPreferences;

import java.util.ArrayList;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 将图片列表暂存到本地缓存中，下次启动页面的时候读取出来并移除。
 */
@Metadata(d1 = {"\u0000,\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u001a&\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0016\u0010\u0004\u001a\u0012\u0012\u0004\u0012\u00020\u00060\u0005j\b\u0012\u0004\u0012\u00020\u0006`\u0007\u001a&\u0010\b\u001a\u0016\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005j\n\u0012\u0004\u0012\u00020\u0006\u0018\u0001`\u0007*\u00020\t2\u0006\u0010\u0002\u001a\u00020\u0003\u001a&\u0010\b\u001a\u0016\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005j\n\u0012\u0004\u0012\u00020\u0006\u0018\u0001`\u0007*\u00020\n2\u0006\u0010\u0002\u001a\u00020\u0003\u001a*\u0010\u000b\u001a\u00020\u0001*\u00020\t2\u0006\u0010\u0002\u001a\u00020\u00032\u0016\u0010\u0004\u001a\u0012\u0012\u0004\u0012\u00020\u00060\u0005j\b\u0012\u0004\u0012\u00020\u0006`\u0007\u001a*\u0010\u000b\u001a\u00020\f*\u00020\f2\u0006\u0010\u0002\u001a\u00020\u00032\u0016\u0010\u0004\u001a\u0012\u0012\u0004\u0012\u00020\u00060\u0005j\b\u0012\u0004\u0012\u00020\u0006`\u0007\u00a8\u0006\r"}, d2 = {"setImageListImpl", "", "context", "Landroid/content/Context;", "list", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "getImageList", "Landroid/content/Intent;", "Landroid/os/Bundle;", "setImageList", "Lcom/alibaba/android/arouter/facade/Postcard;", "commonlib_release"}, k = 2, mv = {1, 6, 0}, xi = 48)
public final class ImageListKt {
    
    // 列表从本地缓存中读取，读取后即移除，不读取 Bundle 本身的内容
    @Nullable
    public static final java.util.ArrayList<java.lang.String> getImageList(@NotNull
    android.os.Bundle $this$getImageList, @NotNull
    android.content.Context context) {
        Bundle bundle = MmkvPreferences.getInstance(context).getParcelable("image_list", Bundle.class);
        ArrayList<String> list;
        if (bundle != null) {
            list = bundle.getStringArrayList("image_list");
            MmkvPreferences.getInstance(context).edit().remove("image_list");
        } else {
            list = null;
        }
        return list;
    }
    
    @Nullable
    public static final java.util.ArrayList<java.lang.String> getImageList(@NotNull
    android.content.Intent $this$getImageList, @NotNull
    android.content.Context context) {
        Bundle extras = $this$getImageList.getExtras();
        return extras != null ? getImageList(extras, context) : null;
    }
    
    @NotNull
    public static final com.alibaba.android.arouter.facade.Postcard setImageList(@NotNull
    com.alibaba.android.arouter.facade.Postcard $this$setImageList, @NotNull
    android.content.Context context, @NotNull
    java.util.ArrayList<java.lang.String> list) {
        setImageListImpl(context, list);
        return $this$setImageList;
    }
    
    public static final void setImageList(@NotNull
    android.content.Intent $this$setImageList, @NotNull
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
