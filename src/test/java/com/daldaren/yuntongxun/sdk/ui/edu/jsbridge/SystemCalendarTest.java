/*
 * Opens an events page and makes a synchronous route.addSystemCalendar call with a title. It then
 * finds the first ACTION_INSERT intent among those the app started and checks that it targets the
 * calendar's events URI and carries the title as the event title extra.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.provider.CalendarContract;

import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web page's route.addSystemCalendar opens the system calendar's new-event screen with the title. */
@RunWith(RobolectricTestRunner.class)
public class SystemCalendarTest {

    @Test
    public void pageAddsEventToSystemCalendar() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/events.html");
        WebFlow.callSync(WebFlow.webView(page), "route", "addSystemCalendar", "{\"title\":\"Board meeting\"}");
        // Filtering by action, rather than taking the last started intent, skips any other intents
        // started on the way; orElse(null) lets assertNotNull below fail with its message.
        Intent insert = StartFlow.startedIntents().stream()
                .filter(i -> Intent.ACTION_INSERT.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull("system calendar opened", insert);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Board meeting", insert.getStringExtra(CalendarContract.Events.TITLE));
    }
}
