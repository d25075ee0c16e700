/*
 * Host screen for the cloud disk, reachable through its ARouter path. On first creation it places
 * a CloudDiskHomePageFragment into the layout's container. It also keeps a map of views found by
 * id, so repeated lookups skip findViewById.
 */
package com.daldaren.clouddisk.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;

import java.util.LinkedHashMap;
import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
        // After recreation the manager restores the fragment, so none is added again.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.rel_clouddisk_homepage, new CloudDiskHomePageFragment())
                .commit();
    }
    
    /**
     * Needed if the content views are replaced; otherwise views that are no longer shown would
     * still be returned.
     */
    public void clearViewCache() {
        viewCache.clear();
    }
    
    /**
     * A cache hit returns the stored view. On a miss findViewById is tried and only a found view
     * is stored, so an absent id is searched again on every call and null is returned.
     */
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
