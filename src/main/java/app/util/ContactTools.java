package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.UserBean;

import java.util.ArrayList;
import java.util.List;

/** Names built from picked contacts (group titles and the like). */
public class ContactTools {
    private static final String SEPARATOR = "、";
    private static final int MAX_NAMES = 3;

    /** The first few names joined; withEllipsis adds "..." when more were picked. */
    private static String join(List<String> names, boolean withEllipsis) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (n == MAX_NAMES) {
                if (withEllipsis) {
                    sb.append("...");
                }
                break;
            }
            if (n > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(name);
            n++;
        }
        return sb.toString();
    }

    public static String buildGroupName(List<UserBean> users, boolean withEllipsis) {
        List<String> names = new ArrayList<>();
        for (UserBean user : users) {
            names.add(TextUtils.isEmpty(user.getName()) ? user.getId() : user.getName());
        }
        return join(names, withEllipsis);
    }

    /** Names, falling back to the number where a name is missing. */
    public static String buildGroupTitle(List<String> numbers, List<String> names, boolean withEllipsis) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i++) {
            String name = names != null && i < names.size() ? names.get(i) : null;
            titles.add(TextUtils.isEmpty(name) ? numbers.get(i) : name);
        }
        return join(titles, withEllipsis);
    }

    public static String buildSelectedNames(Context context, List<String> names) {
        return join(names, true);
    }

    public static String getGroupNameV2(List<UserBean> users, boolean withEllipsis) {
        return buildGroupName(users, withEllipsis);
    }

    public static String getGroupName(List<String> numbers, List<String> names, boolean withEllipsis) {
        return buildGroupTitle(numbers, names, withEllipsis);
    }

    public static String buildGroupName(Context context, List<String> names) {
        return join(names, true);
    }
}
