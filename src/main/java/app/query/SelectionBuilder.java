/*
 * Builds an SQL selection string and its bound arguments in the shape that Android
 * query(selection, selectionArgs) calls take. Each call wraps its clause in parentheses and joins
 * it to the existing text with AND or OR, and its arguments are appended to params in call order.
 * getClause and getArgs return null when nothing was added.
 */
package app.query;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SelectionBuilder implements Cloneable{
    public StringBuilder clause = new StringBuilder();

    /**
     * These must line up in order with the ? placeholders in clause; nothing here counts or checks
     * them.
     */
    public LinkedList<String> params = new LinkedList();

    public SelectionBuilder() {
    }

    public SelectionBuilder andWhere(String clause, String arg) {
        if (!TextUtils.isEmpty(clause)) {
            if (this.clause.length() != 0) {
                this.clause.append(" AND ");
            }
            this.clause.append("(").append(clause).append(")");
        }
        // A null or empty arg adds no parameter, and a non-empty arg is kept even when clause is
        // empty, so clause and params are filled independently.
        if (arg != null && arg.length() > 0) {
            params.add(arg);
        }
        return this;
    }

    public SelectionBuilder andWhereAll(String clause, List<String> args) {
        if (!TextUtils.isEmpty(clause)) {
            if (this.clause.length() != 0) {
                this.clause.append(" AND ");
            }
            this.clause.append("(").append(clause).append(")");
        }
        if (args != null && args.size() > 0) {
            params.addAll(args);
        }
        return this;
    }

    public SelectionBuilder andWhereArgs(String clause, String... args) {
        if (!TextUtils.isEmpty(clause)) {
            if (this.clause.length() != 0) {
                this.clause.append(" AND ");
            }
            this.clause.append("(").append(clause).append(")");
        }
        if (args != null && args.length > 0) {
            params.addAll(Arrays.asList(args));
        }
        return this;
    }

    /**
     * Clauses are joined left to right with no outer grouping. andWhere(a).andWhere(b).orWhere(c)
     * gives (a) AND (b) OR (c), which SQL reads as ((a) AND (b)) OR (c) because AND binds tighter.
     */
    public SelectionBuilder orWhere(String clause, String args) {
        if (!TextUtils.isEmpty(clause)) {
            if (this.clause.length() != 0) {
                this.clause.append(" OR ");
            }
            this.clause.append("(").append(clause).append(")");
        }
        if (args != null && args.length() > 0) {
            params.add(args);
        }
        return this;
    }

    public SelectionBuilder orWhereAll(String clause, List<String> args) {
        if (!TextUtils.isEmpty(clause)) {
            if (this.clause.length() != 0) {
                this.clause.append(" OR ");
            }
            this.clause.append("(").append(clause).append(")");
        }
        if (args != null && args.size() > 0) {
            params.addAll(args);
        }
        return this;
    }

    public SelectionBuilder orWhereArgs(String clause, String... args) {
        if (!TextUtils.isEmpty(clause)) {
            if (this.clause.length() != 0) {
                this.clause.append(" OR ");
            }
            this.clause.append("(").append(clause).append(")");
        }
        if (args != null && args.length > 0) {
            params.addAll(Arrays.asList(args));
        }
        return this;
    }

    public String[] getArgs() {
        // Like the null from getClause, this null is what Android query methods take to mean no
        // arguments and no filter.
        if (params.isEmpty()) {
            return null;
        }
        String[] args = new String[params.size()];
        params.toArray(args);
        return args;
    }

    public String getClause() {
        return clause.length() == 0 ? null : clause.toString();
    }

    /**
     * Copies both clause and params into new objects, so later calls on either builder leave the
     * other unchanged.
     */
    public SelectionBuilder(SelectionBuilder origin) {
        this.clause = new StringBuilder(origin.clause);
        this.params = new LinkedList(origin.params);
    }
}
