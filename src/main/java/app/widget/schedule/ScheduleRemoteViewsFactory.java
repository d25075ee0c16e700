/*
 * Supplies the rows of the schedule widget's list and refreshes the widget's header at the same
 * time. The system calls onCreate and then onDataSetChanged, and both run refreshWidget. When the
 * user is neither logged in nor offline, refreshWidget shows a header that opens the main screen
 * and empties the list. Otherwise it loads the schedule list from ScheduleDataService, sets up the
 * header clicks and shows the item count. getCount and getViewAt read that shared list, so a
 * refresh has to run before any rows are asked for.
 */
package app.widget.schedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleDetailBean;
import com.daldaren.yuntongxun.sdk.appwidget.schedule.ScheduleDataService;
import com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;

import app.common.util.ServiceProvider;
import app.util.AppLog;
import app.util.AppInfo;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * app组件的小部件
 */
public final class ScheduleRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Log tag used by every log call here and returned by getTAG.
     */
    private final String TAG = "ListRemoteViewsFactory";
    /**
     * Set by refreshWidget or setScheduleList, and read by getCount and getViewAt; it may be null
     * until the first refresh.
     */
    private ArrayList<ScheduleDetailBean> mScheduleList;
    private Context mContext;
    /**
     * Boxed so that a missing intent can leave it null; the header is only updated when it is not
     * null.
     */
    private Integer appWidgetId;

    public ScheduleRemoteViewsFactory(Context applicationContext, Intent intent) {
        mContext = applicationContext;
        // A missing intent gives null, while an intent without the extra gives
        // INVALID_APPWIDGET_ID, which is not null and still reaches partiallyUpdateAppWidget.
        appWidgetId = intent != null ? intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) : null;
    }

    public final void refreshWidget() {
        // This branch runs only when the user is both logged out and not offline; being offline
        // still lets the cached schedule load.
        if (!ServiceProvider.getAccountManager().hasLogin(mContext) && !OfflineBroadcastManager.isOffline()) {
            AppLog.e2(TAG, "还未登录");
            if (appWidgetId != null) {
                // Unboxes the field into a local int for the update call; the field was checked
                // non-null just above.
                int appWidgetId = this.appWidgetId;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_schedule_large_layout);
                // An implicit action built from the app's package name, so the click goes to
                // whichever activity declares it.
                Intent intent = new Intent(AppInfo.getPackageName() + ".phone.action.MAIN_ACTIVITY");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(R.id.rel_appwidget_schedule_root, pendingIntent);
                rv.setViewVisibility(R.id.tv_appwidget_schedule_count, View.GONE);
                rv.setViewVisibility(R.id.iv_appwidget_schedule_create, View.GONE);
                // A partial update changes only the click handler and the two visibilities, and
                // leaves the rest of the widget's views as they are.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
            }
            // Clearing the list makes getCount return 0, so the list shows its empty view after
            // logout.
            if (mScheduleList != null) {
                mScheduleList.clear();
            }
            return;
        }
        // Replaces the list reference on every refresh; a null result makes getCount return 0.
        mScheduleList = ScheduleDataService.Companion.getScheduleList();
        if (appWidgetId != null) {
            int appWidgetId = this.appWidgetId;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_schedule_large_layout);
            Intent intent = new Intent(mContext, ScheduleHomeActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
            PendingIntent scheduleListIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent createSchedule = new Intent(mContext, CreateScheduleActivity.class);
            createSchedule.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
            // Both PendingIntents use request code 0 but target different activities, so they stay
            // separate. FLAG_UPDATE_CURRENT refreshes their widget-id extra.
            PendingIntent createScheduleIntent = PendingIntent.getActivity(mContext, 0, createSchedule, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.rel_appwidget_schedule_root, scheduleListIntent);
            rv.setOnClickPendingIntent(R.id.iv_appwidget_schedule_create, createScheduleIntent);
            rv.setViewVisibility(R.id.iv_appwidget_schedule_create, View.VISIBLE);
            // The count label is shown only for a non-empty list; for example, 3 schedules puts 3
            // into the count string, and 0 or null hides the label.
            if (mScheduleList != null && mScheduleList.size() != 0) {
                rv.setTextViewText(R.id.tv_appwidget_schedule_count, mContext.getString(R.string.txt_appwidget_schedule_count, mScheduleList != null ? mScheduleList.size() : null));
                rv.setViewVisibility(R.id.tv_appwidget_schedule_count, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.tv_appwidget_schedule_count, View.GONE);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
            AppLog.d2(TAG, "update schedule widget success");
        }
    }

    public final String getTAG() {
        return TAG;
    }

    public final Integer getAppWidgetId() {
        return appWidgetId;
    }

    public final void setAppWidgetId(Integer appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public final ArrayList<ScheduleDetailBean> getScheduleList() {
        return mScheduleList;
    }

    public final void setScheduleList(ArrayList<ScheduleDetailBean> mScheduleList) {
        this.mScheduleList = mScheduleList;
    }

    @Override
    public int getCount() {
        return mScheduleList != null ? mScheduleList.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews itemView = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_schedule_layout_item);
        // Returns a blank item layout if the position is past the end, for example when the list
        // was cleared between getCount and this call.
        if (mScheduleList != null && mScheduleList.size() > position) {
            ScheduleDetailBean schedule = mScheduleList.get(position);
            itemView.setTextViewText(R.id.tv_appwidget_schedule_content, schedule.getTitle());
            itemView.setTextViewText(R.id.tv_appwidget_schedule_date, TimeUtils.formatDayPeriod(schedule.getStartTime(), schedule.getEndTime(), Calendar.getInstance()));
            // A schedule is shown in the darker colour only while its status is 0 and its end time
            // is still ahead; finished or other statuses are greyed.
            if (schedule.getStatus() == 0 && System.currentTimeMillis() < schedule.getEndTime()) {
                itemView.setTextColor(R.id.tv_appwidget_schedule_content, mContext.getResources().getColor(R.color.color_333333));
            } else {
                itemView.setTextColor(R.id.tv_appwidget_schedule_content, mContext.getResources().getColor(R.color.color_888888));
            }
            // The extras are merged into the list's pending-intent template when the row is
            // tapped. They carry the widget id, the schedule id and title, and the whole bean,
            // which therefore has to be storable as an Intent extra.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            fillInIntent.putExtra("key_work_origin_id", schedule.getId());
            fillInIntent.putExtra("key_meeting_info", schedule.getTitle());
            fillInIntent.putExtra("key_content", schedule);
            itemView.setOnClickFillInIntent(R.id.rel_appwidget_schedule_content, fillInIntent);
        }
        return itemView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
        AppLog.d2(TAG, "onCreate");
        // The first refresh happens here, so the list is filled before the first getCount.
        refreshWidget();
    }

    @Override
    public void onDataSetChanged() {
        AppLog.d2(TAG, "onDataSetChanged appWidgetId is " + appWidgetId);
        // Runs each time the widget manager signals a data change for the list, such as the notify
        // in ScheduleWidgetUpdater; it re-reads the schedule list.
        refreshWidget();
    }

    @Override
    public void onDestroy() {
        AppLog.d2(TAG, "onDestroy");
    }


}
