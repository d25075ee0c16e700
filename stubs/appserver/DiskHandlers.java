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
 * POST uploadFile (multipart "file" part; answers {id,url}), GET file/{id} (the stored bytes),
 * POST removeFile(s), favorite, fileShare/* and receiveFile*. Upload bodies arrive as text, so
 * binary content is not kept byte for byte.
 */
public class DiskHandlers implements AppServer.Module {
    private static final long TOTAL_SPACE = 10L * 1024 * 1024 * 1024;
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern ID = Pattern.compile("\"(?:id|fileId)\"\\s*:\\s*\"([^\"]+)\"");

    /** A stored file. */
    static final class DiskFile {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String name;
        final String content;
        final long time = System.currentTimeMillis();
        volatile String tagId;

        DiskFile(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }

    /** user -> files, newest last. */
    private final Map<String, List<DiskFile>> files = new ConcurrentHashMap<>();
    private final String[][] labels = {{"1", "Work"}, {"2", "Personal"}};

    private List<DiskFile> files(AppServer.Call call) {
        AppServer.User u = call.user();
        return files.computeIfAbsent(u == null ? "" : u.username, k -> new ArrayList<>());
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static int type(String name) {
        String n = name.toLowerCase();
        if (n.matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)")) return 2;
        if (n.matches(".*\\.(mp4|3gp|mov|avi|mkv)")) return 3;
        return 1;
    }

    private static String fileJson(AppServer.Call call, DiskFile f) {
        return "{\"id\":" + quote(f.id) + ",\"name\":" + quote(f.name) + ",\"url\":"
                + quote(call.server().baseUrl() + "/disk/file/" + f.id) + ",\"size\":"
                + f.content.getBytes(StandardCharsets.UTF_8).length + ",\"type\":" + type(f.name)
                + ",\"time\":" + f.time + ",\"fileTagId\":" + quote(f.tagId) + "}";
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
            Matcher arr = Pattern.compile("\"fileIds\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
            if (arr.find()) {
                for (String s : arr.group(1).split(",")) {
                    String v = s.trim().replace("\"", "");
                    if (!v.isEmpty()) ids.add(v);
                }
            }
        }
        return ids;
    }

    @Override
    public void register(AppServer server) {
        server.on(null, "/disk/info", call -> {
            List<DiskFile> items = files(call);
            long used = 0;
            int pic = 0, video = 0, doc = 0;
            synchronized (items) {
                for (DiskFile f : items) {
                    used += f.content.getBytes(StandardCharsets.UTF_8).length;
                    int t = type(f.name);
                    if (t == 2) pic++; else if (t == 3) video++; else doc++;
                }
            }
            call.json(200, "{\"totalSpace\":" + TOTAL_SPACE + ",\"usedSpace\":" + used + ",\"freeSpace\":"
                    + (TOTAL_SPACE - used) + ",\"fileCount\":" + items.size() + ",\"picCount\":" + pic
                    + ",\"videoCount\":" + video + ",\"docCount\":" + doc + ",\"otherCount\":0}");
        });
        server.on(null, "/disk/(listFile|recent/fileList|receiveFileList)", call -> call.json(200, list(call, files(call))));
        server.on(null, "/disk/fileShare/(fileList|toMeFileList)", call -> call.json(200, "[]"));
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
        server.on("POST", "/disk/uploadFile", call -> {
            String body = call.body == null ? "" : call.body;
            Matcher m = FILE_NAME.matcher(body);
            boolean found = m.find();
            String name = found ? m.group(1) : "file";
            int start = body.indexOf("\r\n\r\n", found ? m.end() : 0);
            // the file part ends at the next boundary line
            int end = start >= 0 ? body.indexOf("\r\n--", start + 4) : -1;
            String content = end > start ? body.substring(start + 4, end) : "";
            DiskFile f = new DiskFile(name, content);
            List<DiskFile> items = files(call);
            synchronized (items) {
                items.add(f);
            }
            call.json(200, "{\"id\":" + quote(f.id) + ",\"url\":" + quote(call.server().baseUrl() + "/disk/file/" + f.id) + "}");
        });
        server.on("GET", "/disk/file/([0-9a-f]+)", call -> {
            for (List<DiskFile> items : files.values()) {
                synchronized (items) {
                    for (DiskFile f : items) {
                        if (f.id.equals(call.group(1))) {
                            call.send(200, "application/octet-stream", f.content.getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                    }
                }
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
        server.on("POST", "/disk/(favorite|receiveFile|fileShare/.*|recent/.*)", call -> call.json(200, "{\"code\":\"00\"}"));
    }
}
