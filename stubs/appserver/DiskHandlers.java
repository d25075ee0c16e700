// Stand-in handlers for the cloud disk jobs: each user's files, labels and shares kept in memory.
package appserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths under /disk/ (app.util.ApiUrls.baseUrl), bodies as com.daldaren.component.commonlib.api
 * parses them: GET info (DiskMy.Response), POST listFile and recent/fileList (a JSON array of
 * DiskListFile.Response), GET fileTag/list ([{id,name}]), POST fileTag/set {fileTagId, fileIds},
 * POST uploadFile and recent/sendFile (multipart "file" part, kept byte for byte; answers {code, data:{id,url}}),
 * GET file/{id} (the stored bytes),
 * POST uploadFile {urls} (keeps a copy of each stored file the urls name), favorite {urls} (the same,
 * answering the urls kept), POST removeFile(s), fileShare/* (a group among the usernames stands for its
 * members). recent/fileList lists the files the caller sent (recent/sendFile, recent/sendRemoteFile),
 * receiveFileList those sent to the caller and not taken yet, receiveFile {ids} takes them onto the
 * caller's disk. The lists keep the files whose name holds "keyWord" (the search), of the tab "type"
 * and, for listFile, of "fileTagId", and answer the page after "maxId" of "requestCount" files.
 */
public class DiskHandlers implements AppServer.Module {
    private static final long TOTAL_SPACE = 10L * 1024 * 1024 * 1024;
    private static final Pattern ID = Pattern.compile("\"(?:id|fileId)\"\\s*:\\s*\"([^\"]+)\"");

    /** A stored file. */
    static final class DiskFile {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String name;
        final byte[] data;
        final long time = System.currentTimeMillis();
        volatile String tagId;

        DiskFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** user -> schedules (the JSON the app sent, with its id), oldest first. */
    private final Map<String, List<String>> schedules = new ConcurrentHashMap<>();
    private static final Pattern START = Pattern.compile("\"startTime\"\\s*:\\s*(\\d+)");
    private static final Pattern SCHEDULE_ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");

    /** user -> files, newest last. */
    private final Map<String, List<DiskFile>> files = new ConcurrentHashMap<>();
    private static final String[][] labels = {{"1", "Work"}, {"2", "Personal"}};
    /** file id -> the users it is shared with (fileShare/toPersons). */
    private final Map<String, java.util.Set<String>> shares = new ConcurrentHashMap<>();
    /** user -> the files the user sent (recent/*), newest last. */
    private final Map<String, List<DiskFile>> recent = new ConcurrentHashMap<>();
    /** user -> the files sent to the user and not taken yet, newest last. */
    private final Map<String, List<DiskFile>> received = new ConcurrentHashMap<>();

