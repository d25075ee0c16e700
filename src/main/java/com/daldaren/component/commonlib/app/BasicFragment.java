/*
 * Base fragment that hands toolbar and app bar work to a ToolbarHelper created in onCreate. It
 * inflates its view from the helper's layout id and lets the helper set up views in onViewCreated.
 * It keeps two independent wait dialogs, a delayed WaitingDialogHandler and a plain WaitDialog,
 * and each show call replaces the earlier one. Cursor loader results are passed to onLoadData,
 * which also receives nulls on reset and destroy. When pageMenuConfigs is non-empty, the options
 * menu is built from it and item clicks are routed through PageMenuConfig.
 */
package com.daldaren.component.commonlib.app;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.AppPages;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;

import ui.toolbar.ToolbarCallback;
import ui.toolbar.ToolbarHelper;
import app.util.AppLog;

import java.util.ArrayList;

/**
 * Description: 当前页面的基本Fragment
 * 本基础类主要包含
 * 1.用于Toolbar的处理
 * 2.等待框
 */
public abstract class BasicFragment extends Fragment implements ToolbarCallback, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG ="BasicFragment";

    /**
     * Assigned in onCreate; every toolbar getter and setup method dereferences it, so they may
     * only be called from onCreate onward.
     */
    private ToolbarHelper pageHelper;
    private WaitDialog waitDialog;
    private WaitingDialogHandler waitingDialogHandler;
    public AppPages appPages;
    /**
     * Public so callers can supply menu configs; menuIds and overflowIcon are passed to
     * PageMenuConfig together with this list.
     */
    public ArrayList<PageMenuConfig> pageMenuConfigs;
    public String overflowIcon;
    public int[] menuIds;





    /**
     * 获取AppBarLayout容器（没有特殊降低可以不用此方法）
     *
     * @return AppBarLayout
     */
    public AppBarLayout getAppBarLayout() {
        return pageHelper.getAppBarLayout();
    }


    /**
     * 获取CollapsingToolbarLayout容器（没有特殊降低可以不用此方法）
     *
     * @return CollapsingToolbarLayout
     */
    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        return pageHelper.getCollapsingToolbarLayout();
    }


    /**
     * 获取Toolbar（没有特殊降低可以不用此方法）
     *
     * @return Toolbar
     */
    public Toolbar getToolbar() {
        return pageHelper.getToolbar();
    }


    public void dismissDelayWaitDialog() {
        if (this.waitingDialogHandler != null) {
            this.waitingDialogHandler.cancel();
            this.waitingDialogHandler = null;
        }

    }

    public void dismissWaitDialog() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }
    }

    public void hideToolbar() {
        // Leaves visibility unchanged when the helper has no app bar.
        if (getAppBarLayout() != null) {
            getAppBarLayout().setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (getAppBarLayout() != null) {
            getAppBarLayout().setVisibility(View.VISIBLE);
        }
    }

    public void hideAppBar() {
        // Hides the bar by giving it zero height while leaving it VISIBLE, unlike hideToolbar,
        // which sets GONE. The new params are CoordinatorLayout params, so the bar must sit in a
        // CoordinatorLayout.
        this.getAppBarLayout().setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.onLoadData(loader, data);
    }

    /**
     * Hook for subclasses. It receives the loaded cursor, or a null loader and a null cursor from
     * onLoaderReset and onDestroy, so overrides must handle nulls.
     */
    public void onLoadData(Loader<Cursor> loader, Cursor data) {
    }

    public void setToolbarHeight(int height) {
        this.pageHelper.setToolbarHeight(height);
    }

    public void setupAppBar() {
        this.pageHelper.setupAppBar();
    }

    public void setupCollapsingLayout() {
        this.pageHelper.setupToolbar();
    }

    public void setupToolbarView() {
        this.pageHelper.setupToolbarView();
    }
    public void setSupportToolbar(){
        this.pageHelper.setSupportToolbar(this.getToolbar());
    }

    public void showDelayWaitDialog() {
        if (this.waitingDialogHandler != null) {
            this.waitingDialogHandler.cancel();
            this.waitingDialogHandler = null;
        }

        // getContext() is null when the fragment is not attached, so call this only while
        // attached.
        this.waitingDialogHandler = new WaitingDialogHandler(this.getContext());
        this.waitingDialogHandler.show();
    }

    public void showDelayWaitDialogById(int resId) {
        if (this.waitingDialogHandler != null) {
            this.waitingDialogHandler.cancel();
            this.waitingDialogHandler = null;
        }

        this.waitingDialogHandler = new WaitingDialogHandler(this.getContext());
        this.waitingDialogHandler.showWithResId(resId);
    }

    /**
     * Separate from the delayed handler: any open WaitDialog is closed and a new one is bound to
     * the host activity; dismissWaitDialog closes it.
     */
    public void showWaitDialog() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }

        this.waitDialog = new WaitDialog(this.getActivity());
        this.waitDialog.show();
    }

    /**
     * 设置Toobar高度
     */
    public void matchToolbarHeight() {
        AppBarLayout appBarLayout = getAppBarLayout();
        Toolbar toolBar = getToolbar();
        // Uses the toolbar's current height, which is 0 before the first layout pass, so call this
        // after layout.
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolBar.getHeight()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.d2(TAG,getClass().getSimpleName() + " onActivityCreated");

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageHelper = new ToolbarHelper(this);
        this.appPages = MyApplication.getApp().getAppPages();
        AppLog.d2(TAG,getClass().getSimpleName() + " onCreate");
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, and the returned CursorLoader has only a context with no
        // query set.
        return new CursorLoader(this.getActivity());
    }

    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppLog.d2("PageMenuConfig",getClass().getSimpleName() + " onCreateOptionsMenu overflowIcon:"+overflowIcon);
        // Menus are added only when the list holds at least one entry; otherwise only a log line
        // is written.
        if ((pageMenuConfigs != null) && (pageMenuConfigs.size() > 0)) {
            PageMenuConfig.setOverflowIcon(this, getToolbar(), overflowIcon, pageMenuConfigs);
            PageMenuConfig.addToolbarMenus(this, pageMenuConfigs, menu, menuIds);
        } else {
            AppLog.d2("PageMenuConfig",getClass().getSimpleName() + " meun is null");

        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d2(TAG,getClass().getSimpleName() + " onCreateView");

        // The view is inflated without being attached to the container, because the fragment
        // manager adds it.
        int layoutId = this.pageHelper.getLayoutId();
        View resultView = inflater.inflate(layoutId, container, false);
        return resultView;
    }

    public void onDestroy() {
        super.onDestroy();
        AppLog.d2(TAG,getClass().getSimpleName() + " onDestroy");

        // Subclasses receive a final null loader and cursor here, after super.onDestroy().
        this.onLoadData((Loader)null, (Cursor)null);
        // Passed to the application's watcher only when one is configured.
        if (MyApplication.getApp().getWatcher() != null) {
            MyApplication.getApp().getWatcher().watch(this);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        AppLog.d2(TAG,getClass().getSimpleName() + " onDestroyView");

    }

    public void onLoaderReset(Loader<Cursor> loader) {
        this.onLoadData((Loader)null, (Cursor)null);
    }


    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The click is delegated first, then the result of super, which is false by default, is
        // returned.
        PageMenuConfig.onMenuClick(pageMenuConfigs,item,menuIds, this.getActivity());
        return super.onOptionsItemSelected(item);
    }


    public void onResume() {
        super.onResume();
        AppLog.d2(TAG,getClass().getSimpleName() + " onResume");

    }

    public void onStop() {
        super.onStop();
        AppLog.d2(TAG,getClass().getSimpleName() + " onStop");
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.d2(TAG,getClass().getSimpleName() + " onViewCreated");

        // Runs once the view from onCreateView exists.
        this.pageHelper.initViews();
    }

    /**
     * ToolbarCallback defaults return 0, null or do nothing; subclasses override the ones they
     * need.
     */
    @Override
    public int getCenterToolBarLayoutId() {
        return 0;
    }

    @Override
    public int getCollapsingLayoutId() {
        return 0;
    }

    @Override
    public int getNavigationIconId() {
        return 0;
    }

    @Override
    public String getTitleString() {
        return null;
    }

    @Override
    public void onCreateCenterToolBarView(View view) {
    }

    @Override
    public void onCreateContentView(View view) {
    }

    @Override
    public void onCreatecollapsingView(View view) {
    }

}
