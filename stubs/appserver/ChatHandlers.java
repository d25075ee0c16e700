// Stand-in handlers for the chat part: a user's profile for the profile and chat-settings screens, and
// read receipts, in memory.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST /api/chatMsg {username} answers the user's profile {username, cnname, headUrl, userId,
 * recordStatus, remark, card} as
 * UserProfile parses it, or "[]" for an unknown user (the app then keeps what it has).
 * Read receipts: /api/syncReceiptNew/{to} makes a receipt of the caller to a user or group (its
 * members but the caller are to read it) and answers {id}; /api/receiptSet/{id} marks it read by
 * the caller (403 when not a reader); /api/receiptGet/{id} answers {readMembers:[{username,
 * readTime}], unReadMembers:[{username}]}.
 */
public class ChatHandlers implements AppServer.Module {
    /** receipt id -> reader -> read time ("" while unread), in the order of the members. */
    private final Map<String, Map<String, String>> receipts = new ConcurrentHashMap<>();
    private final AtomicLong nextReceipt = new AtomicLong(1);

    @Override
    public void register(AppServer server) {
        server.on("POST", "/api/chatMsg", call -> {
            String name = call.bodyString("username");
            AppServer.User u = name == null ? null : call.server().user(name);
            if (u == null) {
                call.json(200, "[]");
                return;
            }
            // The friend state (recordStatus, userId, remark) as the contacts module keeps it.
            ContactsWorkHandlers contacts = ContactsWorkHandlers.instance;
            String friend = contacts == null || call.user() == null ? "" : contacts.friendState(call.user().username, u.username);
            // The name card (its values saved through MineHandlers) goes as text, which UserProfile.card holds.
            String card = u.card();
            call.json(200, "{\"username\":" + AppServer.quote(u.username) + ",\"cnname\":" + AppServer.quote(u.cnname)
                    + ",\"headUrl\":\"\"" + friend + (card == null ? "" : ",\"card\":" + AppServer.quote(card)) + "}");
        });
        server.on(null, "/api/syncReceiptNew/(.+)", call -> {
            String me = call.user() == null ? "" : call.user().username;
            String to = call.group(1);
            ContactsWorkHandlers contacts = ContactsWorkHandlers.instance;
            Set<String> members = contacts == null ? null : contacts.members(to);
            List<String> readers = new ArrayList<>(members == null ? List.of(to) : members);
            readers.remove(me);
            Map<String, String> receipt = new LinkedHashMap<>();
            for (String r : readers) {
                receipt.put(r, "");
            }
            String id = "r" + nextReceipt.getAndIncrement();
            receipts.put(id, Collections.synchronizedMap(receipt));
            call.json(200, "{\"id\":" + AppServer.quote(id) + "}");
        });
        server.on(null, "/api/receiptSet/(.+)", call -> {
            Map<String, String> receipt = receipts.get(call.group(1));
            String me = call.user() == null ? "" : call.user().username;
            if (receipt == null || !receipt.containsKey(me)) {
                call.json(403, "{\"code\":403,\"msg\":\"not a reader of this receipt\"}");
                return;
            }
            if (receipt.get(me).isEmpty()) {
                receipt.put(me, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\"}");
        });
        server.on(null, "/api/receiptGet/(.+)", call -> {
            Map<String, String> receipt = receipts.get(call.group(1));
            if (receipt == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such receipt\"}");
                return;
            }
            StringBuilder read = new StringBuilder("[");
            StringBuilder unread = new StringBuilder("[");
            synchronized (receipt) {
                for (Map.Entry<String, String> e : receipt.entrySet()) {
                    StringBuilder list = e.getValue().isEmpty() ? unread : read;
                    if (list.length() > 1) list.append(',');
                    list.append("{\"username\":").append(AppServer.quote(e.getKey()));
                    if (!e.getValue().isEmpty()) list.append(",\"readTime\":").append(AppServer.quote(e.getValue()));
                    list.append('}');
                }
            }
            call.json(200, "{\"readMembers\":" + read + "],\"unReadMembers\":" + unread + "]}");
        });
    }
}
