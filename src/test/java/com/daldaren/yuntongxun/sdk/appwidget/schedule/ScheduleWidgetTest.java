/*
 * Checks that the schedule home-screen widget shows a schedule stored today on the test server,
 * and that its header opens schedule home for that widget. The test signs in and seeds a schedule.
 * It then plays the launcher: it registers the provider, creates a widget, catches the
 * data-service start the creation causes and runs it by hand. Next it builds the list service's
 * row factory and polls the rendered rows for the title. Finally it finds the header's pending
 * intent, sends it and checks the widget id reaches the first fragment of the opened screen.
 */
package com.daldaren.yuntongxun.sdk.appwidget.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import appserver.DiskHandlers;

import java.util.ArrayList;

/** The home-screen schedule widget, placed after sign-in: it lists today's schedules from the server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWidgetTest {

    @Test
    public void widgetListsTodaysSchedule() throws Exception {
        // The widget is only placed after sign-in, and the schedule below is stored under the same
        // user, alice.
        StartFlow.startToHome("alice", "alice1");
        long now = System.currentTimeMillis();
        // The nanoTime suffix makes the title unique, so a match cannot come from a schedule
        // another test left on the server.
        String title = "Widget standup " + System.nanoTime();
        // The JSON record starts at the current time and ends 3600000 ms (one hour) later.
        DiskHandlers.instance.schedules("alice").add("{\"id\":\"w" + now + "\",\"title\":\"" + title
                + "\",\"startTime\":" + now + ",\"endTime\":" + (now + 3600000) + "}");

        // The launcher's part: the provider of the manifest is offered and a widget of it placed.
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(StartFlow.app()));
        // The shadow manager must list the provider as installed before a widget of it can be
        // created.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(StartFlow.app(), ScheduleAppWidgetProvider.class);
        launcher.addInstalledProvider(info);
        // createWidget returns the new widget's id; the loop below expects the provider's reaction
        // to have started ScheduleDataService.
        int id = launcher.createWidget(ScheduleAppWidgetProvider.class, R.layout.appwidget_schedule_large_layout);
        Intent update = null;
        // Drains every started service intent and keeps the last one aimed at ScheduleDataService;
        // intents without a component or for other classes are skipped.
        for (Intent i; (i = shadowOf(StartFlow.app()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && ScheduleDataService.class.getName().equals(i.getComponent().getClassName())) {
                update = i;
            }
        }
        assertNotNull("widget update started", update);
        // The update must be for exactly this widget: an id array of length one holding id.
        assertArrayEquals(new int[] {id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        // Robolectric does not run started services itself, so the service is built from the
        // caught intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(ScheduleDataService.class, update).create().startCommand(0, 1);

        // The launcher's list: the widget's list service, as the widget's remote adapter names it.
        Intent list = new Intent(StartFlow.app(), ScheduleAppWidgetListViewService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The list service is built from the same intent the launcher would use, so the factory is
        // tied to this widget's id.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ScheduleAppWidgetListViewService.class, list)
                .create().get().onGetViewFactory(list);
        // onCreate must come before onDataSetChanged and getCount, following the
        // RemoteViewsFactory lifecycle.
        rows.onCreate();
        // Polls for up to 5000 ms. Each pass reloads the data, applies every row's RemoteViews
        // into a throwaway FrameLayout and searches the rendered tree's text for the title. The
        // reload repeats because the service's fetch can finish after the first pass.
        assertTrue("today's schedule in the widget", StartFlow.waitFor(() -> {
            rows.onDataSetChanged();
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < rows.getCount(); i++) {
                shown.append(StartFlow.viewTree(rows.getViewAt(i).apply(StartFlow.app(), new FrameLayout(StartFlow.app()))));
            }
            return shown.toString().contains(title);
        }, 5000));

        // A tap on the widget's header sends the header's pending intent (the launcher's part): schedule
        // home opens, and its first tab is told the widget's id.
        StartFlow.startedIntents();
        // FLAG_NO_CREATE makes this return null unless a matching pending intent already exists,
        // so it finds the one the widget set on its header. Matching uses request code 0 and the
        // component, not the extras.
        PendingIntent header = PendingIntent.getActivity(StartFlow.app(), 0, new Intent(StartFlow.app(), ScheduleHomeActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull("header click set", header);
        header.send();
        Intent open = StartFlow.awaitStarted(ScheduleHomeActivity.class, 3000, new ArrayList<>());
        assertNotNull("schedule home opened", open);
        ScheduleHomeActivity home = Robolectric.buildActivity(ScheduleHomeActivity.class, open).setup().get();
        // The id read from the first fragment's arguments must equal the widget id created above.
        assertEquals(id, home.getFragments().get(0).requireArguments().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
    }
}
