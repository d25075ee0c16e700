/*
 * Shows a calendar above two tabbed schedule lists and keeps the lists in step with the selected
 * day. onCreate reads an app widget id from the launching intent, builds the views and both
 * fragments through initView and initTabViewpager, then asks AppWidgetUtils to update that widget.
 * Picking a day refreshes the toolbar title and date label and pushes the day's timestamp to every
 * fragment. The create button opens CreateScheduleActivity through a result launcher, and a
 * RESULT_OK return makes the first tab's fragment refresh.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule.home;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.daldaren.basicres.ui.work.ViewPagerAdapter;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.CalendarSettingActivity;
import com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity;

import app.util.AppWidgetUtils;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ARouter path under which other modules can open this screen without referencing the class.
 */
@Route(path = "/schedule/ScheduleHomeActivity")
public final class ScheduleHomeActivity extends BasicToolBarAppComapctActivity implements CalendarView.OnCalendarSelectListener {
    public static final Companion Companion = new Companion();

    public CalendarView mCalendarView;
    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    public TextView mChooseDate;
    public ArrayList<Fragment> fragments;
    public ScheduleAdapter mAdapter;
    private int appWidgetId;
    /**
     * Maps view ids to views already found, so getCachedView runs findViewById only once per id
     * that exists.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Reloads the schedule list once a new schedule has been created
    private final ActivityResultLauncher<Intent> createScheduleLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // Index 0 is the widget-aware fragment added first in
                            // initTabViewpager, so this cast depends on that add order. The
                            // callback can only fire after onCreateClick, which is wired up after
                            // fragments is filled.
                            ScheduleFragment scheduleFragment = (ScheduleFragment) getFragments().get(0);
                            scheduleFragment.refresh();
                        }
                    });

    public final int getAppWidgetId() {
        return this.appWidgetId;
    }

    public final void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public final ArrayList<Fragment> getFragments() {
        return this.fragments;
    }

    public final void setFragments(ArrayList<Fragment> arrayList) {
        this.fragments = arrayList;
    }

    public final ScheduleAdapter getMAdapter() {
        return this.mAdapter;
    }

    public final void setMAdapter(ScheduleAdapter scheduleAdapter) {
        this.mAdapter = scheduleAdapter;
    }

    public final CalendarView getMCalendarView() {
        return this.mCalendarView;
    }

    public final void setMCalendarView(CalendarView calendarView) {
        this.mCalendarView = calendarView;
    }

    public final ViewPager getMViewPager() {
        return this.mViewPager;
    }

    public final void setMViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    public final TabLayout getMTabLayout() {
        return this.mTabLayout;
    }

    public final void setMTabLayout(TabLayout tabLayout) {
        this.mTabLayout = tabLayout;
    }

    public final void setMChooseDate(TextView textView) {
        this.mChooseDate = textView;
    }

    public final TextView getMChooseDate() {
        return this.mChooseDate;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A missing "appWidgetId" extra yields AppWidgetManager.INVALID_APPWIDGET_ID; this value
        // is then handed to the first-tab fragment, updateWidget and the create-schedule intent
        // unchanged. It is read before initView, which builds that fragment.
        this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        // initView must run after appWidgetId is set, since it passes the id into the first tab's
        // fragment.
        initView();
        AppWidgetUtils appWidgetUtils = AppWidgetUtils.INSTANCE;
        // The widget update runs with whatever id was read, including INVALID_APPWIDGET_ID when
        // the extra was absent.
        appWidgetUtils.updateWidget(this, this.appWidgetId);
    }

    public final void initView() {
        setMCalendarView((CalendarView) findViewById(R.id.calendarView));
        setMChooseDate((TextView) findViewById(R.id.tv_choose_date));
        setMViewPager((ViewPager) findViewById(R.id.viewPager));
        setMTabLayout((TabLayout) findViewById(R.id.tabLayout));
        // Needs mCalendarView, mViewPager and mTabLayout, so it must follow the findViewById calls
        // above.
        initTabViewpager();
        getMCalendarView().setOnCalendarSelectListener(this);
        ((ImageView) getCachedView(R.id.schedule_icon_create)).setOnClickListener(view -> onCreateClick());

        // Fills the title and date label from the calendar's current selection rather than waiting
        // for a select callback.
        Calendar selectedCalendar = getMCalendarView().getSelectedCalendar();
        refreshDateDisplay(selectedCalendar);
    }

    private void initTabViewpager() {
        // Tab titles are handed to ViewPagerAdapter together with the fragment list, so the array
        // and the list are paired by position.
        String[] stringArray = getResources().getStringArray(R.array.schedule_home_tab);
        Calendar selectedCalendar = getMCalendarView().getSelectedCalendar();
        long timestamp = toTimestamp(selectedCalendar);
        setFragments(new ArrayList<>());
        // Both fragments start at the same timestamp; only this first one receives the widget id.
        getFragments().add(ScheduleFragment.Companion.newInstanceWithWidget(timestamp, 0, this.appWidgetId));
        getFragments().add(ScheduleFragment.Companion.newInstance(timestamp, 1));
        getMViewPager().setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), getFragments(), stringArray));
        getMTabLayout().setupWithViewPager(getMViewPager());
        getMViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // The create button is only shown on the first tab
            @Override
            public void onPageSelected(int position) {
                // Position 1 hides the create button and any other position shows it again.
                if (position == 1) {
                    ((ImageView) ScheduleHomeActivity.this.getCachedView(R.id.schedule_icon_create)).setVisibility(View.GONE);
                } else {
                    ((ImageView) ScheduleHomeActivity.this.getCachedView(R.id.schedule_icon_create)).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        refreshDateDisplay(calendar);
        long timestamp = toTimestamp(calendar);
        // Every entry in fragments is cast to CalendarBaseFragment, so any fragment added in
        // initTabViewpager must extend it or this loop throws ClassCastException.
        for (Fragment fragment : getFragments()) {
            CalendarBaseFragment baseFragment = (CalendarBaseFragment) fragment;
            baseFragment.onDateChanged(timestamp);
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    private final void onCreateClick() {
        // The intent comes from CreateScheduleActivity.Companion and carries the widget id, so a
        // schedule created here is tied to the same widget.
        this.createScheduleLauncher.launch(CreateScheduleActivity.Companion.startActivity(this, this.appWidgetId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_home;
    }

    public final void refreshDateDisplay(Calendar calendar) {
        // Title is the year, "年", the month and "月", with the month unpadded as returned by the
        // calendar.
        getToolBar().setTitle(calendar.getYear() + "年" + calendar.getMonth() + "月");
        getMChooseDate().setText(buildDateLabel(calendar));
    }

    private String buildDateLabel(Calendar calendar) {
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // The "今天·" prefix is added only when the selected day is the current day.
        String today = calendar.isCurrentDay() ? "今天·" : "";

        String label = today + month + "月" + day + "日 周";

        // getWeek values 0 to 6 map to 日 (Sunday) through 六; any other value leaves the label
        // ending in "周".
        switch (calendar.getWeek()) {
            case 0: label += "日"; break;
            case 1: label += "一"; break;
            case 2: label += "二"; break;
            case 3: label += "三"; break;
            case 4: label += "四"; break;
            case 5: label += "五"; break;
            case 6: label += "六"; break;
        }
        return label;
    }

    private long toTimestamp(Calendar calendar) {
        // Rebuilds the day as a "年月日" string with unpadded month and day and converts it with
        // TimeUtils, so the result is exactly what that parser yields for this format.
        return TimeUtils.parseChineseDateToMillis(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日").longValue();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.schedule_home_toolbar_menus, menu);
        // The inflated menu supplies menu_schedule_setting, which onOptionsItemSelected checks
        // for.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the settings item is handled here; every item is still passed on to the superclass.
        if (menuItem.getItemId() == R.id.menu_schedule_setting) {
            CalendarSettingActivity.Companion.startActivity(this);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * After clearing, the next getCachedView call for each id does a fresh findViewById.
     */
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns null for an id not in the layout and does not cache that miss, so such ids are
     * looked up again on every call.
     */
    public View getCachedView(int id) {
        View view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                this.viewCache.put(Integer.valueOf(id), findViewById);
                view = findViewById;
            } else {
                return null;
            }
        }
        return view;
    }

    /**
     * Static entry point that starts the screen with no "appWidgetId" extra, so onCreate falls
     * back to INVALID_APPWIDGET_ID.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void startActivity(Context context) {
            Intent intent = new Intent(context, ScheduleHomeActivity.class);
            context.startActivity(intent);
        }
    }
}
