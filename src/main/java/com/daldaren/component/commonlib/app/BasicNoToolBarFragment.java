/*
 * Base fragment with no toolbar of its own; it borrows the host's toolbar when the host is a
 * BasicToolBarAppComapctActivity. In onViewCreated it installs that toolbar as the support action
 * bar. It also loads the menu list, menu ids and overflow icon from the application's page config,
 * keyed by the "pagemenu" argument or else by "key_arouter_path". onCreateOptionsMenu, enabled in
 * onCreate, then adds those menus, shows the host toolbar and, for a visible top-level fragment,
 * puts the center view and the title into it.
 */
package com.daldaren.component.commonlib.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.api.appdata.AppPages;
import com.daldaren.component.commonlib.api.appdata.BasePageConfig;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;

import f.q.g.a.message.callback.PageMenuCallback;
import app.util.AppLog;
import ui.toolbar2.MenuItemHelper;

import java.util.ArrayList;

/**
 * MVC Fragment基础类，不含toolbar
 * <p>
 * 1.根据AppPages配置获取自定义menu
 * <p>
 * 2.用于Toolbar的处理
 */
public abstract class BasicNoToolBarFragment extends Fragment {

    private static final String TAG ="BasicNoToolBarFragment";


    public String overflowIcon;
    public int[] menuIds;
    /**
     * Filled in onViewCreated from the page config; it stays null when there are no arguments, no
     * config or no matching route, and then no menus are added.
     */
    public ArrayList<PageMenuConfig> menuList;
    /**
     * Optional; passed to PageMenuConfig.onMenuClick on every item selection.
     */
    public PageMenuCallback onMenuClickInterface;




