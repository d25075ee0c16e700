package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Contacts tab of a started app, its header entries, the screens they open and the contact picker. */
public final class ContactsFlow {
    private ContactsFlow() {
    }

    /** Signs in as alice and shows the Contacts tab. */
    public static Fragment openContacts() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        return ContactsTabTest.openTab(home, "/home/contactList");
    }

    /** Pulls the Contacts list down, as a user does, until those friends are stored on the phone. */
    public static void syncFriends(Fragment tab, String... usernames) {
        ((SwipeRefreshView) tab.getView().findViewById(R.id.swiperefreshLayout)).refreshListener.onRefresh();
        assertTrue("friends synced " + Arrays.toString(usernames), StartFlow.waitFor(() -> {
            for (String u : usernames) {
                if (!EduContacts.isFriend(tab.getContext(), u)) {
                    return false;
                }
            }
            return true;
        }, 5000));
    }

    /** The header entry of that id once the list shows it, or null. */
    public static View header(Fragment tab, int id) {
        View[] found = new View[1];
        StartFlow.waitFor(() -> (found[0] = tab.getView().findViewById(id)) != null, 3000);
        return found[0];
    }

    /** Presses the view and returns the screen of that class it starts, created. */
    public static <T extends Activity> T press(View view, Class<T> screen) {
        StartFlow.startedIntents();
        view.performClick();
        return opened(screen);
    }

    /** The screen of that class started since the last look, created; fails if none. */
    public static <T extends Activity> T opened(Class<T> screen) {
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The position of the list row whose R.id.name shows that text, once listed; -1 if none. */
    public static int row(ListView list, String name) {
        int[] at = {-1};
        StartFlow.waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, list);
                TextView text = v == null ? null : v.findViewById(R.id.name);
                if (text != null && name.contentEquals(text.getText())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 5000);
        return at[0];
    }

    /** Ticks the contacts of those names in the picker and presses its submit button. */
    public static void pick(PickContactGroupActivity picker, String... names) {
        ListView list = picker.findViewById(R.id.contacts_refresh_list);
        List<String> wanted = Arrays.asList(names);
        for (String name : wanted) {
            int at = row(list, name);
            assertTrue(name + " offered by the picker", at >= 0);
            list.getAdapter().getView(at, null, list).performClick();
        }
        StartFlow.startedIntents();
        shadowOf(picker).clickMenuItem(R.id.submit_btn);
    }

    /** Hands the result the finished screen set back to the screen that started it, as the system does. */
    public static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.getClass().getSimpleName() + " finished", StartFlow.waitFor(finished::isFinishing, 3000));
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
