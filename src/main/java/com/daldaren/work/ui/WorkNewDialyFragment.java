/*
 * Builds a routed tab page whose pager always starts with a daily WorkFragment and adds a web
 * fragment only when the app's page configuration for this route gives an OKR URL. onCreateView
 * reads the tab name from the arguments. onViewCreated then builds the pager and wires the write
 * button, which the page listener shows only on the first tab. The button opens a lazily created
 * popup whose day, week and month items open WriteWorkActivity with circle_type 1 and sub_type 0,
 * 1 or 2. Views are looked up through an id cache that onDestroyView clears.
 */
package com.daldaren.work.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.daldaren.basicres.ui.work.ViewPagerAdapter;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.AppPages;
import com.daldaren.component.commonlib.api.appdata.BasePageConfig;
import com.daldaren.component.commonlib.api.appdata.OkrData;
import com.daldaren.component.commonlib.api.appdata.WorkDailyConfig;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.work.R;

import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.router.EduWebUtils;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.work.ui.DailyPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/work/workDaily")
public final class WorkNewDialyFragment extends BasicNoToolBarFragment implements TabSwitchable, BackPressListener {

    /**
     * Maps a view id to the view found under the fragment's root; it is cleared in onDestroyView
     * so a destroyed view hierarchy is never returned.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Set in onCreateView from the arguments; it serves as the tab title and as the web fragment's
     * name.
     */
    @Nullable
    private String homeTabDataName;
    /**
     * Starts true and changes only through markCurrentTab.
     */
    private boolean currentTab = true;
    @Nullable
    private DailyPopupWindow dailyPopupWindow;


