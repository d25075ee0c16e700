package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.pjsip.UAStateReceiver;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.robolectric.Robolectric;

import sip.control.MediaServiceFactory;
import sip.pjsip.PjSipService;

import java.util.ArrayList;
import java.util.List;

/**
 * What the chat tests share: a chat opened from the home screen, messages arriving through the
 * app's SIP receive path, the rows of the chat list and their long-press menu, and the messages
 * the chat handed to the SIP service.
 */
public final class ChatFlow {
    public static final String DOMAIN = "appserver.test";

    private ChatFlow() {
    }

    /** The chat with that peer opened from the home screen, as SendTextTest opens it. */
    public static MessageActivity openChat(HomeActivity home, String peer) {
        // The host's part: shared storage mounted, as the media items and the recorder need it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StartFlow.startedIntents();
        HttpMessageUtils.gotoMessageActivity(peer, peer, null, home);
        Intent open = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", open);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        StartFlow.waitFor(() -> false, 300);
        return chat;
    }

    /**
     * A SIP MESSAGE from that account arriving at the signed-in account, handed to the app's
     * receiver (UAStateReceiver) of the SIP service as the stack hands it; SIP itself stays off
     * behind the licence.
     */
    public static void receive(String from, String mimeType, String body, String xMsgId) {
        UAStateReceiver receiver = new UAStateReceiver();
        PjSipService stack = new PjSipService();
        stack.setService(MediaServiceFactory.Holder.getOrCreate(StartFlow.app()));
        receiver.initService(stack);
        String fromUri = "<sip:" + from + "@" + DOMAIN + ">";
        String whole = "MESSAGE sip:alice@" + DOMAIN + " SIP/2.0\r\nFrom: " + fromUri + "\r\nx-msgid: " + xMsgId
                + "\r\nContent-Type: " + mimeType + "\r\n\r\n" + body;
        receiver.new OnPagerRunnable(whole, fromUri, "<sip:alice@" + DOMAIN + ">", fromUri, mimeType, body).run();
    }

    /** A message alice sent to that peer earlier, as the store keeps it once delivered (type 2). */
    public static void storeSent(String to, String mimeType, String body, String xMsgId) {
        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("sender", SipMessage.SELF);
        cv.put("receiver", to);
        cv.put("full_sender", to);
        cv.put("contact", String.valueOf(now));
        cv.put("body", body);
        cv.put("mime_type", mimeType);
        cv.put("type", 2);
        cv.put("date", now);
        cv.put("send_date", String.valueOf(now));
        cv.put("read", true);
        cv.put("x_msgid", xMsgId);
        cv.put("current_username", "alice");
        StartFlow.app().getContentResolver().insert(SipMessage.MESSAGE_URI, cv);
    }

    /**
     * An unread text from that account put straight into the message store (the conversation list's
     * source), with more columns the SIP layer sets given as name, value pairs.
     */
    public static void storeReceived(String from, String body, String... columnValues) {
        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("sender", from);
        cv.put("full_sender", from);
        cv.put("receiver", "alice");
        cv.put("contact", from);
        cv.put("body", body);
        cv.put("mime_type", "text/plain");
        cv.put("type", SipMessage.MESSAGE_TYPE_INBOX);
        cv.put("date", now);
        cv.put("send_date", String.valueOf(now));
        cv.put("read", false);
        cv.put("current_username", "alice");
        for (int i = 0; i < columnValues.length; i += 2) {
            cv.put(columnValues[i], columnValues[i + 1]);
        }
        StartFlow.app().getContentResolver().insert(SipMessage.MESSAGE_URI, cv);
    }

    public static ListView list(MessageActivity chat) {
        return chat.findViewById(R.id.message_list_view);
    }

    public static MessageAdapter adapter(MessageActivity chat) {
        ListAdapter a = list(chat).getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (MessageAdapter) a;
    }

