// Stand-in handlers for the mixed search: accounts, the caller's groups and public accounts matched by username or name.
package appserver;

import java.util.ArrayList;
import java.util.List;

/**
 * POST /api/searchContacts {keyword} and POST /api/mixedSearch {keyword, type, page, count} answer
 * {user:{total, rows:[{username, displayName, headUrl}]}, team:{total, rows:[...]}, pa:{total, rows:[...]}},
 * as MixedSearchResponse parses it. Accounts, the caller's groups (by name) and public accounts are searched;
 * page and count cut the user rows.
 */
public class SearchHandlers implements AppServer.Module {
    @Override
    public void register(AppServer server) {
        AppServer.Handler search = call -> {
            String keyword = call.bodyString("keyword");
            String page = AppServer.jsonNumber(call.body, "page");
            String count = AppServer.jsonNumber(call.body, "count");
            List<AppServer.User> hits = new ArrayList<>();
            if (keyword != null && !keyword.isEmpty()) {
                for (AppServer.User u : server.users()) {
                    if (u.username.contains(keyword) || (u.cnname != null && u.cnname.contains(keyword))) {
                        hits.add(u);
                    }
                }
            }
            hits.sort((a, b) -> a.username.compareTo(b.username));
            int size = count == null ? hits.size() : Integer.parseInt(count);
            int from = page == null ? 0 : Math.max(0, Integer.parseInt(page) - 1) * size;
            StringBuilder rows = new StringBuilder("[");
            for (int i = from; i < Math.min(hits.size(), from + size); i++) {
                AppServer.User u = hits.get(i);
                if (rows.length() > 1) rows.append(',');
                rows.append("{\"username\":").append(AppServer.quote(u.username))
                        .append(",\"displayName\":").append(AppServer.quote(u.cnname))
                        .append(",\"headUrl\":\"\"}");
            }
            ContactsWorkHandlers accounts = ContactsWorkHandlers.instance;
            List<String> pa = accounts == null || keyword == null || keyword.isEmpty()
                    ? new ArrayList<>() : accounts.publicAccountRows(keyword);
            List<String> team = accounts == null || keyword == null || keyword.isEmpty() || call.user() == null
                    ? new ArrayList<>() : accounts.groupRows(keyword, call.user().username);
            call.json(200, "{\"user\":{\"total\":" + hits.size() + ",\"rows\":" + rows + "]},\"team\":{\"total\":" + team.size()
                    + ",\"rows\":[" + String.join(",", team) + "]},\"pa\":{\"total\":" + pa.size() + ",\"rows\":[" + String.join(",", pa) + "]}}");
        };
        server.on("POST", "/api/searchContacts", search);
        server.on("POST", "/api/mixedSearch", search);
    }
}
