// Stand-in for the app server: the meeting and AI-meeting paths (group meetings, minutes, votes,
// AI meetings with their minutes and voice records) and TRTC user signatures, kept in memory.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group meetings are keyed by group id (meetingStatus/{group}, meetingInfo/{group},
 * meetingMinutes/{group}); AI meetings by their id (aIMeetingInfo/{id}, aIMeetingMinutes/{id},
 * aIMeetingVoiceRecord/{id}). Every answer is {"code":"00","data":...}; a group with no meeting
 * reads as status "end" and has null meeting info.
 */
public class SipmeetHandlers implements AppServer.Module {
    private final Map<String, JsonObject> groupMeetings = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> aiMeetings = new ConcurrentHashMap<>();
    private final Map<String, String> minutes = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> records = new ConcurrentHashMap<>();
    /** When each account joined and left each AI meeting: "id|user|joinTime" -> epoch millis. */
    private final Map<String, String> attendance = new ConcurrentHashMap<>();
    /** Votes by id: the create body (groupId, title, options...) and the choices voted ("records"). */
    private final Map<String, JsonObject> votes = new ConcurrentHashMap<>();
    /** TRTC user signatures per account and SDKAppID, issued on first ask and kept until they expire. */
    private final Map<String, JsonObject> userSigs = new ConcurrentHashMap<>();
    private static final long USER_SIG_LIFETIME_MS = 7L * 24 * 60 * 60 * 1000;

    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "00");
        o.add("data", data);
        return o.toString();
    }

    private static JsonObject body(AppServer.Call c) {
        try {
            return JsonParser.parseString(c.body).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The group's members, as the server knows them (none for an unknown group). */
    private static JsonArray groupMembers(String group) {
        JsonArray list = new JsonArray();
        java.util.Set<String> members = ContactsWorkHandlers.instance == null ? null : ContactsWorkHandlers.instance.members(group);
        if (members != null) {
            members.forEach(list::add);
        }
        return list;
    }

    private JsonObject groupMeeting(String group) {
        JsonObject m = groupMeetings.get(group);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("teamId", group);
            m.addProperty("status", "end");
        }
        return m;
    }

    @Override
    public void register(AppServer server) {
        server.on("POST", "/api/createMeeting", c -> {
            JsonObject m = body(c);
            String group = str(m, "teamId") != null ? str(m, "teamId") : str(m, "groupId");
            m.addProperty("id", group != null ? group : UUID.randomUUID().toString());
            m.addProperty("meetingId", str(m, "id"));
            m.addProperty("status", "started");
            if (!m.has("members")) {
                // The meeting's members are the group's, as the server knows them.
                m.add("members", groupMembers(group));
            }
            groupMeetings.put(str(m, "id"), m);
            c.json(200, ok(m));
        });
        // A group's SIP address names the group too (the receiver asks with the message's full sender).
        server.on("GET", "/api/meetingStatus/([^/?]+)", c -> c.json(200, ok(groupMeeting(c.group(1).replaceAll("^<?sip:([^@>]+).*$", "$1")))));
        // A group without a booked meeting has no meeting info.
        server.on("GET", "/api/meetingInfo/([^/?]+)", c -> c.json(200, ok(groupMeetings.get(c.group(1)))));
        server.on("POST", "/api/meetingStatus", c -> {
            JsonObject req = body(c);
            String id = str(req, "id");
            if (id != null && str(req, "status") != null) {
                JsonObject m = groupMeeting(id);
                m.addProperty("status", str(req, "status"));
                groupMeetings.put(id, m);
            }
            c.json(200, ok(new JsonObject()));
        });
        server.on("GET", "/api/meetingMinutes/([^/?]+)", c -> c.json(200, ok(new com.google.gson.JsonPrimitive(
                minutes.getOrDefault(c.group(1), "")))));
        server.on("POST", "/api/meetingMinutes", c -> {
            JsonObject req = body(c);
            if (str(req, "groupId") != null) {
                minutes.put(str(req, "groupId"), String.valueOf(str(req, "minutes")));
                groupMeeting(str(req, "groupId")).addProperty("hasMinutes", true);
            }
            c.json(200, ok(new JsonObject()));
        });
        server.on("POST", "/api/meetingVote", c -> {
            JsonObject v = body(c);
            v.addProperty("id", UUID.randomUUID().toString());
            v.add("records", new JsonArray());
            votes.put(str(v, "id"), v);
            c.json(200, ok(new com.google.gson.JsonPrimitive(str(v, "id"))));
        });
        // A member's choice (voteId, voteResult: the option indexes) is kept with its vote; the
        // answer is the vote's result so far: each option with its count, and how many voted.
        server.on("POST", "/api/meetingVoteRecord", c -> {
            JsonObject req = body(c);
            JsonObject v = votes.get(String.valueOf(str(req, "voteId")));
            if (v == null || !req.has("voteResult") || !req.get("voteResult").isJsonArray()) {
                c.json(404, "{\"code\":\"404\"}");
                return;
            }
            JsonArray records = v.getAsJsonArray("records");
            records.add(req.get("voteResult"));
            JsonArray options = v.has("options") ? v.getAsJsonArray("options") : new JsonArray();
            int[] totals = new int[options.size()];
            for (JsonElement r : records) {
                for (JsonElement i : r.getAsJsonArray()) {
                    if (i.getAsInt() >= 0 && i.getAsInt() < totals.length) {
                        totals[i.getAsInt()]++;
                    }
                }
            }
            JsonArray tally = new JsonArray();
            for (int i = 0; i < totals.length; i++) {
                JsonObject o = new JsonObject();
                o.add("option", options.get(i));
                o.addProperty("total", totals[i]);
                tally.add(o);
            }
            JsonObject result = new JsonObject();
            result.addProperty("actualTotal", records.size());
            result.add("vote", tally);
            c.json(200, ok(result));
        });

        server.on("POST", "/api/createAIMeeting", c -> {
            JsonObject m = body(c);
            m.addProperty("id", UUID.randomUUID().toString());
            m.addProperty("meetingId", str(m, "id"));
            if (str(m, "owner") == null && c.user() != null) {
                m.addProperty("owner", c.user().username); // the server takes the signed-in caller
            }
            if (str(m, "status") == null) {
                m.addProperty("status", "created");
            }
            if (!m.has("members")) {
                // As a booked meeting's: the group's members.
                m.add("members", groupMembers(str(m, "teamId")));
            }
            aiMeetings.put(str(m, "id"), m);
            c.json(200, ok(m));
        });
        server.on("GET", "/api/aIMeetingInfo/([^/?]+)", c -> {
            JsonObject m = aiMeetings.get(c.group(1));
            if (m != null && c.user() != null) {
                // The caller's own join and leave times.
                m = m.deepCopy();
                for (String key : new String[]{"joinTime", "leaveTime"}) {
                    m.addProperty(key, attendance.get(c.group(1) + "|" + c.user().username + "|" + key));
                }
            }
            c.json(m != null ? 200 : 404, m != null ? ok(m) : "{\"code\":\"404\"}");
        });
        server.on("POST", "/api/(joinOrLeaveAIMeeting|updateAIMeetingStatus)", c -> {
            JsonObject req = body(c);
            JsonObject m = aiMeetings.get(String.valueOf(str(req, "id")));
            if (m == null) {
                c.json(404, "{\"code\":\"404\"}");
                return;
            }
            if (str(req, "status") != null) {
                m.addProperty("status", str(req, "status"));
            } else if ("join".equals(str(req, "action")) && !"end".equals(str(m, "status"))) {
                m.addProperty("status", "started");
            }
            if (c.user() != null && ("join".equals(str(req, "action")) || "leave".equals(str(req, "action")))) {
                attendance.put(str(m, "id") + "|" + c.user().username + "|" + str(req, "action") + "Time",
                        String.valueOf(System.currentTimeMillis()));
            }
            c.json(200, ok(m));
        });
        server.on("GET", "/api/aIMeetingMinutes/([^/?]+)", c -> c.json(200, ok(new com.google.gson.JsonPrimitive(
                minutes.getOrDefault("ai:" + c.group(1), "")))));
        server.on("POST", "/api/saveAIMeetingMinutes", c -> {
            JsonObject req = body(c);
            if (str(req, "id") != null) {
                minutes.put("ai:" + str(req, "id"), String.valueOf(str(req, "minutes")));
                if (str(req, "status") != null && aiMeetings.containsKey(str(req, "id"))) {
                    aiMeetings.get(str(req, "id")).addProperty("status", str(req, "status"));
                }
            }
            c.json(200, ok(new JsonObject()));
        });
        server.on("POST", "/api/updateMeetingRecording", c -> {
            JsonObject req = body(c);
            if (str(req, "id") != null && req.has("records") && req.get("records").isJsonArray()) {
                // Kept as the voice-record list reads them: the uploaded file's url as audioUrl.
                for (JsonElement e : req.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    if (r.has("url") && !r.has("audioUrl")) {
                        r.add("audioUrl", r.remove("url"));
                    }
                    r.addProperty("createTime", System.currentTimeMillis());
                    records.computeIfAbsent(str(req, "id"), k -> new JsonArray()).add(r);
                }
            }
            c.json(200, ok(new JsonObject()));
        });
        // One path for two queries, told apart by the body: a group's started AI meetings
        // (teamId, status) or a page of the caller's own (page, size); answered as {total, rows}.
        server.on("POST", "/api/post", c -> {
            JsonObject req = body(c);
            AppServer.User u = c.user();
            String team = str(req, "teamId");
            String status = str(req, "status");
            JsonArray rows = new JsonArray();
            for (JsonObject m : aiMeetings.values()) {
                boolean match;
                if (team != null) {
                    match = team.equals(str(m, "teamId")) && (status == null || status.equals(str(m, "status")));
                } else {
                    match = u != null && (u.username.equals(str(m, "owner"))
                            || (m.has("members") && m.get("members").toString().contains("\"" + u.username + "\"")));
                }
                if (match) {
                    rows.add(m);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", rows.size());
            page.add("rows", rows);
            c.json(200, page.toString());
        });
        // The signed-in caller's TRTC signature for ?sdkAppId=, answered as {userSig, expireTime}.
        server.on("GET", "/api/trtc/userSig", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":\"401\"}");
                return;
            }
            String key = u.username + ":" + c.query("sdkAppId");
            JsonObject sig = userSigs.get(key);
            if (sig == null || sig.get("expireTime").getAsLong() <= System.currentTimeMillis()) {
                sig = new JsonObject();
                sig.addProperty("userSig", UUID.randomUUID().toString().replace("-", ""));
                sig.addProperty("expireTime", System.currentTimeMillis() + USER_SIG_LIFETIME_MS);
                userSigs.put(key, sig);
            }
            c.json(200, sig.toString());
        });
        server.on("GET", "/api/aIMeetingVoiceRecord/([^/?]+)", c -> c.json(200, ok(
                records.getOrDefault(c.group(1), new JsonArray()))));
    }
}
