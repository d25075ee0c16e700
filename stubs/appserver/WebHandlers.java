// Stand-in handlers for web pages' media, H5 apps' auth codes, the push token report and collected logs, kept in memory.
package appserver;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GET /media/{name}: the bytes stored under that name with {@link #putMedia} (a page's audio,
 * video or image address), 404 when none. POST /api/pushToken (app.util.ApiUrls.getPushTokenUrl):
 * the PushTokenConfig JSON the app reports ({token, pushConfig}), kept per signed-in account.
 * GET /api/authCode?clientId= (ApiUrls.getAuthCodeUrl): a fresh auth code of the signed-in account
 * for that H5 app, {"code":0,"data":code}; the codes issued are kept with their account and app.
 * POST /api/xlogs (ApiUrls.getXlogsUpload, multipart "file"): keeps the log file, answers
 * {"data":{"url"}} where GET serves it back; POST /api/appLog (ApiUrls.getAppLogUrl): the log record
 * (AppLogBean JSON) posted after an upload, kept in order.
 */
public class WebHandlers implements AppServer.Module {
    /** The module of the last server started. */
    public static volatile WebHandlers instance;

    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** user -> the last push token report. */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** auth code -> "user clientId" it was issued to. */
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** id -> the bytes of an uploaded log file. */
    private final Map<String, byte[]> logUploads = new ConcurrentHashMap<>();
    /** The log records posted (AppLogBean JSON), oldest first. */
    private final List<String> appLogs = new CopyOnWriteArrayList<>();

    @Override
    public void register(AppServer server) {
        instance = this;
        server.on("GET", "/media/([^/]+)", call -> {
            byte[] data = media.get(call.group(1));
            if (data == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such media\"}");
            } else {
                call.send(200, contentType(call.group(1)), data);
            }
        });
        server.on("POST", "/api/pushToken", call -> {
            AppServer.User user = call.user();
            if (user == null) {
                call.json(401, "{\"code\":401,\"msg\":\"unauthorized\"}");
            } else {
                pushTokens.put(user.username, call.body);
                call.json(200, "{\"code\":0,\"msg\":\"ok\"}");
            }
        });
        server.on("POST", "/api/xlogs", call -> {
            AppServer.Part part = call.filePart();
            if (part == null) {
                call.json(400, "{\"code\":400,\"msg\":\"no file\"}");
            } else {
                String id = UUID.randomUUID().toString().replace("-", "");
                logUploads.put(id, part.data);
                call.json(200, "{\"code\":\"0\",\"data\":{\"url\":\"" + call.server().baseUrl() + "/api/xlogs/" + id + "\"}}");
            }
        });
        server.on("GET", "/api/xlogs/([^/]+)", call -> {
            byte[] data = logUploads.get(call.group(1));
            if (data == null) {
                call.json(404, "{\"code\":404,\"msg\":\"no such log\"}");
            } else {
                call.send(200, "application/octet-stream", data);
            }
        });
        server.on("POST", "/api/appLog", call -> {
            appLogs.add(call.body);
            call.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        server.on("GET", "/api/authCode", call -> {
            AppServer.User user = call.user();
            String clientId = call.query("clientId");
            if (user == null) {
                call.json(401, "{\"code\":401,\"msg\":\"unauthorized\"}");
            } else if (clientId == null || clientId.isEmpty()) {
                call.json(400, "{\"code\":400,\"msg\":\"clientId missing\"}");
            } else {
                String code = UUID.randomUUID().toString().replace("-", "");
                authCodes.put(code, user.username + " " + clientId);
                call.json(200, "{\"code\":0,\"data\":\"" + code + "\"}");
            }
        });
    }

    /** Serves data under /media/{name} from now on. */
    public void putMedia(String name, byte[] data) {
        media.put(name, data.clone());
    }

    /** "user clientId" the auth code was issued to, or null. */
    public String authCodeOwner(String code) {
        return authCodes.get(code);
    }

    /** The log records posted after collectLogs uploads (AppLogBean JSON), oldest first. */
    public List<String> appLogs() {
        return appLogs;
    }

    /** The last push token report of the account, or null. */
    public String pushToken(String username) {
        return pushTokens.get(username);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".amr")) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }
}