    private List<DiskFile> files(AppServer.Call call) {
        AppServer.User u = call.user();
        return files.computeIfAbsent(u == null ? "" : u.username, k -> new ArrayList<>());
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The app's disk tab types (FilePagerAdapter): 1 documents, 2 images, 3 audio and video, 4 others. */
    private static int type(String name) {
        String n = name.toLowerCase();
        if (n.matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)")) return 2;
        if (n.matches(".*\\.(mp4|3gp|mov|avi|mkv|mp3|amr|wav|m4a|ogg)")) return 3;
        if (n.matches(".*\\.(txt|doc|docx|xls|xlsx|ppt|pptx|pdf|wps|rtf|csv|xml|htm|html)")) return 1;
        return 4;
    }

    private static String fileJson(AppServer.Call call, DiskFile f) {
        return "{\"id\":" + quote(f.id) + ",\"name\":" + quote(f.name) + ",\"url\":"
                + quote(call.server().baseUrl() + "/disk/file/" + f.id) + ",\"size\":"
                + f.data.length + ",\"type\":" + type(f.name)
                + ",\"time\":" + f.time + ",\"fileTagId\":" + quote(f.tagId) + ",\"fileTagName\":" + quote(labelName(f.tagId)) + "}";
    }

    private static String labelName(String id) {
        for (String[] l : labels) {
            if (l[0].equals(id)) return l[1];
        }
        return null;
    }

    /** Whether the file passes the request's "keyWord" (name, any case), "fileTagId" and tab "type" filters. */
    private static boolean matches(com.google.gson.JsonObject req, DiskFile f) {
        String key = req.has("keyWord") && !req.get("keyWord").isJsonNull() ? req.get("keyWord").getAsString() : "";
        String tag = req.has("fileTagId") && !req.get("fileTagId").isJsonNull() ? req.get("fileTagId").getAsString() : "";
        int type = req.has("type") && !req.get("type").isJsonNull() ? req.get("type").getAsInt() : 0;
        return f.name.toLowerCase().contains(key.toLowerCase()) && (tag.isEmpty() || tag.equals(f.tagId))
                && (type == 0 || type == type(f.name));
    }

    /** The page of the list's files that pass the call's filters, newest first. */
    private String filtered(AppServer.Call call, List<DiskFile> items) {
        com.google.gson.JsonObject req = parse(call.body);
        List<DiskFile> kept = new ArrayList<>();
        synchronized (items) {
            for (DiskFile f : items) {
                if (matches(req, f)) kept.add(f);
            }
        }
        // The page after "maxId" (the last file the caller has; none or "-1": from the newest).
        int end = kept.size();
        String maxId = req.has("maxId") && !req.get("maxId").isJsonNull() ? req.get("maxId").getAsString() : "";
        for (int i = 0; i < kept.size(); i++) {
            if (kept.get(i).id.equals(maxId)) end = i;
        }
        int count = req.has("requestCount") && !req.get("requestCount").isJsonNull() ? req.get("requestCount").getAsInt() : end;
        return list(call, new ArrayList<>(kept.subList(Math.max(0, end - count), end)));
    }

    private static List<DiskFile> of(Map<String, List<DiskFile>> map, String user) {
        return map.computeIfAbsent(user, k -> new ArrayList<>());
    }

    /** The users the names stand for: a group's id stands for its members (the caller aside). */
    private static java.util.Set<String> persons(List<String> names, String caller) {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (String n : names) {
            java.util.Set<String> members = ContactsWorkHandlers.instance == null ? null : ContactsWorkHandlers.instance.members(n);
            if (members == null) {
                out.add(n);
            } else {
                for (String m : members) {
                    if (!m.equals(caller)) out.add(m);
                }
            }
        }
        return out;
    }

    /** The file goes on the sender's recent list and to each receiver's received list. */
    private void sent(AppServer.Call call, DiskFile f, String receiver) {
        List<DiskFile> mine = of(recent, userName(call));
        synchronized (mine) {
            mine.add(f);
        }
        if (receiver == null) return;
        for (String to : persons(java.util.Collections.singletonList(receiver), userName(call))) {
            List<DiskFile> theirs = of(received, to);
            synchronized (theirs) {
                theirs.add(f);
            }
        }
    }

    /** The file part of a multipart upload, byte for byte (an empty "file" when there is none). */
    private static DiskFile uploaded(AppServer.Call call) {
        AppServer.Part part = call.filePart();
        return part == null ? new DiskFile("file", new byte[0]) : new DiskFile(part.name, part.data);
    }

    /** A copy on the caller's disk of each stored file the urls name; the urls kept, or null when one names none. */
    private List<String> keepCopies(AppServer.Call call, List<String> urls, StringBuilder saved) {
        List<String> kept = new ArrayList<>();
        for (String url : urls) {
            DiskFile source = file(url.substring(url.lastIndexOf('/') + 1));
            if (source == null) return null;
            DiskFile copy = new DiskFile(source.name, source.data);
            List<DiskFile> items = files(call);
            synchronized (items) {
                items.add(copy);
            }
            if (saved.length() > 1) saved.append(',');
            saved.append(fileJson(call, copy));
            kept.add(url);
        }
        return kept;
    }

    private static String list(AppServer.Call call, List<DiskFile> items) {
        StringBuilder sb = new StringBuilder("[");
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (sb.length() > 1) sb.append(',');
                sb.append(fileJson(call, items.get(i)));
            }
        }
        return sb.append(']').toString();
    }