    /** The list laid out on a phone-sized screen, so its rows are attached views. */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
    }

    /** The shown row holding a text view with that text, or null. */
    public static View findRow(MessageActivity chat, String text) {
        ListView list = list(chat);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row with that text to show. */
    public static View awaitRow(MessageActivity chat, String text) {
        View[] row = new View[1];
        assertTrue("row \"" + text + "\" shown", StartFlow.waitFor(() -> (row[0] = findRow(chat, text)) != null, 5000));
        return row[0];
    }

    public static TextView findText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Long-presses the text of the row showing that text and returns the menu it shows. */
    public static MenuPopupWindow longPress(MessageActivity chat, String text) {
        View row = awaitRow(chat, text);
        return longPress(chat, findText(row, text));
    }

    /** Long-presses that view of a row (a picture, a voice...) and returns the menu it shows. */
    public static MenuPopupWindow longPress(MessageActivity chat, View pressed) {
        assertTrue("long press taken", pressed.performLongClick());
        MenuPopupWindow popup = MessageAdapter.getPopupWindow(adapter(chat));
        assertNotNull("menu shown", popup);
        return popup;
    }

    /** Long-presses the text of the row showing that text and picks the menu entry (MenuPopupWindow id). */
    public static void pickFromMenu(MessageActivity chat, String text, int menuId) {
        pick(longPress(chat, text), menuId);
    }

    /** Long-presses that view of a row and picks the menu entry (MenuPopupWindow id). */
    public static void pickFromMenu(MessageActivity chat, View pressed, int menuId) {
        pick(longPress(chat, pressed), menuId);
    }

    private static void pick(MenuPopupWindow popup, int menuId) {
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerView_menu);
        MenuPopupWindow.MenuAdapter menu = (MenuPopupWindow.MenuAdapter) items.getAdapter();
        int position = menu.menuList.indexOf(menuId);
        assertTrue("menu offers " + menuId + " in " + menu.menuList, position >= 0);
        clickItem(items, position);
    }

    /** Lays the recycler out and taps the item at that position, as a finger does. */
    public static void clickItem(RecyclerView items, int position) {
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        RecyclerView.ViewHolder holder = items.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " shown", holder);
        holder.itemView.performClick();
        StartFlow.waitFor(() -> false, 200);
    }

    /** GET of that URL with the app's own client and token; the body, or "failed <code>". */
    public static String serverGet(String url) {
        String[] body = new String[1];
        com.daldaren.component.commonlib.http.JsonHttpClient.getInstance().request2(StartFlow.app(),
                new app.chat.socket.HttpRequestConfig(url), null, null, new app.transfer.ProcessNotifyInterface() {
                    public void onSuccess(String content) {
                        body[0] = content;
                    }

                    public void onFailure(int statusCode) {
                        body[0] = "failed " + statusCode;
                    }

                    public void onComplete(int statusCode, String content) {
                    }
                });
        StartFlow.waitFor(() -> body[0] != null, 5000);
        return body[0];
    }

    /**
     * Hands the result the finished screen set back to the screen that started it with that
     * intent, as the system does: the result travels as a parcel, so the caller gets copies.
     */
    public static void returnResult(android.app.Activity finished, android.app.Activity caller, Intent request) {
        assertTrue(finished.getClass().getSimpleName() + " finished", StartFlow.waitFor(finished::isFinishing, 5000));
        Intent result = shadowOf(finished).getResultIntent();
        if (result != null) {
            android.os.Parcel parcel = android.os.Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), result);
        StartFlow.waitFor(() -> false, 200);
    }

    /** The messages handed to the SIP service with that action (SipManager.ACTION_SEND_MESSAGE...), oldest first. */
    public static List<MessageEntity> handedToSip(String action) {
        List<MessageEntity> list = new ArrayList<>();
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                list.add(i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY));
            }
        }
        return list;
    }

    /** The last message handed to the SIP service to send, or null. */
    public static MessageEntity lastSent() {
        List<MessageEntity> sent = handedToSip(com.daldaren.component.commonlib.sipapi.SipManager.ACTION_SEND_MESSAGE);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** Lets that much time pass on the main looper, running what is posted for it. */
    public static void idleFor(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Presses "+" under the input and taps the item of the menus pager labelled by that string. */
    public static void tapPlusMenu(MessageActivity chat, int labelRes) {
        androidx.viewpager.widget.ViewPager pager = chat.findViewById(R.id.pager);
        assertTrue("menus built", StartFlow.waitFor(() -> pager.getAdapter() != null, 5000));
        chat.findViewById(R.id.multi_input_general_add_btn).performClick();
        idleFor(300);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 700);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (!(pager.getChildAt(c) instanceof android.widget.GridView)) {
                    continue;
                }
                android.widget.GridView grid = (android.widget.GridView) pager.getChildAt(c);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    MessageInputFragment.MenuItem2 item = (MessageInputFragment.MenuItem2) grid.getAdapter().getItem(i);
                    if (item.labelId == labelRes) {
                        grid.getAdapter().getView(i, null, grid).performClick();
                        StartFlow.waitFor(() -> false, 200);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no \"" + chat.getString(labelRes) + "\" under +");
    }

    /** Presses "+" then the photo item and returns the gallery picker it opens. */
    public static ImageChooserActivity openPhotoPicker(MessageActivity chat) {
        tapPlusMenu(chat, R.string.add_photo);
        Intent open = StartFlow.awaitStarted(ImageChooserActivity.class, 5000, new ArrayList<>());
        assertNotNull("gallery picker opened", open);
        return Robolectric.buildActivity(ImageChooserActivity.class, open).setup().get();
    }

    /** The newest shown fragment of that type in the screen or any of its fragments. */
    public static <T extends androidx.fragment.app.Fragment> T findFragment(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        StartFlow.waitFor(() -> false, 200);
        T found = findFragment(a.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    private static <T extends androidx.fragment.app.Fragment> T findFragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        List<androidx.fragment.app.Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            androidx.fragment.app.Fragment f = list.get(i);
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = findFragment(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