    /**
     * Replaces the center view in the host toolbar: children tagged with R.id.toolbar_center_rlly
     * are removed, then, for a non-zero layout id, a new view is inflated, tagged and added. Any
     * toolbar child with a non-null tag must hold an Integer, because the tag is cast.
     */
    private void addCenterView() {
        int resLayout = this.getCenterToolBarLayoutId();
        ViewGroup root = null;
        ViewGroup toolBar = this.getToolBarCompactActivity().getToolBar();
        if (toolBar != null) {
            //移除之前工具栏中的自定义view实例

            int i;
            // A layout id of 0 only removes the earlier center view.
            if (resLayout == 0) {
                for (i = 0; i < toolBar.getChildCount(); ++i) {
                    if (toolBar.getChildAt(i) != null && toolBar.getChildAt(i).getTag() != null && ((Integer) toolBar.getChildAt(i).getTag()).intValue() == R.id.toolbar_center_rlly) {
                        toolBar.removeViewAt(i);
                    }
                }
            } else {
                for (i = 0; i < toolBar.getChildCount(); ++i) {//防止多次添加
                    if (toolBar.getChildAt(i) != null && toolBar.getChildAt(i).getTag() != null && ((Integer) toolBar.getChildAt(i).getTag()).intValue() == R.id.toolbar_center_rlly) {
                        toolBar.removeViewAt(i);
                    }
                }

                // Inflated with no parent, so its layout params are set by hand before it is
                // added.
                View mycenterView = ((LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resLayout, root);
                mycenterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                mycenterView.setTag(Integer.valueOf(R.id.toolbar_center_rlly));
                toolBar.addView(mycenterView);
                // This hook runs after the view is in the toolbar; by default it tints the view's
                // buttons.
                this.onCreateCenterToolBarView(mycenterView);
            }

        }
    }

    private void setTitle() {
        AppLog.d2(TAG,getClass().getSimpleName() + " setTitle");
        if (this.getToolBarCompactActivity().getToolBar() != null) {
            // A non-empty string title takes priority; the resource id is used only when it is
            // positive.
            if (!TextUtils.isEmpty(this.getTitleString())) {
                AppLog.d2(TAG,getClass().getSimpleName() + " setTitle:"+this.getTitleString());

                this.getToolBarCompactActivity().getToolBar().setTitle(this.getTitleString());
            } else if (this.getTitleStringId() > 0) {
                AppLog.d2(TAG,getClass().getSimpleName() + " setTitle id:"+this.getString(this.getTitleStringId()));

                this.getToolBarCompactActivity().getToolBar().setTitle(this.getTitleStringId());
            }
        }

    }

    public PageMenuCallback getOnMenuClickInterface() {
        return onMenuClickInterface;
    }

    public BasicToolBarAppComapctActivity getToolBarCompactActivity() {
        // When the host is not a BasicToolBarAppComapctActivity, each call creates a new anonymous
        // instance that is never started, with layout and title ids of 0.
        return (this.getActivity() instanceof BasicToolBarAppComapctActivity) ? (BasicToolBarAppComapctActivity) this.getActivity() : new BasicToolBarAppComapctActivity() {
            public int getLayoutId() {
                return 0;
            }

            public int getTitleStringId() {
                return 0;
            }
        };
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.d2(TAG,getClass().getSimpleName() + " onActivityCreated");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        AppLog.d2(TAG,getClass().getSimpleName() + " onAttach");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d2(TAG,getClass().getSimpleName() + " onCreate");

        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    public void onCreateCenterToolBarView(View view) {
        MenuItemHelper.getInstance().tintButtons(getActivity(),view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppLog.d2(TAG,getClass().getSimpleName() + " onCreateOptionsMenu menusize: "+(menuList==null?0:menuList.size()));
        if ((menuList != null) && (menuList.size() > 0)) {
            PageMenuConfig.setOverflowIcon(this, this.getToolBarCompactActivity().getToolBar(), overflowIcon, menuList);
            PageMenuConfig.addToolbarMenus(this, menuList, menu, menuIds);
        }

        if (this.getActivity() instanceof BasicToolBarAppComapctActivity) {
            this.getToolBarCompactActivity().showToolbar();
            // Only a top-level fragment whose user-visible hint is true writes its center view and
            // title, so child fragments and hidden pages leave the host toolbar as it is.
            if (this.getParentFragment() == null && this.getUserVisibleHint()) {
                this.addCenterView();
                this.setTitle();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d2(TAG,getClass().getSimpleName() + " onDestroy");
        // Passed to the application's watcher only when one exists.
        if (MyApplication.getApp().getWatcher() != null) {
            MyApplication.getApp().getWatcher().watch(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.d2(TAG,getClass().getSimpleName() + " onDestroyView");
    }


    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Unlike BasicFragment, the optional click callback is passed as well; the result of super
        // is returned.
        PageMenuConfig.onMenuClick(menuList, item, menuIds, getActivity(), onMenuClickInterface);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d2(TAG,getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d2(TAG,getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.d2(TAG,getClass().getSimpleName() + " onStop");
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        BasicToolBarAppComapctActivity activity = this.getToolBarCompactActivity();

        // Skipped when the host has no toolbar; otherwise the host's toolbar setup runs after the
        // toolbar becomes the support action bar.
        Toolbar toolbar = activity.getToolBar();
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);//添加自定义的actionbar
            activity.basicTooBarObject.setupToolbar();
        }

        Bundle args = this.getArguments();
        if (args != null) {
            AppPages appPages = MyApplication.getApp().getAppPages();
            if (appPages != null && appPages.getPageConfig() != null) {
                // Example: an empty "pagemenu" with "key_arouter_path" set to "/main/home" looks
                // up the config under "/main/home". With neither set, only a log line is written
                // and the menu fields stay as they were.
                String routerPath = args.getString("pagemenu");//菜单级别
                if (TextUtils.isEmpty(routerPath)) {
                    routerPath = args.getString("key_arouter_path"); //如果不设置菜单级别，则需要获取路由级别获取菜单构建
                }

                if (!TextUtils.isEmpty(routerPath)) {
                    AppLog.d2(TAG,"onViewCreated：" + getClass().getSimpleName()  + "，routerPath:" + routerPath);

                    // A route with no config leaves menuList, menuIds and overflowIcon unchanged.
                    BasePageConfig basePageConfig = appPages.getPageConfig().get(routerPath);
                    if (basePageConfig != null) {
                        this.menuList = basePageConfig.getMenus();
                        this.menuIds = PageMenuConfig.getToolbarMenuIds(this.menuList);
                        this.overflowIcon = basePageConfig.getOverflowIcon();
                    }
                }else {
                    AppLog.d2(TAG,"onViewCreated：没有配置菜单路由");

                }
            }
        }
        AppLog.d2(TAG,getClass().getSimpleName() + " onViewCreated");
    }

    public void setOnMenuClickInterface(PageMenuCallback onMenuClickInterface) {
        this.onMenuClickInterface = onMenuClickInterface;
    }

    public int getCenterToolBarLayoutId() {
        return 0;
    }

    public String getTitleString() {
        return null;
    }

    public int getTitleStringId() {
        return 0;
    }
}
