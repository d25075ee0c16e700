// Stand-in handlers for the contacts and work jobs: groups, friends, public accounts and work items kept in memory.
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Groups: POST /api/createGroup {name, members:[..]} (the caller owns it; answers
 * {code:"00", data:{id}}), GET /api/groupList (array of groups, each {id, name, headUrl, memberCount, members:
 * [{userName, displayName, headUrl, type}]}; member type 0 owner, 1 administrator, 9 member),
 * GET /api/groupInfo/{id}, POST /api/addAdmins {id, admin:[..], type} (true adds, false removes;
 * answers the group). Group lists and infos answer any method (GroupDataEM posts them). Mass lists
 * the same under createMass (answers {id}), massList, massInfo/{id}. For both (Group|Mass):
 * POST modify{name, introduction, id} by the owner or an administrator, add..Members and
 * remove..Members {id, members:[..]} (answer the group), quit..{id} (a member leaves),
 * remove..{id} (the owner dissolves it). POST /api/changeOwner {id, userName} (the owner hands the group
 * over), POST /api/groupMute {teamId, mute} or {teamId, type add|remove, muteMembers} (the owner or an
 * administrator; answers the group's teamManagement {teamId, mute, muteMembers}, which groups carry).
 * Users: POST /api/users/fuzzyMatch {key} (accounts whose name holds the key, not the caller),
 * POST /api/users/existsBatch {usernames} ({usernames} of those
 * that are accounts). Friends: GET /api/friendRequest (requests to the caller), POST
 * /api/addFriend or /api/friendRequest {userId, status, remark} (a request from the caller to userId,
 * its remark kept for the request list;
 * friendRequest with status 1 accepts userId's request), POST friend/add {usernames:[..]} (both
 * become friends), POST friend/remove {usernames:[..]}, GET friend/list ({friends:[{username,
 * displayName, headUrl}]}), users/showFriend/[user] (the user, or body {username}; FriendInfo with
 * the friends group tag). Public accounts: POST /api/publicAccount/{search {name}, getDetail,
 * getMenus, subscribe, unsubscribe, canCancelSubscription} with {spcode}, per caller; POST
 * /api/acceptMsg {spcode, acceptMsg} (an admin's: whether subscribers may reply, kept on the account
 * and answered to everyone as getDetail's acceptMsg). Work: POST /api/publishWork {type, subType,
 * content, toApprovers, toPersons, toOrg, files, startTime, endTime, filesList}
 * keeps the item; POST /api/workList {type, logType, keyword} answers the items the caller may see (its
 * own, sent or copied to it, or to the whole org) whose content holds the keyword (newest first),
 * /api/myPublishWork, /api/myOpinionWork and /api/myCcWork {type, logType} the caller's own, sent-to
 * and copied works; GET /api/defaultOrg the caller's untreated counts {all, approve, cmd,
 * log}; GET /api/workData/{id}[?publisherUserId=] one item with its comments and who of its recipients has
 * read it (a recipient's fetch marks it read; 404 if absent or another publisher's); POST /api/addWorkComment {flowId, content}, /api/removeWorkComment {flowId, commentId},
 * /api/addOpinion {flowId, content, type} (an approver's opinion), /api/addWorkGood/{id},
 * /api/cancelWorkGood/{id}, /api/finishApprove/{id} and /api/revokeWork/{id} (the publisher's);
 * POST /api/addCarbonCopy {flowId, toPersons} and /api/addPerson {flowId, toApprovers, toPersons} (the
 * publisher's) add people to a work as copies or as approvers.
 */
public class ContactsWorkHandlers implements AppServer.Module {
    private static final Pattern STRINGS = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    /** The friends' contacts group tag, in contactGroups and showFriend alike (rows are keyed by it). */
    private static final String FRIENDS_TAG = "friends";

    private static final class Group {
        final String id;
        volatile String name;
        volatile String introduction = "";
        /** A mass (broadcast) list rather than a group chat. */
        final boolean mass;
        final Map<String, Integer> members = new ConcurrentHashMap<>();
        /** Group mute (GroupMuteBean): "1" mutes plain members; muteMembers are muted one by one. */
        volatile String mute = "0";
        final Set<String> muteMembers = new CopyOnWriteArraySet<>();

        Group(String id, String name, boolean mass) {
            this.id = id;
            this.name = name;
            this.mass = mass;
        }
    }

    private static final class Work {
        final String id;
        final String publisher;
        final int type;
        final int subType;
        final String content;
        final long publishTime = System.currentTimeMillis();
        final List<String> approvers = new CopyOnWriteArrayList<>();
        /** {id, replier, content, time, type}, oldest first; type 1 a comment, else the opinion type. */
        final List<String[]> comments = new CopyOnWriteArrayList<>();
        /** Users who liked it, in order. */
        final List<String> goods = new CopyOnWriteArrayList<>();
        /** approver -> the opinion type given (2 agree, 3 reject...). */
        final Map<String, Integer> opinions = new ConcurrentHashMap<>();
        final List<String> carbonCopy = new CopyOnWriteArrayList<>();
        /** The attachments as the app sent them (NCircleNews.File JSON strings). */
        final List<String> files = new CopyOnWriteArrayList<>();
        /** Sent to the whole organisation: everyone sees it. */
        volatile boolean toOrg;
        /** The approvers (recipients) who have opened its detail. */
        final Set<String> readers = new CopyOnWriteArraySet<>();
        /** 1 open, 2 approval finished, 9 revoked. */
        volatile int status = 1;
        /** The span a task runs (the publish request's startTime and endTime), 0 when not given. */
        volatile long startTime;
        volatile long endTime;
        /** The form entries (RequestPublish.filesList, a JSON string) as sent, null when not given. */
        volatile String filesList;

        Work(String id, String publisher, int type, int subType, String content) {
            this.id = id;
            this.publisher = publisher;
            this.type = type;
            this.subType = subType;
            this.content = content;
        }

        /** Whether the user published it, or it was sent or copied to the user. */
        boolean involves(String user) {
            return publisher.equals(user) || approvers.contains(user) || carbonCopy.contains(user);
        }
    }

    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** target user -> requesting users, in order. */
    private final Map<String, List<String>> friendRequests = new ConcurrentHashMap<>();
    /** "target/from" -> the remark of from's request to target. */
    private final Map<String, String> requestRemarks = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    /** Public accounts by spcode: {name, introduction}; subscribers per account; the accounts whose admins turned replies off. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
    private final Set<String> repliesOff = new CopyOnWriteArraySet<>();
    /** The users who run each public account, named in getDetail (they may set whether subscribers can reply); alice runs HR Service. */
    private final Map<String, Set<String>> accountAdmins = new ConcurrentHashMap<>();
    private final List<Work> works = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);

    /** The registered instance, so other modules (ChatHandlers' profiles) can read the friend state. */
    public static volatile ContactsWorkHandlers instance;

    public ContactsWorkHandlers() {
        accounts.put("_pa_news", new String[]{"Company News", "News and notices for all staff"});
        accounts.put("_pa_hr", new String[]{"HR Service", "Leave, payroll and HR questions"});
        of(accountAdmins, "_pa_hr").add("alice");
    }

    private static Set<String> of(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new CopyOnWriteArraySet<>());
    }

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

    private static long longField(String body, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\\d+)").matcher(body == null ? "" : body);
        return m.find() ? Long.parseLong(m.group(1)) : 0L;
    }

    /**
     * The work tasks of the user (Work.involves) whose span meets [from, to), as the schedule's task
     * list (DiskHandlers) answers them in ScheduleDetailBean's fields: the text is the title, status 0
     * an open one.
     */
    public com.google.gson.JsonArray tasksOf(String user, long from, long to) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (Work w : works) {
            if (w.involves(user) && w.startTime > 0 && w.startTime < to && w.endTime >= from) {
                com.google.gson.JsonObject row = new com.google.gson.JsonObject();
                row.addProperty("id", w.id);
                row.addProperty("title", w.content);
                row.addProperty("startTime", w.startTime);
                row.addProperty("endTime", w.endTime);
                row.addProperty("status", w.status == 1 ? 0 : w.status);
                rows.add(row);
            }
        }
        return rows;
    }

    private String displayName(AppServer server, String username) {
        AppServer.User u = server.user(username);
        return u == null ? username : u.cnname;
    }

    private String groupJson(AppServer server, Group g) {
        StringBuilder sb = new StringBuilder("{\"id\":").append(q(g.id)).append(",\"name\":").append(q(g.name))
                .append(",\"introduction\":").append(q(g.introduction))
                .append(",\"headUrl\":\"\",\"memberCount\":").append(g.members.size()).append(",\"members\":[");
        boolean first = true;
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"userName\":").append(q(e.getKey())).append(",\"displayName\":")
                    .append(q(displayName(server, e.getKey()))).append(",\"headUrl\":\"\",\"type\":").append(e.getValue()).append('}');
        }
        return sb.append("],\"teamManagement\":").append(muteJson(g)).append('}').toString();
    }

    private static String muteJson(Group g) {
        return "{\"teamId\":" + q(g.id) + ",\"mute\":" + q(g.mute) + ",\"muteMembers\":" + strings(g.muteMembers) + "}";
    }

    /** Whether the user still owes an opinion on the work (an open approval, instruction or log sent to them). */
    private static boolean untreated(Work w, String user) {
        return w.status == 1 && w.approvers.contains(user) && !w.opinions.containsKey(user);
    }

    private String workJson(AppServer server, Work w, String caller) {
        // Array fields are always present: CircleOrWorkDataEM.updateWorkData walks approverNames unchecked.
        List<String> names = new ArrayList<>();
        for (String a : w.approvers) names.add(displayName(server, a));
        StringBuilder comments = new StringBuilder("[");
        for (String[] c : w.comments) {
            if (comments.length() > 1) comments.append(',');
            comments.append("{\"id\":").append(q(c[0])).append(",\"replier\":").append(q(c[1]))
                    .append(",\"cnname\":").append(q(displayName(server, c[1]))).append(",\"content\":").append(q(c[2]))
                    .append(",\"replierTime\":").append(q(c[3])).append(",\"updateTime\":").append(c[3])
                    .append(",\"type\":").append(c[4]).append(",\"delFlag\":false}");
        }
        StringBuilder goods = new StringBuilder("[");
        for (String g : w.goods) {
            if (goods.length() > 1) goods.append(',');
            goods.append("{\"replier\":").append(q(g)).append(",\"cnname\":").append(q(displayName(server, g))).append('}');
        }
        StringBuilder cc = new StringBuilder("[");
        for (String c : w.carbonCopy) {
            if (cc.length() > 1) cc.append(',');
            cc.append("{\"userName\":").append(q(c)).append(",\"name\":").append(q(displayName(server, c))).append(",\"headUrl\":\"\"}");
        }
        StringBuilder read = new StringBuilder("[");
        StringBuilder noRead = new StringBuilder("[");
        for (String a : w.approvers) {
            StringBuilder to = w.readers.contains(a) ? read : noRead;
            if (to.length() > 1) to.append(',');
            to.append("{\"userName\":").append(q(a)).append(",\"cnname\":").append(q(displayName(server, a))).append('}');
        }
        // An approver who still owes an opinion on an approval may agree or reject.
        boolean canApprove = w.type == 3 && untreated(w, caller);
        String actions = canApprove ? "[{\"flowId\":" + q(w.id) + ",\"type\":2,\"name\":\"Agree\",\"content\":\"Agree\"},"
                + "{\"flowId\":" + q(w.id) + ",\"type\":3,\"name\":\"Reject\",\"content\":\"Reject\"}]" : "[]";
        return "{\"id\":" + q(w.id) + ",\"type\":" + w.type + ",\"subType\":" + w.subType + ",\"logType\":" + w.subType
                + ",\"content\":" + q(w.content)
                + ",\"publisher\":" + q(w.publisher) + ",\"publisherName\":" + q(displayName(server, w.publisher))
                + ",\"publishTime\":" + w.publishTime + ",\"headUrl\":\"\",\"approvers\":" + strings(w.approvers)
                + ",\"approverNames\":" + strings(names) + ",\"comments\":" + comments
                + "],\"goods\":" + goods + "],\"actions\":" + actions + ",\"carbonCopy\":" + cc + "],\"readUsers\":" + read + "],\"noReadUsers\":" + noRead + "],\"files\":" + strings(w.files)
                // A rejection (opinion type 3) leaves it unapproved.
                + ",\"status\":" + w.status + ",\"isApproved\":" + (w.status == 2 || (!w.opinions.isEmpty() && !w.opinions.containsValue(3)))
                + ",\"canApprove\":" + canApprove + (w.filesList == null ? "" : ",\"filesList\":" + q(w.filesList)) + "}";
    }

    /** The works of the list, newest first, filtered by type (when > 0) and log type (when given). */
    private String workList(AppServer server, AppServer.Call call, java.util.function.Predicate<Work> which) {
        int type = intField(call.body, "type", -1);
        int logType = intField(call.body, "logType", -1);
        String caller = owner(call);
        StringBuilder sb = new StringBuilder("[");
        for (int i = works.size() - 1; i >= 0; i--) {
            Work w = works.get(i);
            if ((type <= 0 || w.type == type) && (logType < 0 || w.subType == logType) && which.test(w)) {
                if (sb.length() > 1) sb.append(',');
                sb.append(workJson(server, w, caller));
            }
        }
        return sb.append(']').toString();
    }

    private static String strings(java.util.Collection<String> items) {
        StringBuilder sb = new StringBuilder("[");
        for (String s : items) {
            if (sb.length() > 1) sb.append(',');
            sb.append(q(s));
        }
        return sb.append(']').toString();
    }

    private Work work(String id) {
        for (Work w : works) {
            if (w.id.equals(id)) return w;
        }
        return null;
    }

    private static String unescape(String s) {
        return s == null ? null : s.replace("\\\"", "\"").replace("\\\\", "\\");
    }

    /**
     * The friend state of other as seen by me, as the profile (UserProfile) reads it: recordStatus
     * 4 friends, 2 me asked other, 3 other asked me (with the remark), 1 none; userId is the
     * account to send requests to.
     */
    public String friendState(String me, String other) {
        int status = 1;
        String remark = "";
        if (of(friends, me).contains(other)) {
            status = 4;
        } else if (friendRequests.getOrDefault(me, Collections.emptyList()).contains(other)) {
            status = 3;
            remark = requestRemarks.getOrDefault(me + "/" + other, "");
        } else if (friendRequests.getOrDefault(other, Collections.emptyList()).contains(me)) {
            status = 2;
        }
        return ",\"userId\":" + q(other) + ",\"recordStatus\":" + status + ",\"remark\":" + q(remark);
    }

    /** The members of the group or mass list of that id, or null when there is none (ChatHandlers' receipts, the SIP stand-in's group relay). */
    public Set<String> members(String id) {
        Group g = id == null ? null : groups.get(id);
        return g == null ? null : g.members.keySet();
    }

    /** The groups of that member whose name holds the keyword, as mixed-search rows (username: the id, displayName: the name). */
    public List<String> groupRows(String keyword, String member) {
        List<String> rows = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.mass && g.members.containsKey(member) && g.name.contains(keyword)) {
                rows.add("{\"username\":" + q(g.id) + ",\"displayName\":" + q(g.name) + ",\"headUrl\":\"\"}");
            }
        }
        return rows;
    }

    /** The group or mass of that id, or null. */
    private Group group(String id, boolean mass) {
        Group g = id == null ? null : groups.get(id);
        return g == null || g.mass != mass ? null : g;
    }

    private void listGroups(AppServer server, AppServer.Call call, boolean mass) throws java.io.IOException {
        String me = owner(call);
        StringBuilder sb = new StringBuilder("[");
        for (Group g : groups.values()) {
            if (g.mass == mass && g.members.containsKey(me)) {
                if (sb.length() > 1) sb.append(',');
                sb.append(groupJson(server, g));
            }
        }
        call.json(200, sb.append(']').toString());
    }

    /** modify, add/remove members, quit and remove of groups (mass false) or mass lists (mass true). */
    private void registerGroupChanges(AppServer server, String kind, boolean mass) {
        server.on(null, "/api/" + kind.toLowerCase() + "List", call -> listGroups(server, call, mass));
        server.on(null, "/api/" + kind.toLowerCase() + "Info/(.+)", call -> {
            Group g = group(call.group(1), mass);
            if (g == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such group\"}");
            } else {
                call.json(200, groupJson(server, g));
            }
        });
        server.on("POST", "/api/(modify|add|remove)" + kind + "(Members)?", call -> {
            Group g = group(unescape(call.bodyString("id")), mass);
            Integer myType = g == null ? null : g.members.get(owner(call));
            boolean members = call.group(2) != null;
            boolean manager = myType != null && myType != 9;
            // Any member may add people; renaming and removing people take the owner or an administrator.
            if (myType == null || (!manager && !(members && "add".equals(call.group(1))))
                    || (!members && !"modify".equals(call.group(1)))) {
                call.json(403, "{\"code\":403,\"msg\":\"not allowed\"}");
                return;
            }
            if (!members) {
                String name = unescape(call.bodyString("name"));
                String intro = unescape(call.bodyString("introduction"));
                if (name != null && !name.isEmpty()) g.name = name;
                if (intro != null) g.introduction = intro;
            } else {
                for (String m : stringArray(call.body, "members")) {
                    if ("add".equals(call.group(1)) && server.user(m) != null) {
                        g.members.putIfAbsent(m, 9);
                    } else if ("remove".equals(call.group(1)) && !Integer.valueOf(0).equals(g.members.get(m))) {
                        g.members.remove(m);
                    }
                }
            }
            call.json(200, groupJson(server, g));
        });
        server.on("POST", "/api/(quit|remove)" + kind + "/(.+)", call -> {
            Group g = group(call.group(2), mass);
            Integer myType = g == null ? null : g.members.get(owner(call));
            boolean quit = "quit".equals(call.group(1));
            // The owner dissolves rather than quits; only the owner dissolves.
            if (myType == null || (quit == (myType == 0))) {
                call.json(403, "{\"code\":403,\"msg\":\"not allowed\"}");
                return;
            }
            if (quit) {
                g.members.remove(owner(call));
            } else {
                groups.remove(g.id);
            }
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\"}");
        });
    }

    @Override
    public void register(AppServer server) {
        instance = this;
        registerGroupChanges(server, "Group", false);
        registerGroupChanges(server, "Mass", true);
        server.on("POST", "/api/createMass", call -> {
            String name = unescape(call.bodyString("name"));
            Group g = new Group("g" + nextId.getAndIncrement(), name == null ? "" : name, true);
            g.members.put(owner(call), 0);
            for (String m : stringArray(call.body, "members")) {
                if (server.user(m) != null) g.members.putIfAbsent(m, 9);
            }
            groups.put(g.id, g);
            call.json(200, "{\"id\":" + q(g.id) + "}");
        });
        server.on("POST", "/api/users/fuzzyMatch", call -> {
            String key = unescape(call.bodyString("key"));
            StringBuilder sb = new StringBuilder("[");
            for (AppServer.User u : server.users()) {
                String k = key == null ? "" : key.toLowerCase();
                if (!k.isEmpty() && !u.username.equals(owner(call))
                        && (u.username.toLowerCase().contains(k) || u.cnname.toLowerCase().contains(k))) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append("{\"username\":").append(q(u.username)).append(",\"cnname\":").append(q(u.cnname))
                            .append(",\"headUrl\":\"\",\"depts\":[]}");
                }
            }
            call.json(200, sb.append(']').toString());
        });
        // The phone-book match: of the numbers sent, those that are accounts.
        server.on("POST", "/api/users/existsBatch", call -> {
            List<String> found = new ArrayList<>();
            for (String name : stringArray(call.body, "usernames")) {
                if (server.user(name) != null && !found.contains(name)) found.add(name);
            }
            call.json(200, "{\"usernames\":" + strings(found) + "}");
        });
        server.on("POST", "/api/createGroup", call -> {
            String name = unescape(call.bodyString("name"));
            Group g = new Group("g" + nextId.getAndIncrement(), name == null ? "" : name, false);
            g.members.put(owner(call), 0);
            for (String m : stringArray(call.body, "members")) {
                g.members.putIfAbsent(m, 9);
            }
            groups.put(g.id, g);
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\",\"data\":{\"id\":" + q(g.id) + "}}");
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
        // The owner hands the group to a member {id, userName} and becomes a plain member.
        server.on("POST", "/api/changeOwner", call -> {
            Group g = group(unescape(call.bodyString("id")), false);
            String to = unescape(call.bodyString("userName"));
            if (g == null || !Integer.valueOf(0).equals(g.members.get(owner(call))) || to == null || !g.members.containsKey(to)) {
                call.json(403, "{\"code\":403,\"msg\":\"only the owner hands a group to a member\"}");
                return;
            }
            g.members.put(owner(call), 9);
            g.members.put(to, 0);
            call.json(200, groupJson(server, g));
        });
        // GroupMuteBean {teamId, mute} mutes or unmutes the group; with type add or remove it changes muteMembers.
        server.on("POST", "/api/groupMute", call -> {
            Group g = group(unescape(call.bodyString("teamId")), false);
            Integer myType = g == null ? null : g.members.get(owner(call));
            if (myType == null || myType == 9) {
                call.json(403, "{\"code\":403,\"msg\":\"only the owner or an administrator mutes\"}");
                return;
            }
            String type = call.bodyString("type");
            if (type == null) {
                g.mute = "1".equals(call.bodyString("mute")) ? "1" : "0";
            } else {
                for (String m : stringArray(call.body, "muteMembers")) {
                    if ("add".equals(type) && g.members.containsKey(m)) {
                        g.muteMembers.add(m);
                    } else if ("remove".equals(type)) {
                        g.muteMembers.remove(m);
                    }
                }
            }
            call.json(200, muteJson(g));
        });
        server.on("GET", "/api/friendRequest", call -> {
            StringBuilder sb = new StringBuilder("[");
            for (String from : friendRequests.getOrDefault(owner(call), new ArrayList<>())) {
                if (sb.length() > 1) sb.append(',');
                boolean done = of(friends, owner(call)).contains(from);
                sb.append("{\"userId\":").append(q(from)).append(",\"username\":").append(q(from))
                        .append(",\"cnname\":").append(q(displayName(server, from)))
                        .append(",\"headUrl\":\"\",\"remark\":").append(q(requestRemarks.getOrDefault(owner(call) + "/" + from, "")))
                        .append(",\"status\":").append(done ? 1 : 0).append('}');
            }
            call.json(200, sb.append(']').toString());
        });
        server.on("POST", "/api/(friendRequest|addFriend)", call -> {
            String to = unescape(call.bodyString("userId"));
            String me = owner(call);
            if (to == null || server.user(to) == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such user\"}");
                return;
            }
            if ("friendRequest".equals(call.group(1)) && intField(call.body, "status", 0) == 1) {
                // Status 1 accepts to's request to the caller (FriendService.addFriendByProfile).
                if (!friendRequests.getOrDefault(me, Collections.emptyList()).contains(to)) {
                    call.json(404, "{\"code\":404,\"msg\":\"no such request\"}");
                    return;
                }
                of(friends, me).add(to);
                of(friends, to).add(me);
            } else {
                List<String> list = friendRequests.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>());
                if (!list.contains(me)) list.add(me);
                String remark = unescape(call.bodyString("remark"));
                if (remark != null) requestRemarks.put(to + "/" + me, remark);
            }
            call.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        server.on("POST", "(/api)?/friend/(add|remove)", call -> {
            String me = owner(call);
            boolean add = "add".equals(call.group(2));
            for (String other : stringArray(call.body, "usernames")) {
                if (add && server.user(other) != null) {
                    of(friends, me).add(other);
                    of(friends, other).add(me);
                } else if (!add) {
                    of(friends, me).remove(other);
                    of(friends, other).remove(me);
                }
            }
            call.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        server.on("GET", "/api/friend/list", call -> {
            StringBuilder sb = new StringBuilder("{\"friends\":[");
            for (String f : of(friends, owner(call))) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                sb.append("{\"username\":").append(q(f)).append(",\"displayName\":").append(q(displayName(server, f)))
                        .append(",\"headUrl\":\"\"}");
            }
            call.json(200, sb.append("]}").toString());
        });
        // FriendService.fetchFriendInfo posts {username} to users/showFriend/ with no name in the path.
        server.on(null, "/api/users/showFriend/(.*)", call -> {
            String name = call.group(1).isEmpty() ? unescape(call.bodyString("username")) : call.group(1);
            AppServer.User u = name == null ? null : server.user(name);
            if (u == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such user\"}");
                return;
            }
            call.json(200, "{\"username\":" + q(u.username) + ",\"cnname\":" + q(u.cnname) + ",\"headUrl\":\"\",\"tag\":"
                    + q(FRIENDS_TAG) + ",\"depts\":[],\"workStatus\":" + (u.workStatus.isEmpty() ? "null" : u.workStatus) + "}");
        });
        registerPublicAccounts(server);
        // The caller's friends as one contacts group (group type 1, contact type 0), read by ContactManager.
        server.on(null, "/api/contactGroups", call -> {
            StringBuilder sb = new StringBuilder("[{\"tag\":" + q(FRIENDS_TAG) + ",\"type\":\"1\",\"items\":[");
            boolean first = true;
            for (String f : of(friends, owner(call))) {
                if (!first) sb.append(',');
                first = false;
                sb.append("{\"username\":").append(q(f)).append(",\"displayName\":").append(q(displayName(server, f)))
                        .append(",\"headUrl\":\"\",\"type\":0,\"groupType\":\"1\"}");
            }
            sb.append("]}");
            // The public accounts the caller follows, as a group of type 2 (PublicAccountsFragment lists them).
            StringBuilder pa = new StringBuilder();
            for (Map.Entry<String, String[]> e : accounts.entrySet()) {
                if (of(subscribers, e.getKey()).contains(owner(call))) {
                    if (pa.length() > 0) pa.append(',');
                    pa.append("{\"username\":").append(q(e.getKey())).append(",\"displayName\":").append(q(e.getValue()[0]))
                            .append(",\"headUrl\":\"\",\"type\":0,\"groupType\":\"2\"}");
                }
            }
            if (pa.length() > 0) {
                sb.append(",{\"tag\":\"publicAccounts\",\"type\":\"2\",\"items\":[").append(pa).append("]}");
            }
            call.json(200, sb.append("]").toString());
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
            w.approvers.addAll(stringArray(call.body, "toApprovers"));
            com.google.gson.JsonObject req = com.google.gson.JsonParser.parseString(call.body).getAsJsonObject();
            if (req.has("files") && req.get("files").isJsonArray()) {
                for (com.google.gson.JsonElement f : req.getAsJsonArray("files")) w.files.add(f.getAsString());
            }
            w.toOrg = req.has("toOrg") && req.get("toOrg").getAsBoolean();
            // The persons a work is sent to (WriteWorkActivity's key_contact) owe it an opinion as well.
            for (String p : stringArray(call.body, "toPersons")) {
                if (!w.approvers.contains(p)) w.approvers.add(p);
            }
            w.startTime = longField(call.body, "startTime");
            w.endTime = longField(call.body, "endTime");
            if (req.has("filesList") && req.get("filesList").isJsonPrimitive()) w.filesList = req.get("filesList").getAsString();
            works.add(w);
            call.json(200, workJson(server, w, owner(call)));
        });
        server.on("POST", "/api/workList", call -> {
            String keyword = unescape(call.bodyString("keyword"));
            String me = owner(call);
            call.json(200, workList(server, call, w -> (keyword == null || w.content.contains(keyword))
                    && (w.toOrg || w.involves(me))));
        });
        // The caller's own works, the works sent to the caller, and those copied to the caller.
        server.on("POST", "/api/myPublishWork", call -> call.json(200, workList(server, call, w -> w.publisher.equals(owner(call)))));
        server.on("POST", "/api/myOpinionWork", call -> call.json(200, workList(server, call, w -> w.approvers.contains(owner(call)))));
        server.on("POST", "/api/myCcWork", call -> call.json(200, workList(server, call, w -> w.carbonCopy.contains(owner(call)))));
        server.on("GET", "/api/workMaxId", call -> call.json(200, String.valueOf(nextId.get() - 1)));
        // Untreated counts of the caller (UntreatedCount.Response): approvals, instructions (cmd) and logs.
        server.on("GET", "/api/defaultOrg", call -> {
            int[] n = new int[4];
            for (Work w : works) {
                if (untreated(w, owner(call)) && w.type >= 1 && w.type <= 3) n[w.type]++;
            }
            call.json(200, "{\"all\":" + (n[1] + n[2] + n[3]) + ",\"approve\":" + n[3] + ",\"cmd\":" + n[2] + ",\"log\":" + n[1] + "}");
        });
        server.on(null, "/api/workData/([^/]+)", call -> {
            Work w = work(call.group(1));
            String publisher = call.query("publisherUserId");
            if (w == null || (publisher != null && !publisher.equals(w.publisher))) {
                call.json(404, "{\"code\":404,\"msg\":\"no such work\"}");
            } else {
                // A recipient who opens the detail has read it.
                if (w.approvers.contains(owner(call))) w.readers.add(owner(call));
                call.json(200, workJson(server, w, owner(call)));
            }
        });
        server.on("POST", "/api/(add|remove)WorkComment", call -> {
            Work w = work(unescape(call.bodyString("flowId")));
            if (w == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such work\"}");
                return;
            }
            String id;
            if ("add".equals(call.group(1))) {
                id = "c" + nextId.getAndIncrement();
                String content = unescape(call.bodyString("content"));
                w.comments.add(new String[]{id, owner(call), content == null ? "" : content, String.valueOf(System.currentTimeMillis()), "1"});
            } else {
                id = unescape(call.bodyString("commentId"));
                // Only the comment's author may remove it.
                if (!w.comments.removeIf(c -> c[0].equals(id) && c[1].equals(owner(call)))) {
                    call.json(404, "{\"code\":404,\"msg\":\"no such comment of the caller\"}");
                    return;
                }
            }
            call.json(200, "{\"code\":\"00\",\"id\":" + q(id) + "}");
        });
        // An approver's opinion {flowId, content, type}: kept as a comment of that type.
        server.on("POST", "/api/addOpinion", call -> {
            Work w = work(unescape(call.bodyString("flowId")));
            if (w == null || !untreated(w, owner(call))) {
                call.json(403, "{\"code\":403,\"msg\":\"no opinion owed on this work\"}");
                return;
            }
            int type = intField(call.body, "type", 2);
            String content = unescape(call.bodyString("content"));
            w.opinions.put(owner(call), type);
            w.comments.add(new String[]{"c" + nextId.getAndIncrement(), owner(call), content == null ? "" : content,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(type)});
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on("POST", "/api/(addWorkGood|cancelWorkGood)/(.+)", call -> {
            Work w = work(call.group(2));
            if (w == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such work\"}");
                return;
            }
            w.goods.remove(owner(call));
            if ("addWorkGood".equals(call.group(1))) w.goods.add(owner(call));
            call.json(200, "{\"code\":\"00\"}");
        });
        // Only the publisher finishes an approval or revokes a work.
        server.on(null, "/api/(finishApprove|revokeWork)/(.+)", call -> {
            Work w = work(call.group(2));
            if (w == null || !w.publisher.equals(owner(call))) {
                call.json(403, "{\"code\":403,\"msg\":\"not the publisher\"}");
                return;
            }
            w.status = "finishApprove".equals(call.group(1)) ? 2 : 9;
            call.json(200, "{\"code\":\"00\"}");
        });
        // Only the publisher adds people to a work: copies, or approvers who then owe an opinion.
        server.on("POST", "/api/(addCarbonCopy|addPerson)", call -> {
            Work w = work(unescape(call.bodyString("flowId")));
            if (w == null || !w.publisher.equals(owner(call))) {
                call.json(403, "{\"code\":403,\"msg\":\"not the publisher\"}");
                return;
            }
            boolean copy = "addCarbonCopy".equals(call.group(1));
            List<String> added = stringArray(call.body, "toPersons");
            if (!copy) added.addAll(stringArray(call.body, "toApprovers"));
            List<String> to = copy ? w.carbonCopy : w.approvers;
            for (String p : added) {
                if (!to.contains(p)) to.add(p);
            }
            call.json(200, "{\"code\":\"00\"}");
        });
    }

    private String account(String spcode, String me, boolean detail) {
        String[] a = accounts.get(spcode);
        return "{\"spcode\":" + q(spcode) + ",\"name\":" + q(a[0]) + ",\"iconUrl\":\"\",\"subscribe\":"
                + of(subscribers, spcode).contains(me) + (detail
                ? ",\"acceptMsg\":" + !repliesOff.contains(spcode) + ",\"top\":false,\"canSubscribe\":true,\"admins\":" + strings(of(accountAdmins, spcode)) + "}"
                : ",\"introduce\":" + q(a[1]) + "}");
    }

    /** The public accounts whose name or spcode holds the keyword, as mixed-search rows (username, displayName, headUrl). */
    public List<String> publicAccountRows(String keyword) {
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : accounts.entrySet()) {
            if (e.getKey().contains(keyword) || e.getValue()[0].contains(keyword)) {
                rows.add("{\"username\":" + q(e.getKey()) + ",\"displayName\":" + q(e.getValue()[0]) + ",\"headUrl\":\"\"}");
            }
        }
        return rows;
    }

    /** publicAccount/* as app.publicaccount.PublicAccountApi sends them: a body with spcode (search: name). */
    private void registerPublicAccounts(AppServer server) {
        // The admin's reply switch (UserPersonalInfoActivity) holds for the account, not per caller.
        server.on("POST", "/api/acceptMsg", call -> {
            String spcode = call.bodyString("spcode");
            if (spcode == null || !of(accountAdmins, spcode).contains(owner(call))) {
                call.json(403, "{\"code\":\"03\",\"message\":\"not an admin of this account\"}");
                return;
            }
            if ("false".equals(call.bodyString("acceptMsg"))) repliesOff.add(spcode); else repliesOff.remove(spcode);
            call.json(200, "{\"code\":\"00\",\"message\":\"ok\"}");
        });
        server.on("POST", "/api/publicAccount/(\\w+)", call -> {
            String me = owner(call);
            String spcode = unescape(call.bodyString("spcode"));
            if ("search".equals(call.group(1))) {
                String name = unescape(call.bodyString("name"));
                StringBuilder sb = new StringBuilder("[");
                for (Map.Entry<String, String[]> e : accounts.entrySet()) {
                    if (name != null && (e.getValue()[0].toLowerCase().contains(name.toLowerCase()) || e.getKey().contains(name))) {
                        if (sb.length() > 1) sb.append(',');
                        sb.append(account(e.getKey(), me, false));
                    }
                }
                call.json(200, sb.append(']').toString());
                return;
            }
            if (spcode == null || !accounts.containsKey(spcode)) {
                call.json(404, "{\"code\":404,\"msg\":\"no such public account\"}");
                return;
            }
            boolean result = true;
            switch (call.group(1)) {
                case "getDetail":
                    call.json(200, account(spcode, me, true));
                    return;
                case "getMenus":
                    call.json(200, "{\"button\":[{\"type\":\"view\",\"name\":" + q(accounts.get(spcode)[0]) + ",\"url\":"
                            + q(server.baseUrl() + "/page/" + spcode + ".html") + "}]}");
                    return;
                case "subscribe":
                    of(subscribers, spcode).add(me);
                    break;
                case "unsubscribe":
                    of(subscribers, spcode).remove(me);
                    break;
                case "canCancelSubscription":
                    result = of(subscribers, spcode).contains(me);
                    break;
                default:
                    call.json(404, "{\"code\":404,\"msg\":\"unknown path\"}");
                    return;
            }
            call.json(200, "{\"result\":" + result + "}");
        });
    }
}