    private static List<String> ids(String body) {
        List<String> ids = new ArrayList<>();
        if (body != null) {
            Matcher m = ID.matcher(body);
            while (m.find()) ids.add(m.group(1));
            Matcher arr = Pattern.compile("\"(?:fileIds|ids)\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
            if (arr.find()) {
                for (String s : arr.group(1).split(",")) {
                    String v = s.trim().replace("\"", "");
                    if (!v.isEmpty()) ids.add(v);
                }
            }
        }
        return ids;
    }

    /** The stored file of that id, of any account (circle attachments are kept under ""), or null. */
    private DiskFile file(String id) {
        for (List<DiskFile> items : files.values()) {
            synchronized (items) {
                for (DiskFile f : items) {
                    if (f.id.equals(id)) return f;
                }
            }
        }
        return null;
    }

    private static List<String> stringArray(String body, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
        if (m.find()) {
            Matcher s = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(m.group(1));
            while (s.find()) out.add(s.group(1).replace("\\/", "/"));
        }
        return out;
    }

    /** The registered instance, so a test can read and seed an account's data. */
    public static volatile DiskHandlers instance;

    /** How many of the next multipart uploads are answered 408 (request timeout), as a busy server does. */
    public volatile int uploadTimeouts;

    /** Puts a file on the account as if uploaded before; answers its id. */
    public String addFile(String user, String name, String content) {
        DiskFile f = new DiskFile(name, content.getBytes(StandardCharsets.UTF_8));
        List<DiskFile> items = files.computeIfAbsent(user, k -> new ArrayList<>());
        synchronized (items) {
            items.add(f);
        }
        return f.id;
    }

    /** The names of the account's files, oldest first. */
    public List<String> fileNames(String user) {
        List<String> names = new ArrayList<>();
        List<DiskFile> items = files.computeIfAbsent(user, k -> new ArrayList<>());
        synchronized (items) {
            for (DiskFile f : items) names.add(f.name);
        }
        return names;
    }

    /** The users the file of that id is shared with. */
    public java.util.Set<String> sharedWith(String fileId) {
        return shares.getOrDefault(fileId, java.util.Collections.emptySet());
    }

    /** The account's schedules (the JSON the app sent), oldest first; a test may add to it. */
    public List<String> schedules(String user) {
        return schedules.computeIfAbsent(user, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    @Override
    public void register(AppServer server) {
        instance = this;
        server.on(null, "/disk/info", call -> {
            List<DiskFile> items = files(call);
            long used = 0;
            int pic = 0, video = 0, doc = 0, other = 0;
            synchronized (items) {
                for (DiskFile f : items) {
                    used += f.data.length;
                    int t = type(f.name);
                    if (t == 2) pic++; else if (t == 3) video++; else if (t == 1) doc++; else other++;
                }
            }
            call.json(200, "{\"totalSpace\":" + TOTAL_SPACE + ",\"usedSpace\":" + used + ",\"freeSpace\":"
                    + (TOTAL_SPACE - used) + ",\"fileCount\":" + items.size() + ",\"picCount\":" + pic
                    + ",\"videoCount\":" + video + ",\"docCount\":" + doc + ",\"otherCount\":" + other + "}");
        });
        server.on(null, "/disk/listFile", call -> call.json(200, filtered(call, files(call))));
        server.on(null, "/disk/recent/fileList", call -> call.json(200, filtered(call, of(recent, userName(call)))));
        server.on(null, "/disk/receiveFileList", call -> call.json(200, filtered(call, of(received, userName(call)))));
        // receiveFile {ids}: the caller takes files sent to it onto its disk.
        server.on("POST", "/disk/receiveFile", call -> {
            List<String> ids = ids(call.body);
            List<DiskFile> pending = of(received, userName(call));
            List<DiskFile> taken = new ArrayList<>();
            synchronized (pending) {
                for (DiskFile f : pending) {
                    if (ids.contains(f.id)) taken.add(f);
                }
                pending.removeAll(taken);
            }
            List<DiskFile> items = files(call);
            synchronized (items) {
                for (DiskFile f : taken) items.add(new DiskFile(f.name, f.data));
            }
            call.json(200, "{\"code\":\"00\"}");
        });
        // favorite {urls}: the caller keeps a copy of each file (DiskRecentFavorite answers the urls kept).
        server.on("POST", "/disk/favorite", call -> {
            List<String> kept = keepCopies(call, stringArray(call.body == null ? "" : call.body, "urls"), new StringBuilder("["));
            if (kept == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such file\"}");
                return;
            }
            com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
            kept.forEach(urls::add);
            call.json(200, "{\"urls\":" + urls + "}");
        });
        // The caller's files shared with someone.
        server.on(null, "/disk/fileShare/fileList", call -> {
            List<DiskFile> shared = new ArrayList<>();
            for (DiskFile f : files(call)) {
                if (!shares.getOrDefault(f.id, java.util.Collections.emptySet()).isEmpty()) shared.add(f);
            }
            call.json(200, filtered(call, shared));
        });
        // Files others shared with the caller, with who shared them.
        server.on(null, "/disk/fileShare/toMeFileList", call -> {
            AppServer.User me = call.user();
            com.google.gson.JsonObject req = parse(call.body);
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            files.forEach((owner, items) -> {
                synchronized (items) {
                    for (DiskFile f : items) {
                        if (me != null && shares.getOrDefault(f.id, java.util.Collections.emptySet()).contains(me.username) && matches(req, f)) {
                            com.google.gson.JsonObject o = parse(fileJson(call, f));
                            AppServer.User u = call.server().user(owner);
                            o.addProperty("username", owner);
                            o.addProperty("displayName", u == null ? owner : u.cnname);
                            out.add(o);
                        }
                    }
                }
            });
            call.json(200, out.toString());
        });
        server.on("POST", "/disk/fileShare/toPersons", call -> {
            String body = call.body == null ? "" : call.body;
            List<String> to = stringArray(body, "usernames");
            to.addAll(stringArray(body, "groupIds"));
            for (String id : stringArray(body, "ids")) {
                shares.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).addAll(persons(to, userName(call)));
            }
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on("POST", "/disk/fileShare/del", call -> {
            for (String id : ids(call.body)) shares.remove(id);
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on("POST", "/disk/fileShare/delPersons", call -> {
            java.util.Set<String> to = shares.get(call.bodyString("id"));
            if (to != null) to.removeAll(stringArray(call.body == null ? "" : call.body, "usernames"));
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on(null, "/disk/fileTag/list", call -> {
            StringBuilder sb = new StringBuilder("[");
            for (String[] l : labels) {
                if (sb.length() > 1) sb.append(',');
                sb.append("{\"id\":").append(quote(l[0])).append(",\"name\":").append(quote(l[1])).append('}');
            }
            call.json(200, sb.append(']').toString());
        });
        server.on("POST", "/disk/fileTag/set", call -> {
            String tag = call.bodyString("fileTagId");
            List<String> ids = ids(call.body);
            for (DiskFile f : files(call)) {
                if (ids.contains(f.id)) f.tagId = tag;
            }
            call.json(200, "{\"code\":\"00\"}");
        });
        // recent/sendFile: a chat's local file, kept like any upload (the file message links it) and sent.
        server.on("POST", "/disk/(uploadFile|recent/sendFile)", call -> {
            String body = call.body == null ? "" : call.body;
            if (body.trim().startsWith("{")) {
                // UploadFileAction {urls}: the disk keeps a copy of each file the urls name (attachments of posts).
                StringBuilder saved = new StringBuilder("[");
                if (keepCopies(call, stringArray(body, "urls"), saved) == null) {
                    call.json(404, "{\"code\":404,\"msg\":\"no such file\"}");
                    return;
                }
                call.json(200, saved.append(']').toString());
                return;
            }
            if (uploadTimeouts > 0) {
                uploadTimeouts--;
                call.json(408, "{\"code\":408}");
                return;
            }
            DiskFile f = uploaded(call);
            List<DiskFile> items = files(call);
            synchronized (items) {
                items.add(f);
            }
            if ("recent/sendFile".equals(call.group(1))) sent(call, f, formField(body, "receiver"));
            // {code, data} as UploadResponBean reads it: FileUploader hands data.url on.
            call.json(200, "{\"code\":\"00\",\"data\":{\"id\":" + quote(f.id) + ",\"url\":"
                    + quote(call.server().baseUrl() + "/disk/file/" + f.id) + "}}");
        });
        server.on("GET", "/disk/file/([0-9a-f]+)", call -> {
            DiskFile f = file(call.group(1));
            if (f != null) {
                call.send(200, "application/octet-stream", f.data);
                return;
            }
            call.json(404, "{\"code\":404}");
        });
        server.on(null, "/disk/removeFiles?", call -> {
            List<String> ids = ids(call.body);
            String q = call.query("id");
            if (q != null) ids.add(q);
            List<DiskFile> items = files(call);
            synchronized (items) {
                items.removeIf(f -> ids.contains(f.id));
            }
            call.json(200, "{\"code\":\"00\"}");
        });
        // recent/sendRemoteFile {receiver, url: [...]}: each stored file the urls name is shared with the receiver; its url stays valid.
        server.on("POST", "/disk/recent/sendRemoteFile", call -> {
            String body = call.body == null ? "" : call.body;
            String receiver = call.bodyString("receiver");
            StringBuilder sent = new StringBuilder("[");
            // "url" is the batch of this request (Disk.sendFile), "urls" the whole send.
            for (String u : stringArray(body, "url")) {
                DiskFile f = file(u.substring(u.lastIndexOf('/') + 1));
                if (f == null || receiver == null) {
                    call.json(404, "{\"code\":404,\"msg\":\"no such file\"}");
                    return;
                }
                shares.computeIfAbsent(f.id, k -> ConcurrentHashMap.newKeySet()).addAll(persons(java.util.Collections.singletonList(receiver), userName(call)));
                sent(call, f, receiver);
                if (sent.length() > 1) sent.append(',');
                sent.append(quote(u));
            }
            call.json(200, "{\"urls\":" + sent.append(']') + ",\"expires\":0}");
        });
        registerSecret(server);
        registerSchedule(server);
        registerCollect(server);
        registerAttendance(server);
        registerCircle(server);
    }

    /** A file sent as a secret file: the encrypted upload, its key, and who has read it. */
    static final class SecretFile {
        final DiskFile file;
        final String secretKey;
        /** SecretViewListResponse objects, oldest first. */
        final List<com.google.gson.JsonObject> reads = new java.util.concurrent.CopyOnWriteArrayList<>();

        SecretFile(DiskFile file, String secretKey) {
            this.file = file;
            this.secretKey = secretKey;
        }
    }

    /** owner -> secret files, newest last. */
    private final Map<String, List<SecretFile>> secrets = new ConcurrentHashMap<>();

    private SecretFile secret(String id) {
        for (List<SecretFile> items : secrets.values()) {
            for (SecretFile f : items) {
                if (f.file.id.equals(id)) return f;
            }
        }
        return null;
    }

    /** The text of a multipart form field, or null. */
    private static String formField(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n--", start + 4);
        return end < 0 ? null : body.substring(start + 4, end);
    }

    private static int intQuery(AppServer.Call call, String name, int fallback) {
        String v = call.query(name);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    /** The page (1-based "page", "size") of the items, newest first. */
    private static <T> List<T> page(AppServer.Call call, List<T> items) {
        List<T> newestFirst = new ArrayList<>(items);
        java.util.Collections.reverse(newestFirst);
        int size = Math.max(1, intQuery(call, "size", 20));
        int from = Math.max(0, intQuery(call, "page", 1) - 1) * size;
        return from >= newestFirst.size() ? new ArrayList<>()
                : newestFirst.subList(from, Math.min(newestFirst.size(), from + size));
    }

    /**
     * Secret-file paths under /disk/secret/ (ApiUrls.secretBaseUrl, Disk, FileUploader): sendFile
     * takes the encrypted file (multipart "file", "secretKey", "owner", "origin") and answers
     * {id,url}; fileList?page&size gives the caller's secret files (DiskListFile.Response with
     * secretKey and createTime); read/{id} records the caller's reading; readLog/{id}?page&size
     * gives the readings (SecretViewListResponse); file/{id} gives the stored bytes.
     */
    private void registerSecret(AppServer server) {
        server.on("POST", "/disk/secret/sendFile", call -> {
            String body = call.body == null ? "" : call.body;
            DiskFile f = uploaded(call);
            SecretFile sf = new SecretFile(f, formField(body, "secretKey"));
            secrets.computeIfAbsent(userName(call), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(sf);
            call.json(200, "{\"id\":" + quote(f.id) + ",\"url\":" + quote(call.server().baseUrl() + "/disk/secret/file/" + f.id) + "}");
        });
        server.on("GET", "/disk/secret/fileList", call -> {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (SecretFile sf : page(call, secrets.getOrDefault(userName(call), new ArrayList<>()))) {
                com.google.gson.JsonObject o = parse(fileJson(call, sf.file));
                o.addProperty("url", call.server().baseUrl() + "/disk/secret/file/" + sf.file.id);
                o.addProperty("secretKey", sf.secretKey);
                o.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(sf.file.time)));
                out.add(o);
            }
            call.json(200, out.toString());
        });
        server.on(null, "/disk/secret/read/([0-9a-f]+)", call -> {
            SecretFile sf = secret(call.group(1));
            if (sf == null) {
                call.json(404, "{\"code\":404}");
                return;
            }
            AppServer.User u = call.user();
            com.google.gson.JsonObject r = new com.google.gson.JsonObject();
            r.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("creator", u == null ? "" : u.username);
            r.addProperty("creatorName", u == null ? "" : u.cnname);
            r.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            sf.reads.add(r);
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on("GET", "/disk/secret/readLog/([0-9a-f]+)", call -> {
            SecretFile sf = secret(call.group(1));
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            if (sf != null) {
                for (com.google.gson.JsonObject r : page(call, sf.reads)) out.add(r);
            }
            call.json(sf == null ? 404 : 200, sf == null ? "{\"code\":404}" : out.toString());
        });
        server.on("GET", "/disk/secret/file/([0-9a-f]+)", call -> {
            SecretFile sf = secret(call.group(1));
            if (sf == null) {
                call.json(404, "{\"code\":404}");
                return;
            }
            call.send(200, "application/octet-stream", sf.file.data);
        });
    }

    /** The names of the account's secret files, oldest first. */
    public List<String> secretFileNames(String user) {
        List<String> names = new ArrayList<>();
        for (SecretFile sf : secrets.getOrDefault(user, new ArrayList<>())) names.add(sf.file.name);
        return names;
    }

    /** Circle posts, newest last; each is a CircleData-shaped JSON object. */
    private final List<com.google.gson.JsonObject> posts = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicLong circleIds = new java.util.concurrent.atomic.AtomicLong(1000);

    private com.google.gson.JsonObject post(String id) {
        for (com.google.gson.JsonObject p : posts) {
            if (p.get("id").getAsString().equals(id)) return p;
        }
        return null;
    }

    private static com.google.gson.JsonObject parse(String body) {
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(body == null ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new com.google.gson.JsonObject();
        } catch (RuntimeException e) {
            return new com.google.gson.JsonObject();
        }
    }

    private static com.google.gson.JsonObject person(AppServer.Call call) {
        AppServer.User u = call.user();
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("replier", u == null ? "" : u.username);
        o.addProperty("cnname", u == null ? "" : u.cnname);
        o.addProperty("replierTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /**
     * Circle paths under /api/ (ApiUrls): httpCircle takes an attachment (multipart "file") and
     * answers its URL; publishCircle a NCircleNews.RequestPublish and answers the post id;
     * circleNews / spaceCircleNews a RequestGetNews and answer the posts the caller may see (newest
     * first, below maxId, of "username" when given); addCircleGood/{id}, cancelCircleGood/{id},
     * addCircleComment (answers the comment id), removeCircleComment, removeCircle/{id}, circleMaxId,
     * circleVisible/{id} (the persons a post not to the org names), circleData/{id}.
     */
    private void registerCircle(AppServer server) {
        server.on("POST", "/api/httpCircle", call -> {
            DiskFile f = uploaded(call);
            List<DiskFile> items = files.computeIfAbsent("", k -> new ArrayList<>());
            synchronized (items) {
                items.add(f);
            }
            call.send(200, "text/plain", (call.server().baseUrl() + "/disk/file/" + f.id).getBytes(StandardCharsets.UTF_8));
        });
        server.on("POST", "/api/publishCircle", call -> {
            com.google.gson.JsonObject req = parse(call.body);
            AppServer.User u = call.user();
            com.google.gson.JsonObject p = new com.google.gson.JsonObject();
            String id = String.valueOf(circleIds.incrementAndGet());
            p.addProperty("id", id);
            p.addProperty("publisher", u == null ? "" : u.username);
            p.addProperty("publisherName", u == null ? "" : u.cnname);
            p.addProperty("publishTime", System.currentTimeMillis());
            p.addProperty("type", req.has("type") ? req.get("type").getAsInt() : 1);
            p.add("content", req.get("content"));
            p.add("files", req.has("files") ? req.get("files") : new com.google.gson.JsonArray());
            p.add("goods", new com.google.gson.JsonArray());
            p.add("comments", new com.google.gson.JsonArray());
            // A post not to the whole org is seen by its publisher and the persons it names (circleVisible).
            boolean toOrg = !req.has("toOrg") || req.get("toOrg").getAsBoolean();
            p.addProperty("showVisible", !toOrg);
            p.add("visible", toOrg || !req.has("toPersons") ? new com.google.gson.JsonArray() : req.get("toPersons"));
            posts.add(p);
            call.send(200, "text/plain", id.getBytes(StandardCharsets.UTF_8));
        });
        server.on("POST", "/api/(circleNews|spaceCircleNews)", call -> {
            com.google.gson.JsonObject req = parse(call.body);
            String user = req.has("username") ? req.get("username").getAsString() : null;
            long maxId = req.has("maxId") && !req.get("maxId").getAsString().isEmpty()
                    ? Long.parseLong(req.get("maxId").getAsString()) : Long.MAX_VALUE;
            long count = req.has("requestCount") && req.get("requestCount").getAsLong() > 0 ? req.get("requestCount").getAsLong() : 10;
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (int i = posts.size() - 1; i >= 0 && out.size() < count; i--) {
                com.google.gson.JsonObject p = posts.get(i);
                if (p.get("id").getAsLong() < maxId && (user == null || user.equals(p.get("publisher").getAsString()))
                        && visibleTo(p, call)) {
                    out.add(p);
                }
            }
            call.json(200, out.toString());
        });
        server.on("GET", "/api/circleMaxId", call -> call.json(200, String.valueOf(circleIds.get())));
        server.on(null, "/api/circleData/(.+)", call -> {
            com.google.gson.JsonObject p = post(call.group(1));
            call.json(p == null ? 404 : 200, p == null ? "{\"code\":404}" : p.toString());
        });
        server.on(null, "/api/circleVisible/(.+)", call -> {
            com.google.gson.JsonObject p = post(call.group(1));
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            if (p != null) {
                for (com.google.gson.JsonElement e : p.getAsJsonArray("visible")) {
                    AppServer.User u = call.server().user(e.getAsString());
                    com.google.gson.JsonObject v = new com.google.gson.JsonObject();
                    v.addProperty("username", e.getAsString());
                    v.addProperty("cnname", u == null ? e.getAsString() : u.cnname);
                    v.addProperty("headUrl", "");
                    out.add(v);
                }
            }
            call.json(p == null ? 404 : 200, out.toString());
        });
        server.on("POST", "/api/(addCircleGood|cancelCircleGood)/(.+)", call -> {
            com.google.gson.JsonObject p = post(call.group(2));
            if (p == null) {
                call.json(404, "{\"code\":404}");
                return;
            }
            com.google.gson.JsonObject me = person(call);
            com.google.gson.JsonArray goods = p.getAsJsonArray("goods");
            for (int i = goods.size() - 1; i >= 0; i--) {
                if (goods.get(i).getAsJsonObject().get("replier").equals(me.get("replier"))) goods.remove(i);
            }
            if ("addCircleGood".equals(call.group(1))) goods.add(me);
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on("POST", "/api/addCircleComment", call -> {
            com.google.gson.JsonObject req = parse(call.body);
            com.google.gson.JsonObject p = req.has("shareId") ? post(req.get("shareId").getAsString()) : null;
            if (p == null) {
                call.json(404, "{\"code\":404}");
                return;
            }
            com.google.gson.JsonObject c = person(call);
            String id = String.valueOf(circleIds.incrementAndGet());
            c.addProperty("id", id);
            c.add("content", req.get("content"));
            c.addProperty("updateTime", System.currentTimeMillis());
            p.getAsJsonArray("comments").add(c);
            call.send(200, "text/plain", id.getBytes(StandardCharsets.UTF_8));
        });
        server.on("POST", "/api/removeCircleComment", call -> {
            com.google.gson.JsonObject req = parse(call.body);
            com.google.gson.JsonObject p = req.has("shareId") ? post(req.get("shareId").getAsString()) : null;
            if (p != null && req.has("commentId")) {
                com.google.gson.JsonArray comments = p.getAsJsonArray("comments");
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).getAsJsonObject().get("id").equals(req.get("commentId"))) comments.remove(i);
                }
            }
            call.json(200, "{\"code\":\"00\"}");
        });
        server.on(null, "/api/removeCircle/(.+)", call -> {
            posts.removeIf(p -> p.get("id").getAsString().equals(call.group(1)));
            call.json(200, "{\"code\":\"00\"}");
        });
    }

    private static boolean visibleTo(com.google.gson.JsonObject post, AppServer.Call call) {
        String me = userName(call);
        return !post.get("showVisible").getAsBoolean() || me.equals(post.get("publisher").getAsString())
                || post.getAsJsonArray("visible").contains(new com.google.gson.JsonPrimitive(me));
    }

    private List<String> schedules(AppServer.Call call) {
        AppServer.User u = call.user();
        return schedules.computeIfAbsent(u == null ? "" : u.username, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The schedules the caller made or takes part in (memberIds): each is kept under its creator. */
    private List<String> schedulesOf(AppServer.Call call) {
        String me = userName(call);
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : schedules.entrySet()) {
            for (String s : e.getValue()) {
                if (e.getKey().equals(me) || stringArray(s, "memberIds").contains(me)) found.add(s);
            }
        }
        return found;
    }

    /**
     * Schedule paths under /api/ (app.util.ApiUrls.getBaseUrl): createSchedule takes a ScheduleBean
     * and answers its id as the body (the app sends it on as referId); scheduleList/{millis} gives
     * the schedules of that day; scheduleDetail/{id} one of them (a participant's too);
     * deleteSchedule {id}; scheduleWorks/{millis} (ApiUrls.taskListUrl) the caller's work tasks
     * whose span covers that day.
     */
    private void registerSchedule(AppServer server) {
        server.on("POST", "/api/createSchedule", call -> {
            String body = call.body == null ? "{}" : call.body.trim();
            Matcher m = SCHEDULE_ID.matcher(body);
            String id = m.find() ? m.group(1) : UUID.randomUUID().toString().replace("-", "");
            // An edit stays under the schedule's creator, whoever saves it.
            List<String> items = schedules(call);
            for (List<String> kept : schedules.values()) {
                if (kept.removeIf(s -> s.contains("\"id\":" + quote(id)))) items = kept;
            }
            items.add(m.find(0) ? body : "{\"id\":" + quote(id) + "," + body.substring(1));
            call.json(200, id);
        });
        server.on("GET", "/api/scheduleList/(\\d+)", call -> {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(Long.parseLong(call.group(1)));
            StringBuilder sb = new StringBuilder("[");
            for (String s : schedulesOf(call)) {
                Matcher m = START.matcher(s);
                java.util.Calendar start = java.util.Calendar.getInstance();
                start.setTimeInMillis(m.find() ? Long.parseLong(m.group(1)) : 0L);
                if (start.get(java.util.Calendar.YEAR) == day.get(java.util.Calendar.YEAR)
                        && start.get(java.util.Calendar.DAY_OF_YEAR) == day.get(java.util.Calendar.DAY_OF_YEAR)) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(s);
                }
            }
            call.json(200, sb.append(']').toString());
        });
        server.on("GET", "/api/scheduleWorks/(\\d+)", call -> {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(Long.parseLong(call.group(1)));
            day.set(java.util.Calendar.HOUR_OF_DAY, 0);
            day.set(java.util.Calendar.MINUTE, 0);
            day.set(java.util.Calendar.SECOND, 0);
            day.set(java.util.Calendar.MILLISECOND, 0);
            long from = day.getTimeInMillis();
            day.add(java.util.Calendar.DAY_OF_YEAR, 1);
            call.json(200, ContactsWorkHandlers.instance.tasksOf(userName(call), from, day.getTimeInMillis()).toString());
        });
        server.on("GET", "/api/scheduleDetail/(.+)", call -> {
            for (String s : schedulesOf(call)) {
                if (s.contains("\"id\":" + quote(call.group(1)))) {
                    // Read back for editing, the participants come as members with their names.
                    com.google.gson.JsonObject detail = parse(s);
                    com.google.gson.JsonArray members = new com.google.gson.JsonArray();
                    for (String name : stringArray(s, "memberIds")) {
                        AppServer.User u = call.server().user(name);
                        com.google.gson.JsonObject member = new com.google.gson.JsonObject();
                        member.addProperty("userName", name);
                        member.addProperty("displayName", u == null ? name : u.cnname);
                        members.add(member);
                    }
                    detail.add("members", members);
                    call.json(200, detail.toString());
                    return;
                }
            }
            call.json(404, "{\"code\":404}");
        });
        server.on("POST", "/api/deleteSchedule", call -> {
            String id = call.bodyString("id");
            for (List<String> kept : schedules.values()) kept.removeIf(s -> s.contains("\"id\":" + quote(id)));
            call.json(200, "{\"code\":\"00\"}");
        });
    }

    /** user -> collects (SipSoltaVia JSON objects), oldest first. */
    private final Map<String, List<com.google.gson.JsonObject>> collects = new ConcurrentHashMap<>();

    private List<com.google.gson.JsonObject> collects(AppServer.Call call) {
        AppServer.User u = call.user();
        return collects.computeIfAbsent(u == null ? "" : u.username, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private void addCollect(AppServer.Call call, com.google.gson.JsonObject c) {
        c.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        c.addProperty("collectTime", System.currentTimeMillis());
        c.remove("urls");
        collects(call).add(c);
    }

    /**
     * Collect paths under /api/ (SoltaViaManager, RemoteCollectDataSource): soltaVia takes a
     * SoltaViaRequest, batchSoltaVia an array of them; queryAllCollects answers {data:[SipSoltaVia]}
     * (QueryAllCollectMsgResponse); the delete paths take the id in the path; clearSoltaVia empties.
     */
    private void registerCollect(AppServer server) {
        server.on("POST", "/api/soltaVia", call -> {
            addCollect(call, parse(call.body));
            call.json(200, "{\"data\":true,\"msg\":\"ok\"}");
        });
        server.on("POST", "/api/batchSoltaVia", call -> {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(call.body == null ? "[]" : call.body);
            if (e.isJsonArray()) {
                for (com.google.gson.JsonElement c : e.getAsJsonArray()) {
                    if (c.isJsonObject()) addCollect(call, c.getAsJsonObject());
                }
            }
            call.json(200, "{\"data\":true,\"msg\":\"ok\"}");
        });
        server.on(null, "/api/queryAllCollects", call -> {
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            for (com.google.gson.JsonObject c : collects(call)) data.add(c);
            call.json(200, "{\"data\":" + data + ",\"msg\":\"ok\"}");
        });
        server.on(null, "/api/(deleteCollect|deleteSoltaVia|deleteCollectedItem)/(.+)", call -> {
            String id = call.group(2);
            boolean removed = collects(call).removeIf(c -> c.has("id") && id.equals(c.get("id").getAsString()));
            call.json(200, "{\"data\":" + removed + ",\"msg\":\"ok\"}");
        });
        server.on(null, "/api/clearSoltaVia", call -> {
            collects(call).clear();
            call.json(200, "{\"data\":true,\"msg\":\"ok\"}");
        });
    }

    /** The fields of the AttendanceRuleData answered to every user; a test may set its own. */
    public volatile String attendanceRule = "\"clockInRules\":[]";

    /** The account's clock-in records (ClockInRecordBean JSON), oldest first. */
    public List<com.google.gson.JsonObject> clockIns(String user) {
        return clockIns.computeIfAbsent(user, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** user -> clock-in records (ClockInRecordBean JSON), oldest first. */
    private final Map<String, List<com.google.gson.JsonObject>> clockIns = new ConcurrentHashMap<>();
    /** user -> the users (GroupMember JSON, keyed by userName) the user shares the calendar with. */
    private final Map<String, Map<String, com.google.gson.JsonObject>> calendarShares = new ConcurrentHashMap<>();

    /** The users (by userName) the account shares its calendar with; a test may read it. */
    public Map<String, com.google.gson.JsonObject> calendarShares(String user) {
        return calendarShares.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
    }

    private static String userName(AppServer.Call call) {
        AppServer.User u = call.user();
        return u == null ? "" : u.username;
    }

    /** GroupMember objects of a body: a JSON array, or an object holding shareUsers/users. */
    private static List<com.google.gson.JsonObject> members(String body) {
        List<com.google.gson.JsonObject> out = new ArrayList<>();
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(body == null ? "[]" : body);
            if (e.isJsonObject()) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                e = o.has("shareUsers") ? o.get("shareUsers") : o.has("users") ? o.get("users") : new com.google.gson.JsonArray();
            }
            if (e.isJsonArray()) {
                for (com.google.gson.JsonElement m : e.getAsJsonArray()) {
                    if (m.isJsonObject() && m.getAsJsonObject().has("userName")) out.add(m.getAsJsonObject());
                    else if (m.isJsonPrimitive()) {
                        com.google.gson.JsonObject g = new com.google.gson.JsonObject();
                        g.addProperty("userName", m.getAsString());
                        out.add(g);
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // an unreadable body changes nothing
        }
        return out;
    }

    /**
     * Attendance and calendar-share paths under /api/ (ClockInUtils, ScheduleEM; attendanceRule gives
     * the rule set in attendanceRule): clockIn keeps a ClockInRecordBean, clockInRecord gives today's records; calendarSetting answers
     * CalendarSettingBean {shareUsers, sharedUsers}, addShare/deleteShare change shareUsers.
     */
    private void registerAttendance(AppServer server) {
        server.on("GET", "/api/attendanceRule", call -> call.json(200,
                "{\"code\":\"00\",\"msg\":\"ok\",\"data\":{" + attendanceRule + "}}"));
        server.on("POST", "/api/clockIn", call -> {
            com.google.gson.JsonObject r = parse(call.body);
            clockIns.computeIfAbsent(userName(call), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(r);
            call.json(200, "{\"code\":\"00\",\"data\":true}");
        });
        server.on("GET", "/api/clockInRecord", call -> {
            // clockInTime arrives in seconds (ClockInUtils divides by 1000)
            java.time.LocalDate today = java.time.LocalDate.now();
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            for (com.google.gson.JsonObject r : clockIns.getOrDefault(userName(call), new ArrayList<>())) {
                long t = r.has("clockInTime") ? r.get("clockInTime").getAsLong() : 0L;
                if (java.time.Instant.ofEpochSecond(t).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(today)) data.add(r);
            }
            call.json(200, "{\"code\":\"00\",\"data\":" + data + "}");
        });
        server.on("GET", "/api/calendarSetting", call -> {
            String me = userName(call);
            com.google.gson.JsonArray share = new com.google.gson.JsonArray(), shared = new com.google.gson.JsonArray();
            calendarShares.getOrDefault(me, new ConcurrentHashMap<>()).values().forEach(share::add);
            calendarShares.forEach((owner, to) -> {
                if (!owner.equals(me) && to.containsKey(me)) {
                    AppServer.User u = call.server().user(owner);
                    com.google.gson.JsonObject g = new com.google.gson.JsonObject();
                    g.addProperty("userName", owner);
                    g.addProperty("name", u == null ? owner : u.cnname);
                    shared.add(g);
                }
            });
            call.json(200, "{\"shareUsers\":" + share + ",\"sharedUsers\":" + shared + "}");
        });
        server.on("POST", "/api/(addShare|deleteShare)", call -> {
            Map<String, com.google.gson.JsonObject> to = calendarShares.computeIfAbsent(userName(call), k -> new ConcurrentHashMap<>());
            for (com.google.gson.JsonObject m : members(call.body)) {
                String u = m.get("userName").getAsString();
                if ("addShare".equals(call.group(1))) to.put(u, m); else to.remove(u);
            }
            call.json(200, "{\"code\":\"00\",\"data\":true}");
        });
    }
}
