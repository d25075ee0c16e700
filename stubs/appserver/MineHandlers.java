// Stand-in for the app server: the Mine page's paths (work status, traffic account).
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Expression packages (GET /api/expression/exists?tag=, /expression/{tag}/{file}, /expression/{tag}.zip),
 * avatar (POST /api/setAvatar, served at /avatar/{user}), own name-card properties and their values
 * (POST /api/saveCardProperties {properties, values}, /api/deleteCardProperties {properties}; ChatHandlers'
 * profiles carry them), work status (POST /api/workStatus,
 * the WorkStatus JSON, shown again in /api/ownProfile) and a
 * traffic account per user: balance GET /api/trafficInfo, buy page /api/trafficPlans, packages
 * /api/phoneTraffic/{phone}, rules /api/trafficRule, and on the traffic host /apis/incomeList,
 * /apis/expendList (pages of 20), /apis/give, /apis/recharge, /apis/rechargeQuery.
 */
public class MineHandlers implements AppServer.Module {
    /** Megabytes a new account starts with. */
    static final int START_BALANCE = 2048;

    static final class Entry {
        final String id = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        final int type;
        final int size;
        final String remark;

        Entry(int type, int size, String remark) {
            this.type = type;
            this.size = size;
            this.remark = remark;
        }
    }

    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, List<Entry>> ledgers = new ConcurrentHashMap<>();
    /** Expression (GIF) packages: tag -> file name -> content. */
    private final Map<String, Map<String, byte[]>> expressions = new ConcurrentHashMap<>();
    /** Each user's last uploaded avatar (the file part's bytes). */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    /** Packages (a JSON list) of the phone numbers a test names; any other number gets P100 and P500. */
    public final Map<String, String> phonePackages = new ConcurrentHashMap<>();

    /** The handlers of the running server, for tests that set up an account's history. */
    public static volatile MineHandlers instance;

    /** Moves traffic between two accounts, as POST /apis/give does. */
    public void give(String from, String to, int size) {
        book(from, 2, size, "give " + to);
        book(to, 1, size, "from " + from);
    }

    /** Puts a file into an expression package, served at /expression/{tag}/{name} and in /expression/{tag}.zip. */
    public void addExpression(String tag, String name, byte[] content) {
        expressions.computeIfAbsent(tag, t -> new ConcurrentHashMap<>()).put(name, content);
    }

    private int balance(String user) {
        return balances.computeIfAbsent(user, u -> START_BALANCE);
    }

    private synchronized void book(String user, int type, int size, String remark) {
        balances.put(user, balance(user) + (type == 1 ? size : -size));
        ledgers.computeIfAbsent(user, u -> new ArrayList<>()).add(new Entry(type, size, remark));
    }

