// Stand-in handlers for the contacts and work jobs: groups, friend requests and work items kept in memory.
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Groups: POST /api/createGroup {name, members:[..]} (the caller owns it; answers
 * {code:"00", data:{id}}), GET /api/groupList (array of groups, each {id, name, headUrl, memberCount, members:
 * [{userName, displayName, headUrl, type}]}; member type 0 owner, 1 administrator, 9 member),
 * GET /api/groupInfo/{id}, POST /api/addAdmins {id, admin:[..], type} (true adds, false removes;
 * answers the group). Friends: GET /api/friendRequest (requests to the caller), POST
 * /api/friendRequest {userId, status} (a request from the caller to userId), POST friend/add
 * {usernames:[..]} (accepts: both become friends). Work: POST /api/publishWork {type, subType,
 * content, ...} keeps the item; POST /api/workList {type, keyword} answers the caller's items
 * whose content holds the keyword.
 */
public class ContactsWorkHandlers implements AppServer.Module {
    private static final Pattern STRINGS = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static final class Group {
        final String id;
        final String name;
        final Map<String, Integer> members = new ConcurrentHashMap<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Work {
        final String id;
        final String publisher;
        final int type;
        final int subType;
        final String content;
        final long publishTime = System.currentTimeMillis();

        Work(String id, String publisher, int type, int subType, String content) {
            this.id = id;
            this.publisher = publisher;
            this.type = type;
            this.subType = subType;
            this.content = content;
        }
    }

    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** target user -> requesting users, in order. */
    private final Map<String, List<String>> friendRequests = new ConcurrentHashMap<>();
    private final Map<String, List<String>> friends = new ConcurrentHashMap<>();
    private final List<Work> works = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private static String owner(AppServer.Call call) {
        AppServer.User u = call.user();
        return u == null ? "" : u.username;
    }

    private static String q(String s) {
        return AppServer.quote(s);
    }

    /** The strings of the JSON array under {@code key} of a flat body. */
    private static List<String> stringArray(String body, String key) {
        List<String> out = new ArrayList<>();
        if (body == null) {
            return out;
        }
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
        if (m.find()) {
            Matcher s = STRINGS.matcher(m.group(1));
            while (s.find()) {
                out.add(s.group(1));
            }
        }
        return out;
    }

    private static int intField(String body, String key, int dflt) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(-?\\d+)").matcher(body == null ? "" : body);
        return m.find() ? Integer.parseInt(m.group(1)) : dflt;
    }

    private String displayName(AppServer server, String username) {
        AppServer.User u = server.user(username);
        return u == null ? username : u.cnname;
    }

