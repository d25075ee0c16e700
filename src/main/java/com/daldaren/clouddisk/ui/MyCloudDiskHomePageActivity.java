package com.daldaren.clouddisk.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0004H\u0016J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0014\u00a8\u0006\n"}, d2 = {"Lcom/daldaren/clouddisk/ui/MyCloudDiskHomePageActivity;", "Lcom/daldaren/component/commonlib/app/BasicToolBarAppComapctActivity;", "()V", "getLayoutId", "", "getTitleStringId", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "clouddiskMoudle_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
@Route(path = "/clouddisk/myCloudDiskActivity")
public final class MyCloudDiskHomePageActivity extends BasicToolBarAppComapctActivity {
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    public MyCloudDiskHomePageActivity() {
        super();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_cloud_disk_home_page;
    }
    
    @Override
    public int getTitleStringId() {
        return R.string.net_disk;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().add(R.id.rel_clouddisk_homepage, new CloudDiskHomePageFragment())
                .commit();
    }
    
    public void clearViewCache() {
        viewCache.clear();
    }
    
    @Nullable
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
