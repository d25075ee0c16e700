/*
 * Checks the group screens reached from the Contacts header: the group list, the group chat's info
 * screen, renaming, adding and removing members, muting, handing over, quitting and reporting.
 * Groups are made through the API with createGroup as the owner each test needs, and then opened
 * through the UI with openGroupInfo. Results are checked by polling the server's group record as
 * bob, which is why bob is a member of every group here. Dialogs and member lists are driven by
 * the shared helpers confirmDialog and pickMember.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.group.GroupManagementActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.group.GroupMuteSettingActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemoteGroupsActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Groups from the Contacts header: the list, the group chat's info screen, renaming, adding and
 * removing members, muting and handing over, and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    /** Creates a group on the stand-in as that user (the creator owns it) and returns its id. */
    public static String createGroup(String user, String password, String name, String... members) throws Exception {
        // Builds the quoted, comma-separated member list; for ("alice", "carol") it gives
        // "alice","carol", and with no members it gives an empty array. Names are put in
        // unescaped.
        StringBuilder list = new StringBuilder();
        for (String m : members) {
            list.append(list.length() > 0 ? "," : "").append('"').append(m).append('"');
        }
        String reply = ContactsTabTest.asUser(user, password, "/api/createGroup",
                "{\"name\":\"" + name + "\",\"members\":[" + list + "]}");
        // The greedy prefix makes the last "id" in the reply the one captured; a reply with no
        // "id" comes back whole.
        return reply.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
    }

    /** The group as the stand-in keeps it, asked as bob (a member in every test here). */
    private static String serverGroup(String id) {
        // Failures become the exception text, so callers can poll inside waitFor lambdas that
        // cannot throw checked exceptions.
        try {
            return ContactsTabTest.asUser("bob", "bob123", "/api/groupInfo/" + id, "{}");
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** Contacts header "groups", the group of that name in the list, its chat and the chat's group info. */
    public static GroupInfoActivity openGroupInfo(Fragment tab, String name) {
        View groups = ContactsFlow.header(tab, R.id.contact_header_groups_layout);
        RemoteGroupsActivity list = ContactsFlow.press(groups, RemoteGroupsActivity.class);
        ListView rows = list.findViewById(R.id.pull_refresh_list);
        // The row whose text matches the group name; a negative index means the group is not
        // listed.
        int at = ContactsFlow.row(rows, name);
        assertTrue(name + " listed", at >= 0);
        StartFlow.startedIntents();
        // The clicked view is built fresh from the adapter, and the index is passed as both
        // position and id.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        MessageActivity chat = ContactsFlow.opened(MessageActivity.class);
        // A condition that is never true turns waitFor into a plain 200 ms wait, giving the chat
        // time to set up its toolbar before the menu is read.
        StartFlow.waitFor(() -> false, 200);
        Menu menu = chat.getBasicFragment().getToolbar().getMenu();
        assertNotNull("group info in the chat toolbar", menu.findItem(MessageFragment.REQUEST_GROUP_INFO));
        StartFlow.startedIntents();
        menu.performIdentifierAction(MessageFragment.REQUEST_GROUP_INFO, 0);
        GroupInfoActivity info = ContactsFlow.opened(GroupInfoActivity.class);
        TextView title = info.findViewById(R.id.groupNameTextView);
        // Waiting for the title to show the name confirms that the info screen has loaded this
        // group.
        assertTrue("group info shows the name", StartFlow.waitFor(() -> name.contentEquals(title.getText()), 5000));
        return info;
    }

    /** Presses the OK button of the dialog the screen just showed, after typing text into it if given. */
    private static void confirmDialog(String text) {
        // The latest dialog shown is assumed to be the one the last click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog shown", dialog);
        // A null text presses OK without typing, as when confirming a quit.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.dialog_desc)).setText(text);
        }
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void groupListOpensGroupInfo() throws Exception {
        StartFlow.server().addUser("carol", "carol1", "Carol");
        createGroup("bob", "bob123", "Design team", "alice", "carol");
        GroupInfoActivity info = openGroupInfo(ContactsFlow.openContacts(), "Design team");
        TextView count = info.findViewById(R.id.groupMembersCount);
        // Three is the creator bob plus alice and carol.
        String three = info.getString(R.string.group_members_count, 3);
        assertTrue("three members", StartFlow.waitFor(() -> three.contentEquals(count.getText()), 3000));
    }

    @Test
    public void ownerRenamesGroup() throws Exception {
        String id = createGroup("alice", "alice1", "Old name", "bob");
        GroupInfoActivity info = openGroupInfo(ContactsFlow.openContacts(), "Old name");
        // Clicking the name row opens the rename dialog; the new name is typed into it and
        // confirmed.
        info.findViewById(R.id.groupNameLayout).performClick();
        confirmDialog("New name");
        // The server is checked before the screen, so a title that only changes locally is not
        // enough to pass.
        assertTrue("renamed on the server", StartFlow.waitFor(() -> serverGroup(id).contains("\"name\":\"New name\""), 5000));
        TextView title = info.findViewById(R.id.groupNameTextView);
        assertTrue("new name shown", StartFlow.waitFor(() -> "New name".contentEquals(title.getText()), 5000));
    }

    @Test
    public void ownerAddsAndRemovesMembers() throws Exception {
        StartFlow.server().addUser("carol", "carol1", "Carol");
        ContactsTabTest.asUser("carol", "carol1", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        String id = createGroup("alice", "alice1", "Project X", "bob");
        Fragment tab = ContactsFlow.openContacts();
        // Carol must already be synced as alice's friend, or the picker would not offer her.
        ContactsFlow.syncFriends(tab, "carol");
        GroupInfoActivity info = openGroupInfo(tab, "Project X");
        GridView grid = info.findViewById(R.id.groupMembersGridView);
        // The owner's grid ends with an add tile and a remove tile after the members.
        assertTrue("two members and two tiles", StartFlow.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 3000));
        StartFlow.startedIntents();
        // Position 2 is the add tile, after the two members at 0 and 1.
        grid.performItemClick(null, 2, 2);
        PickContactGroupActivity picker = ContactsFlow.opened(PickContactGroupActivity.class);
        ContactsFlow.pick(picker, "Carol");
        ContactsFlow.returnResult(picker, info);
        assertTrue("carol added", StartFlow.waitFor(() -> serverGroup(id).contains("\"userName\":\"carol\""), 5000));

        // Five is three members plus the two tiles, so the remove tile has moved to position 4.
        assertTrue("three members shown", StartFlow.waitFor(() -> grid.getAdapter().getCount() == 5, 3000));
        StartFlow.startedIntents();
        // The remove tile opens the member list, where bob is ticked and submitted.
        grid.performItemClick(null, 4, 4);
        GroupMemberActivity members = ContactsFlow.opened(GroupMemberActivity.class);
        pickMember(members, "Bob");
        assertTrue("bob removed", StartFlow.waitFor(() -> !serverGroup(id).contains("\"userName\":\"bob\""), 5000));
    }

    /** In the member list, the member whose name starts so is ticked and the submit button pressed. */
    private static void pickMember(GroupMemberActivity members, String name) {
        // Lists the group's members, waits until at least one is shown, ticks the member whose
        // text starts with the name, and submits through the menu.
        ListView rows = members.findViewById(R.id.lv_groupMembers);
        assertTrue("members listed", StartFlow.waitFor(() -> rows.getAdapter().getCount() > 0, 3000));
        View picked = null;
        // The loop does not stop at a match, so if several rows start with the name, the last one
        // is picked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.group_member_item_text)).getText().toString().startsWith(name)) {
                picked = row;
            }
        }
        assertNotNull(name + " offered", picked);
        // The tick goes on the row's user-info area, not on the row itself.
        picked.findViewById(R.id.lin_user_info).performClick();
        shadowOf(members).clickMenuItem(R.id.submit_btn);
    }

    /** Group management: the owner mutes the whole group, then hands it to bob. */
    @Test
    public void ownerMutesGroupAndHandsItOver() throws Exception {
        String id = createGroup("alice", "alice1", "Handover", "bob");
        GroupInfoActivity info = openGroupInfo(ContactsFlow.openContacts(), "Handover");
        View manage = info.findViewById(R.id.ll_group_management);
        // Waited for, because the management entry may appear only after the screen has loaded the
        // group.
        assertTrue("management offered", StartFlow.waitFor(manage::isShown, 3000));
        GroupManagementActivity management = ContactsFlow.press(manage, GroupManagementActivity.class);
        GroupMuteSettingActivity mute = ContactsFlow.press(management.findViewById(R.id.ll_group_mute), GroupMuteSettingActivity.class);
        CheckBox all = mute.findViewById(R.id.cb_all_mute);
        // As a finger does: the switch reacts only to a press.
        all.setPressed(true);
        all.performClick();
        // The whole-group mute must show on the server as "mute":"1".
        assertTrue("muted on the server", StartFlow.waitFor(() -> serverGroup(id).contains("\"mute\":\"1\""), 5000));

        // The transfer entry opens the same member list that removal uses; choosing bob and
        // submitting hands the group over.
        pickMember(ContactsFlow.press(management.findViewById(R.id.ll_group_transfer_group_manager), GroupMemberActivity.class), "Bob");
        // Bob's member entry must read exactly so, with type 0, for the test to count the handover
        // as done.
        assertTrue("bob owns it", StartFlow.waitFor(() -> serverGroup(id).contains("{\"userName\":\"bob\",\"displayName\":\"Bob\",\"headUrl\":\"\",\"type\":0}"), 5000));
    }

    @Test
    public void memberQuitsGroup() throws Exception {
        // Bob creates the group and alice is only a member, so her info screen offers quitting
        // rather than dissolving.
        String id = createGroup("bob", "bob123", "Book club", "alice");
        GroupInfoActivity info = openGroupInfo(ContactsFlow.openContacts(), "Book club");
        TextView quit = info.findViewById(R.id.dissolveGroupTextView);
        assertEquals(info.getString(R.string.quit_group), quit.getText().toString());
        info.findViewById(R.id.dissolveGroupLayout).performClick();
        // The parent of the OK button holds the dialog's parts, and the view tree goes into the
        // message if the count of five is wrong.
        ViewGroup shown = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ok).getParent();
        assertEquals("title, text, line and two buttons: " + StartFlow.viewTree(shown), 5, shown.getChildCount());
        confirmDialog(null);
        assertTrue("alice left on the server", StartFlow.waitFor(() -> !serverGroup(id).contains("\"userName\":\"alice\""), 5000));
        // A successful quit must also close the info screen.
        assertTrue("info closed", StartFlow.waitFor(info::isFinishing, 3000));
    }

    /** A report, then back out of the screen before its toast is due: the toast still shows. */
    @Test
    public void reportThenLeaveAtOnce() throws Exception {
        createGroup("bob", "bob123", "Quick report", "alice");
        GroupInfoActivity info = openGroupInfo(ContactsFlow.openContacts(), "Quick report");
        View report = info.findViewById(R.id.lin_report);
        assertTrue("report offered", report.isShown());
        report.performClick();
        // The screen is left right after the click, before any delayed toast is due.
        info.onBackPressed();
        assertTrue("info closed", info.isFinishing());
        // The system then takes the finished screen down.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in order, as the system would do for a finished
        // activity.
        system.callActivityOnPause(info);
        system.callActivityOnStop(info);
        system.callActivityOnDestroy(info);
        // 600 ms of main-looper time are run so that any delayed toast posted by the report gets
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The latest toast must carry exactly this text, even though the screen that asked for it
        // is gone.
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