    private String groupJson(AppServer server, Group g) {
        StringBuilder sb = new StringBuilder("{\"id\":").append(q(g.id)).append(",\"name\":").append(q(g.name))
                .append(",\"headUrl\":\"\",\"memberCount\":").append(g.members.size()).append(",\"members\":[");
        boolean first = true;
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"userName\":").append(q(e.getKey())).append(",\"displayName\":")
                    .append(q(displayName(server, e.getKey()))).append(",\"headUrl\":\"\",\"type\":").append(e.getValue()).append('}');
        }
        return sb.append("]}").toString();
    }

    private String workJson(AppServer server, Work w) {
        return "{\"id\":" + q(w.id) + ",\"type\":" + w.type + ",\"subType\":" + w.subType + ",\"content\":" + q(w.content)
                + ",\"publisher\":" + q(w.publisher) + ",\"publisherName\":" + q(displayName(server, w.publisher))
                + ",\"publishTime\":" + w.publishTime + ",\"headUrl\":\"\"}";
    }

    private static String unescape(String s) {
        return s == null ? null : s.replace("\\\"", "\"").replace("\\\\", "\\");
    }

    @Override
    public void register(AppServer server) {
        server.on("POST", "/api/createGroup", call -> {
            String name = unescape(call.bodyString("name"));
            Group g = new Group("g" + nextId.getAndIncrement(), name == null ? "" : name);
            g.members.put(owner(call), 0);
            for (String m : stringArray(call.body, "members")) {
                g.members.putIfAbsent(m, 9);
            }
            groups.put(g.id, g);
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\",\"data\":{\"id\":" + q(g.id) + "}}");
        });
        server.on("GET", "/api/groupList", call -> {
            String me = owner(call);
            StringBuilder sb = new StringBuilder("[");
            for (Group g : groups.values()) {
                if (g.members.containsKey(me)) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(groupJson(server, g));
                }
            }
            call.json(200, sb.append(']').toString());
        });
        server.on("GET", "/api/massList", call -> call.json(200, "[]"));
        server.on("GET", "/api/groupInfo/(.+)", call -> {
            Group g = groups.get(call.group(1));
            if (g == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such group\"}");
            } else {
                call.json(200, groupJson(server, g));
            }
        });
        server.on("POST", "/api/addAdmins", call -> {
            Group g = groups.get(unescape(call.bodyString("id")));
            if (g == null || !Integer.valueOf(0).equals(g.members.get(owner(call)))) {
                call.json(403, "{\"code\":403,\"msg\":\"only the owner sets administrators\"}");
                return;
            }
            boolean add = !call.body.replace(" ", "").contains("\"type\":false");
            for (String name : stringArray(call.body, "admin")) {
                if (g.members.containsKey(name) && g.members.get(name) != 0) {
                    g.members.put(name, add ? 1 : 9);
                }
            }
            call.json(200, groupJson(server, g));
        });
        server.on("GET", "/api/friendRequest", call -> {
            StringBuilder sb = new StringBuilder("[");
            for (String from : friendRequests.getOrDefault(owner(call), new ArrayList<>())) {
                if (sb.length() > 1) sb.append(',');
                boolean done = friends.getOrDefault(owner(call), new ArrayList<>()).contains(from);
                sb.append("{\"userId\":").append(q(from)).append(",\"username\":").append(q(from))
                        .append(",\"cnname\":").append(q(displayName(server, from)))
                        .append(",\"headUrl\":\"\",\"remark\":\"\",\"status\":").append(done ? 1 : 0).append('}');
            }
            call.json(200, sb.append(']').toString());
        });
        server.on("POST", "/api/friendRequest", call -> {
            String to = unescape(call.bodyString("userId"));
            if (to == null || server.user(to) == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such user\"}");
                return;
            }
            List<String> list = friendRequests.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(owner(call))) list.add(owner(call));
            call.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        server.on("POST", "(/api)?/friend/add", call -> {
            String me = owner(call);
            for (String other : stringArray(call.body, "usernames")) {
                friends.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>()).add(other);
                friends.computeIfAbsent(other, k -> new CopyOnWriteArrayList<>()).add(me);
            }
            call.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        // The caller's friends as one contacts group (group type 1, contact type 1), read by ContactManager.
        server.on(null, "/api/contactGroups", call -> {
            StringBuilder sb = new StringBuilder("[{\"tag\":\"friends\",\"type\":\"1\",\"items\":[");
            boolean first = true;
            for (String f : friends.getOrDefault(owner(call), new ArrayList<>())) {
                if (!first) sb.append(',');
                first = false;
                sb.append("{\"username\":").append(q(f)).append(",\"displayName\":").append(q(displayName(server, f)))
                        .append(",\"headUrl\":\"\",\"type\":1,\"groupType\":\"1\"}");
            }
            call.json(200, sb.append("]}]").toString());
        });
        server.on(null, "/api/contacts", call -> call.json(200, "[]"));
        server.on("POST", "/api/publishWork", call -> {
            String content = unescape(call.bodyString("content"));
            if (content == null || content.isEmpty()) {
                call.json(400, "{\"code\":400,\"msg\":\"content required\"}");
                return;
            }
            Work w = new Work(String.valueOf(nextId.getAndIncrement()), owner(call),
                    intField(call.body, "type", 0), intField(call.body, "subType", 0), content);
            works.add(w);
            call.json(200, workJson(server, w));
        });
        server.on("POST", "/api/workList", call -> {
            String keyword = unescape(call.bodyString("keyword"));
            int type = intField(call.body, "type", -1);
            StringBuilder sb = new StringBuilder("[");
            for (Work w : works) {
                if ((type <= 0 || w.type == type) && (keyword == null || w.content.contains(keyword))) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(workJson(server, w));
                }
            }
            call.json(200, sb.append(']').toString());
        });
    }
}
