/*
 * Lists the items of an installed expression package. It reads file names from the folder
 * ExpressionManager gives for the tag, sorts them and pairs each with the package's stored base
 * url.
 */
package app.cache.manager;

import com.daldaren.component.commonlib.db.room.entity.Expression;
import com.daldaren.component.commonlib.db.room.entity.ExpressionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items of an installed expression package: the files unpacked into its folder, the cover
 * excepted, in name order.
 */
public class ExpressionItemManager {
    private static final ExpressionItemManager instance = new ExpressionItemManager();

    public static ExpressionItemManager getInstance() {
        return instance;
    }

    public List<ExpressionItem> getItems(String tag) {
        List<ExpressionItem> items = new ArrayList<>();
        String[] names = new File(ExpressionManager.getInstance().getExpressionDir(tag)).list();
        // list() gives null when the folder is missing or not a directory, so an absent package
        // yields an empty list.
        if (names == null) {
            return items;
        }
        Arrays.sort(names);
        Expression expression = ExpressionManager.getInstance().findExpression(tag);
        // No stored row, or a row without a base url, gives an empty base url.
        String baseUrl = expression == null || expression.baseUrl == null ? "" : expression.baseUrl;
        for (String name : names) {
            if (!Expression.EXPRESSION_INDEX.equals(name)) {
                items.add(new ExpressionItem(baseUrl, tag, name));
            }
        }
        return items;
    }
}
