// Stand-in handlers for the conversation jobs: session pin/mute attributes and AI chat sessions, in memory.
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /api/sessionAttribute {sessionId, type ("top"|"notify"), cancel} sets or clears one
 * attribute of the caller's session; /api/sessionAttributeList answers
 * {code:"00", data:{topList:[...], muteList:[...]}} as MessageNotifyFilter parses it. AI chat:
 * GET /api/chatRobot (robot list), POST /api/createAiChat {robotId} -> data.sessionId,
 * POST /api/deleteAiChat [sessionIds].
 */
public class ConvoHandlers implements AppServer.Module {
    /** user -> type -> session ids, in the order they were set. */
    private final Map<String, Map<String, List<String>>> attributes = new ConcurrentHashMap<>();

    private List<String> list(String user, String type) {
        return attributes.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(type, t -> new ArrayList<>());
    }

    private static String owner(AppServer.Call call) {
        AppServer.User u = call.user();
        return u == null ? "" : u.username;
    }

    private static String jsonArray(List<String> items) {
        StringBuilder sb = new StringBuilder("[");
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append('"').append(items.get(i).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return sb.append(']').toString();
    }

    /** The robots offered; ids carry the "_robot" prefix the app reads as an AI chat. */
    private static final String ROBOTS = "[{\"robotId\":\"_robot_assistant\",\"description\":\"Assistant\",\"logo\":\"\",\"modelType\":\"default\"}]";
    /** sessionId -> robotId of the AI chat sessions created. */
    private final Map<String, String> aiSessions = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        server.on("GET", "/api/chatRobot", call -> call.json(200, "{\"code\":\"00\",\"data\":" + ROBOTS + "}"));
        server.on("POST", "/api/createAiChat", call -> {
            String robotId = call.bodyString("robotId");
            if (robotId == null) {
                call.json(400, "{\"code\":\"01\",\"message\":\"robotId required\"}");
                return;
            }
            String sessionId = "ai" + java.util.UUID.randomUUID().toString().replace("-", "");
            aiSessions.put(sessionId, robotId);
            call.json(200, "{\"code\":\"00\",\"data\":{\"sessionId\":\"" + sessionId + "\"}}");
        });
        server.on("POST", "/api/deleteAiChat", call -> {
            // The body is a JSON array of session ids.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]+)\"").matcher(call.body == null ? "" : call.body);
            while (m.find()) {
                aiSessions.remove(m.group(1));
            }
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on("POST", "/api/sessionAttribute", call -> {
            String sessionId = call.bodyString("sessionId");
            String type = call.bodyString("type");
            if (sessionId == null || type == null) {
                call.json(400, "{\"code\":\"01\",\"message\":\"sessionId and type required\"}");
                return;
            }
            boolean cancel = call.body != null && call.body.replace(" ", "").contains("\"cancel\":true");
            List<String> items = list(owner(call), type);
            synchronized (items) {
                items.remove(sessionId);
                if (!cancel) items.add(sessionId);
            }
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\"}");
        });
        server.on(null, "/api/sessionAttributeList", call -> {
            String user = owner(call);
            call.json(200, "{\"code\":\"00\",\"data\":{\"topList\":" + jsonArray(list(user, "top"))
                    + ",\"muteList\":" + jsonArray(list(user, "notify")) + "}}");
        });
    }
}