    @Override
    public void register(AppServer server) {
        instance = this;
        // Own card properties: the list Settings -> cards shows, adds to and deletes from.
        server.on("POST", "/api/(save|delete)CardProperties", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":401}");
                return;
            }
            com.google.gson.JsonObject req = com.google.gson.JsonParser.parseString(c.body).getAsJsonObject();
            if (req.has("properties") && req.get("properties").isJsonArray()) {
                com.google.gson.JsonArray values = req.has("values") && req.get("values").isJsonArray() ? req.getAsJsonArray("values") : null;
                int i = 0;
                for (com.google.gson.JsonElement p : req.getAsJsonArray("properties")) {
                    u.cards.remove(p.getAsString());
                    if (c.path.startsWith("/api/save")) {
                        // Each property's value sits at its index in values.
                        u.cards.put(p.getAsString(), values != null && i < values.size() ? values.get(i).getAsString() : "");
                    }
                    i++;
                }
            }
            c.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        // Own card properties; Settings changes the nickname through "name".
        server.on("POST", "/api/updateCardProperty", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":401}");
                return;
            }
            String name = AppServer.jsonString(c.body, "name");
            if (name != null) {
                u.cnname = name;
            }
            c.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        // Avatar upload (multipart): answers the URL the picture is served at.
        server.on("POST", "/api/setAvatar", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":401}");
                return;
            }
            AppServer.Part file = c.filePart();
            avatars.put(u.username, file == null ? c.raw : file.data);
            // The profile and sign-in replies answer it as the head from now on.
            u.headUrl = c.server().baseUrl() + "/avatar/" + u.username;
            c.json(200, "{\"data\":{\"url\":\"" + u.headUrl + "\"}}");
        });
        server.on("GET", "/avatar/(.*)", c -> c.send(200, "application/octet-stream",
                avatars.getOrDefault(c.group(1), new byte[0])));
        server.on("POST", "/api/workStatus", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":401}");
                return;
            }
            u.workStatus = c.body == null ? "" : c.body;
            c.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        // Expression packages: whether one exists, its files, and all of them as one zip.
        server.on(null, "/api/expression/exists", c -> c.json(200, "{\"exists\":"
                + (c.query("tag") != null && expressions.containsKey(c.query("tag"))) + "}"));
        server.on("GET", "/expression/([^/]+)\\.zip", c -> {
            Map<String, byte[]> files = expressions.get(c.group(1));
            if (files == null) {
                c.json(404, "{\"code\":404}");
                return;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(c.group(1) + "/" + f.getKey()));
                    zip.write(f.getValue());
                    zip.closeEntry();
                }
            }
            c.send(200, "application/zip", out.toByteArray());
        });
        server.on("GET", "/expression/([^/]+)/([^/]+)", c -> {
            byte[] file = expressions.getOrDefault(c.group(1), new ConcurrentHashMap<>()).get(c.group(2));
            if (file == null) {
                c.json(404, "{\"code\":404}");
            } else {
                c.send(200, "image/gif", file);
            }
        });
        server.on("GET", "/api/trafficInfo", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":401}");
            } else {
                c.json(200, "{\"size\":" + balance(u.username) + "}");
            }
        });
        server.on("GET", "/api/trafficPlans", c -> c.json(200, "{\"url\":\"" + server.baseUrl()
                + "/page/trafficBuy.html\",\"btnName\":\"\"}"));
        server.on("GET", "/api/trafficRule", c -> c.send(200, "text/html; charset=utf-8",
                "<html><body><h1>trafficRule</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        server.on("GET", "/api/phoneTraffic/(.*)", c -> c.json(200, phonePackages.getOrDefault(c.group(1),
                "[{\"code\":\"P100\",\"size\":100,\"price\":5.0},{\"code\":\"P500\",\"size\":500,\"price\":20.0}]")));
        server.on("POST", "/apis/(incomeList|expendList)", c -> {
            AppServer.User u = c.user();
            if (u == null) {
                c.json(401, "{\"code\":401}");
                return;
            }
            int type = c.group(1).startsWith("income") ? 1 : 2;
            String pageText = AppServer.jsonNumber(c.body, "page");
            int page = pageText == null ? 1 : Math.max(1, Integer.parseInt(pageText));
            List<Entry> mine = new ArrayList<>();
            synchronized (this) {
                for (Entry e : ledgers.getOrDefault(u.username, new ArrayList<>())) {
                    if (e.type == type) {
                        mine.add(0, e);
                    }
                }
            }
            int pageCount = Math.max(1, (mine.size() + 19) / 20);
            StringBuilder sb = new StringBuilder("{\"page\":" + page + ",\"pageCount\":" + pageCount + ",\"result\":[");
            for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
                Entry e = mine.get(i);
                sb.append(i > (page - 1) * 20 ? "," : "").append("{\"time\":").append(e.time).append(",\"type\":")
                        .append(e.type).append(",\"size\":").append(e.size).append(",\"serialNo\":")
                        .append(AppServer.quote(e.id.substring(0, 8))).append(",\"remark\":")
                        .append(AppServer.quote(e.remark)).append(",\"id\":").append(AppServer.quote(e.id)).append('}');
            }
            c.json(200, sb.append("]}").toString());
        });
        server.on("POST", "/apis/give", c -> {
            AppServer.User u = c.user();
            String to = c.bodyString("username");
            String sizeText = AppServer.jsonNumber(c.body, "size");
            int size = sizeText == null ? 0 : Integer.parseInt(sizeText);
            if (u == null || to == null || size <= 0 || size > balance(u.username)) {
                c.json(400, "{\"code\":400,\"msg\":\"not enough traffic\"}");
                return;
            }
            give(u.username, to, size);
            c.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        server.on("POST", "/apis/recharge", c -> {
            AppServer.User u = c.user();
            String sizeText = AppServer.jsonNumber(c.body, "size");
            int size = sizeText == null ? 0 : Integer.parseInt(sizeText);
            if (u == null || size <= 0) {
                c.json(400, "{\"code\":400}");
                return;
            }
            // Recharging moves traffic from the account to the given mobile number.
            book(u.username, 2, size, "recharge " + c.bodyString("mobile"));
            c.json(200, "{\"code\":0,\"id\":" + AppServer.quote(UUID.randomUUID().toString()) + "}");
        });
        server.on("POST", "/apis/rechargeQuery", c -> c.json(200, "{\"status\":1}"));
    }
}
