// Stand-in handlers for the chat part: a user's profile for the profile and chat-settings screens, and
// a public account's accept-message switch, in memory.
package appserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /api/chatMsg {username} answers the user's profile {username, cnname, headUrl, userId,
 * recordStatus, remark} as
 * UserProfile parses it, or "[]" for an unknown user (the app then keeps what it has).
 * POST /api/acceptMsg {spcode, acceptMsg} keeps the switch per caller and account.
 */
public class ChatHandlers implements AppServer.Module {
    /** caller -> public account -> "true"/"false". */
    private final Map<String, Map<String, String>> acceptMsg = new ConcurrentHashMap<>();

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
            call.json(200, "{\"username\":" + AppServer.quote(u.username) + ",\"cnname\":" + AppServer.quote(u.cnname)
                    + ",\"headUrl\":\"\"" + friend + "}");
        });
        server.on("POST", "/api/acceptMsg", call -> {
            String spcode = call.bodyString("spcode");
            if (spcode == null) {
                call.json(400, "{\"code\":\"01\",\"message\":\"spcode required\"}");
                return;
            }
            String owner = call.user() == null ? "" : call.user().username;
            acceptMsg.computeIfAbsent(owner, o -> new ConcurrentHashMap<>()).put(spcode, String.valueOf(call.bodyString("acceptMsg")));
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\"}");
        });
    }
}
