/*
 * Builds the complete schedule widget layout for each given widget id. The header shows today's
 * weekday and day of month, the list is backed by the list service, with an empty view and a tap
 * template for its rows. The constructor updates every id at once. Each update ends by signalling
 * a data change, which makes the list's factory reload its rows.
 */
package app.widget.schedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.appwidget.schedule.ScheduleAppWidgetListViewService;
import com.daldaren.yuntongxun.sdk.ui.schedule.ScheduleDetailActivity;

import java.util.Calendar;

public final class ScheduleWidgetUpdater {
    private final RemoteViews remoteViews;

    /**
     * A null id array updates nothing; otherwise each id gets its own views through
     * updateAppWidget.
     */
    public ScheduleWidgetUpdater(Context context, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_large_layout);
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Builds a fresh RemoteViews for each call, so no widget shares mutated views with another.
     */
    public final void updateAppWidget(Context context,
                                      AppWidgetManager appWidgetManager,
                                      int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_large_layout);

        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String weekLabel = "周";
        // Maps the weekday to its Chinese label; weekLabel is always assigned because DAY_OF_WEEK is
        // always one of these seven.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                weekLabel = "" + "周" + '一';
                break;
            case Calendar.TUESDAY:
                weekLabel = "" + "周" + '二';
                break;
            case Calendar.WEDNESDAY:
                weekLabel = "" + "周" + '三';
                break;
            case Calendar.THURSDAY:
                weekLabel = "" + "周" + '四';
                break;
            case Calendar.FRIDAY:
                weekLabel = "" + "周" + '五';
                break;
            case Calendar.SATURDAY:
                weekLabel = "" + "周" + '六';
                break;
            case Calendar.SUNDAY:
                weekLabel = "" + "周" + '日';
                break;
        }
        views.setTextViewText(R.id.tv_appwidget_schedule_week, weekLabel);

        // DAY_OF_MONTH runs from 1 to 31; on the 7th the label reads "7".
        int date = cal.get(Calendar.DAY_OF_MONTH);
        views.setTextViewText(R.id.tv_appwidget_schedule_day, String.valueOf(date));

        Intent intent = new Intent(context, ScheduleAppWidgetListViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so writing the intent's own URI into its data makes each
        // widget id's adapter intent distinct, and the system does not reuse one factory for
        // several widgets.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.lv_appwidget_schedule_data, intent);

        // the cell if no data
        views.setEmptyView(R.id.lv_appwidget_schedule_data, R.id.rel_appwidget_schedule_no_data);


        // Only a template: each row's fill-in intent adds the schedule extras when tapped.
        Intent clickIntentTemplate = new Intent(context, ScheduleDetailActivity.class);

        PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.lv_appwidget_schedule_data, clickPendingIntentTemplate);

        // A full update replaces everything previously set on this widget with these views.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // Triggers onDataSetChanged in the list's factory, which reloads the schedule rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_appwidget_schedule_data);
    }

}