    /**
     * The web tab's URL is found by walking app pages, then the page-config map, then the entry
     * keyed by the "key_arouter_path" argument, then that entry's JSON content parsed as
     * WorkDailyConfig, then its OKR URL; a null at any step leaves only the daily tab.
     */
    private final void initTabViewpager() {
        ArrayList fragments = new ArrayList();
        fragments.add(WorkFragment.newDailyInstance(1));
        
        AppPages appPages = MyApplication.getApp().getAppPages();
        if (appPages != null) {
            HashMap<String, BasePageConfig> data = appPages.getPageConfig();
            if (data != null) {
                Bundle arguments = this.getArguments();
                String routePath = null;
                if (arguments != null) {
                    routePath = arguments.getString("key_arouter_path");
                }
                if (routePath != null) {
                    BasePageConfig bean = data.get(routePath);
                    if (bean != null) {
                        String content = bean.getContent();
                        if (content != null) {
                            WorkDailyConfig dailyConfig = (WorkDailyConfig) JsonUtils.fromJson(content, WorkDailyConfig.class);
                            if (dailyConfig != null) {
                                OkrData okrData = dailyConfig.getOkr();
                                if (okrData != null) {
                                    String url = okrData.getUrl();
                                    if (url != null) {
                                        String homeTabDataname = this.homeTabDataName;
                                        // This throws if no "HomeTabDatanName" argument was given,
                                        // so a route configured with a URL needs that argument;
                                        // onCreateView has already stored it because this runs
                                        // from onViewCreated.
                                        Intrinsics.checkNotNull(homeTabDataname);
                                        fragments.add(EduWebUtils.getEduWebFragment(url, homeTabDataname));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The titles come from a resource array and are paired with the fragment list inside the
        // adapter.
        String[] titles = this.getResources().getStringArray(R.array.works_brief_report_tabs);
        ((ViewPager)this._$_findCachedViewById(R.id.view_pager)).setAdapter(new ViewPagerAdapter(this.getChildFragmentManager(), fragments, titles));
        ((TabLayout)this._$_findCachedViewById(R.id.tablayout)).setupWithViewPager((ViewPager)this._$_findCachedViewById(R.id.view_pager));
        ((ViewPager)this._$_findCachedViewById(R.id.view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The write button is only shown on the first tab
                if (position == 0) {
                    ((ImageView)WorkNewDialyFragment.this._$_findCachedViewById(R.id.iv_work_write_daily)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView)WorkNewDialyFragment.this._$_findCachedViewById(R.id.iv_work_write_daily)).setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Static bridge used by the click lambda in onViewCreated.
     */
    private static final void onWriteDailyClick(WorkNewDialyFragment fragment, View view) {
        fragment.showDailyPop();
    }

    /**
     * requireContext throws if the fragment is not attached, so this must run only while it is
     * attached.
     */
    private final void startWriteWorkActivity(int circleType, int subType) {
        Intent intent = new Intent(this.requireContext(), WriteWorkActivity.class);
        intent.putExtra("circle_type", circleType);
        intent.putExtra("sub_type", subType);
        this.startActivity(intent);
    }

    @Nullable
    public final DailyPopupWindow getDailyPopupWindow() {
        return this.dailyPopupWindow;
    }

    public final void setDailyPopupWindow(@Nullable DailyPopupWindow popup) {
        this.dailyPopupWindow = popup;
    }

    /**
     * The popup is built once and reused on later calls; its listener maps the clicked view id to
     * a sub type: day gives 0, week gives 1 and month gives 2. A null view or any other id opens
     * nothing.
     */
    public final void showDailyPop() {
        int width = 0;
        if (this.dailyPopupWindow == null) {
            Context context = this.requireContext();
            int[] itemIds = new int[]{R.id.lin_daily_day, R.id.lin_daily_week, R.id.lin_daily_month};
            this.dailyPopupWindow = new DailyPopupWindow(context, itemIds);
            DailyPopupWindow popup = this.dailyPopupWindow;
            if (popup != null) {
                popup.setListener(new DailyPopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(@Nullable View view) {
                        // Boxing to Integer lets a null view fall through every comparison instead
                        // of matching.
                        Integer id = null;
                        if (view != null) {
                            id = view.getId();
                        }
                        int targetId = R.id.lin_daily_day;
                        if (id != null && id == targetId) {
                            WorkNewDialyFragment.this.startWriteWorkActivity(1, 0);
                        } else {
                            targetId = R.id.lin_daily_week;
                            if (id != null && id == targetId) {
                                WorkNewDialyFragment.this.startWriteWorkActivity(1, 1);
                            } else {
                                targetId = R.id.lin_daily_month;
                                if (id != null && id == targetId) {
                                    WorkNewDialyFragment.this.startWriteWorkActivity(1, 2);
                                }
                            }
                        }

                    }
                });
            }
        }

        DailyPopupWindow popupForWidth = this.dailyPopupWindow;
        if (popupForWidth != null) {
            width = popupForWidth.getWidth();
        }

        DailyPopupWindow popupToShow = this.dailyPopupWindow;
        if (popupToShow != null) {
            // Offsets are computed in pixels. For example, a 600 px popup at density 3 (50 dp =
            // 150 px) gets an x offset of -(600 - 150) = -450, which shifts it left. The y offset
            // of -272 dp (-816 px) moves it up from its default place below the button.
            popupToShow.showAsDropDown((ImageView)this._$_findCachedViewById(R.id.iv_work_write_daily), -(width - DeviceUtils.dpToPx(this.requireContext(), 50)), -DeviceUtils.dpToPx(this.requireContext(), 272));
        }

    }

    @Override
    @Nullable
    public String getTitleString() {
        // A null or empty name gives a null title.
        return !TextUtils.isEmpty(this.homeTabDataName) ? homeTabDataName : null;
    }

    @Override
    public boolean isCurrentTab() {
        return this.currentTab;
    }

    @Override
    public void markCurrentTab(boolean currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.requireContext()).inflate(R.layout.fragment_work_new_daily, container, false);
        Bundle arguments = this.getArguments();
        // The key must be spelled exactly as the caller spells it, or the name stays null.
        this.homeTabDataName = arguments != null ? arguments.getString("HomeTabDatanName") : null;
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This has to run here and not in onCreateView, because the cached lookup needs getView(),
        // which is still null there.
        this.initTabViewpager();
        ((ImageView)this._$_findCachedViewById(R.id.iv_work_write_daily)).setOnClickListener(v -> onWriteDailyClick(this, v));
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here makes the next view hierarchy do fresh lookups.
        this._$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view or finds it under the root. It returns null when there is no root or
     * no matching id, and it never caches a miss, so later calls try again. Callers cast and
     * dereference the result directly, so the ids they pass must exist in the layout.
     */
    @Nullable
    public View _$_findCachedViewById(int id) {
        Map cache = this.viewCache;
        View view = (View)cache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            if (view == null) {
                return null;
            }

            cache.put(id, view);
        }

        return view;
    }
}
