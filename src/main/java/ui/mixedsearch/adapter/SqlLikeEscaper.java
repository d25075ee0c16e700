/*
 * Builds LIKE patterns from user text and runs the mixed-search queries over contacts, groups,
 * public accounts, cloud files, chat messages and system contacts. escapeLikePattern trims the
 * text and escapes '/', '%' and '_' with '/', and each search wraps the result in '%' for a
 * contains match, or adds only a trailing '%' for a prefix match. Message searches pass the where
 * clauses and column lists declared here to SipMessage's query proxy, scoped to the current
 * account and four text MIME types. Most methods return null when the constraint is empty, and
 * several also do when the context is null.
 */
package ui.mixedsearch.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import caller.lookup.CallerDataSource;
import app.im.lib.base.caller.lookup.CallerProjection;

public class SqlLikeEscaper {

    // search query
    public final static String CONVERSATION_WHERE_CLAUSE =
            "current_username=? AND (mime_type=? or mime_type=? or mime_type=? or mime_type=?) AND (body LIKE ? escape '/' or url_content LIKE ? escape '/') AND ((sender=? and receiver=?) or sender=?)";

    /**
     * Eight arguments in order: account, four MIME types, the other party's username, then the
     * body and url_content patterns; both LIKEs use '/' as the escape, matching escapeLikePattern.
     */
    public final static String USERNAME_WHERE_CLAUSE =
            "current_username=?AND (mime_type=? or mime_type=? or mime_type=? or mime_type=?) AND username=? AND (body LIKE ? escape '/' or url_content LIKE ? escape '/')";

    /**
     * Seven arguments: account, four MIME types, then the body and url_content patterns. The extra
     * closing parenthesis and the unclosed one after group by pair up only with an enclosing pair
     * of parentheses around the whole clause, and the result groups the matches by username.
     */
    public final static String GROUP_WHERE_CLAUSE =
            "current_username=? AND (mime_type=? or mime_type=? or mime_type=? or mime_type=?) AND (body LIKE ? escape '/' or url_content LIKE ? escape '/')) group by (username";

    public static final String[] CONTACT_COLUMNS = new String[]{
            EduContacts.EDU_CONTACTS_ID,
            EduContacts.EDU_CONTACTS_DISPLAY_NAME,
            EduContacts.EDU_CONTACTS_NUMBER,
            EduContacts.EDU_CONTACTS_DATA2,
            EduContacts.EDU_CONTACTS_TYPE,
            EduContacts.EDU_CONTACTS_GROUP_TAG
    };

    /**
     * username resolves to the other party: receiver for messages sent by 'SELF', sender
     * otherwise. id is aliased to _id, the column CursorAdapter requires. Each row is one match:
     * message_count 1, as the search list (MixedSearchInnerAdapter) reads it.
     */
    public final static String[] MESSAGE_COLUMNS = new String[]{
            "case when sender=='SELF' THEN receiver ELSE sender END AS username",
            "1 AS message_count",
            "body",
            "url_content",
            "mime_type",
            "id AS _id"
    };

    /**
     * Same shape as MESSAGE_COLUMNS, for use with GROUP_WHERE_CLAUSE: message_count counts the
     * matches per other party, while body, url_content, mime_type and _id come from a single row
     * of each group that SQLite picks.
     */
    public final static String[] GROUPED_MESSAGE_COLUMNS = new String[]{
            "case when sender=='SELF' THEN receiver ELSE sender END AS username",
            "COUNT(*) AS message_count",
            "body",
            "url_content",
            "mime_type",
            "id AS _id"
    };


    /***
     * @return escaped string
     */
    public static String escapeLikePattern(CharSequence unescaped) {
        // Also escapes '/', for LIKE clauses that declare '/' as their escape character.
        return escapeLikePattern(unescaped, true);
    }

    /** Without escapeSlash for a LIKE that declares no escape, where '/' matches itself. */
    private static String escapeLikePattern(CharSequence unescaped, boolean escapeSlash) {
        // Leading and trailing whitespace is dropped before escaping, so "  ab " searches for ab.
        String escaped = String.valueOf(unescaped).trim();

        if (!TextUtils.isEmpty(escaped)) {
            // '/' is doubled first, because doing it later would also double the escapes the next
            // steps add. Example: 50%_a/b becomes 50%_a//b, then 50/%_a//b, then 50/%/_a//b;
            // without escapeSlash the result is 50/%/_a/b.
            if (escapeSlash && escaped.indexOf("/") >= 0)
                escaped = escaped.replace("/", "//");

            if (escaped.indexOf("%") >= 0)
                escaped = escaped.replace("%", "/%");

            if (escaped.indexOf("_") >= 0)
                escaped = escaped.replace("_", "/_");
        }
        // Input that is empty or only whitespace comes back as an empty string.
        return escaped;
    }

    public static Cursor searchDiskMessages(CharSequence constraint, int limited) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            // cloud_file's LIKE declares no escape.
            String query = "%" + SqlLikeEscaper.escapeLikePattern(constraint, false) + "%";
            // -1 means no limit and selects the overload that takes none.
            if (limited != -1) {
                cursor = Disk.searchCloudFile(query, limited);
            } else {
                cursor = Disk.searchCloudFile(query);
            }
        }
        return cursor;
    }


    /**
     * search contacts
     *
     * @return Cursor
     */
    public static Cursor searchContactsLimited(final Context context, CharSequence constraint, int limited) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            // Two patterns, one for a prefix match and one for a contains match, e.g. li gives li%
            // and %li%.
            String constraintStart = escapedKeyWord + "%";
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            // Covers both the personal-account and personal-friends groups, passed as numeric
            // values in string form, and passes limited along; searchContacts covers only personal
            // friends and takes no limit.
            cursor = EduContacts.searchContactsByLimit(
                    constraintStart,
                    constraintAnyWhere,
                    EduContacts.EDU_CONTACTS_TYPE_CONTACT,
                    String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT),
                    String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS),
                    limited);

        }

        return cursor;
    }

    public static Cursor searchContacts(CharSequence constraint) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintStart = escapedKeyWord + "%";
            String constraintAnyWhere = "%" + escapedKeyWord + "%";

            cursor = EduContacts.searchContacts(
                    constraintStart,
                    constraintAnyWhere,
                    EduContacts.EDU_CONTACTS_TYPE_CONTACT,
                    String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
        }

        return cursor;
    }


    public static Cursor searchGroupsLimited(final Context context, CharSequence constraint, int limited) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            // Groups are matched only with a contains pattern, e.g. dev gives %dev%, whereas
            // contacts also use a prefix pattern.
            String constraintAnyWhere = "%" + escapedKeyWord + "%";

            cursor = EduContacts.searchGroupByLimit(
                    constraintAnyWhere,
                    2,
                    limited);
        }

        return cursor;
    }

    public static Cursor searchGroups(CharSequence constraint) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            // Same group search as searchGroupsLimited, without a limit argument.
            cursor = EduContacts.searchGroup(constraintAnyWhere, 2);
        }

        return cursor;
    }

    public static Cursor searchSipContacts(final Context context, CharSequence constraint, int limited) {
        // Hands the whole lookup to CallerDataSource with the raw, unescaped constraint and null
        // as the third argument.
        return CallerDataSource.getInstance().queryWithProjection(context, constraint, null);
    }

    /**
     * 创建联系人的查询 cursor
     */
    public static CursorLoader createContactLoader(final Context context, CharSequence constraint) {
        CursorLoader cursorLoader = null;
        if (context != null && !TextUtils.isEmpty(constraint)) {
            // The constraint is URL-encoded into the path of the system phone filter URI, so the
            // contacts provider does the matching instead of a LIKE pattern.
            Uri contactsUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
            // Sorted by most contacted first, then by the locale-aware sort key, then by data2;
            // the loader is null when the context is null or the text is empty, so callers must
            // check for null.
            cursorLoader = new CursorLoader(
                    context,
                    contactsUri,
                    CallerProjection.getProjection(),
                    null,
                    null,
                    "times_contacted DESC,sort_key COLLATE LOCALIZED,data2"
            );
        }
        return cursorLoader;
    }

    /**
     * search group messages by accounts
     */
    public static Cursor searchGroupMessages(final Context context, CharSequence constraint, int limited) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            // Scopes the results to messages stored under the signed-in account.
            String globalUserID = SipProfile.getCurrentAccountUsername(context);

            // Gives one row per other party, ordered by date descending; limited is appended to
            // the sort-order text as a LIMIT clause.
            cursor = SipMessage
                    .getProxy()
                    .query(context,
                            GROUPED_MESSAGE_COLUMNS,
                            GROUP_WHERE_CLAUSE,
                            new String[]{globalUserID,
                                    "text/plain",
                                    "text/longplain",
                                    "text/reply",
                                    "text/share",
                                    constraintAnyWhere,
                                    constraintAnyWhere
                            },
                            "date DESC limit " + limited);
        }
        return cursor;
    }

    /**
     * search messages by username
     */
    public static Cursor searchMessagesInUser(final Context context, CharSequence constraint, String usernameExtend) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            String globalUserID = SipProfile.getCurrentAccountUsername(context);

            // With a username, each matching message in that conversation becomes its own row,
            // ordered by date descending with no limit; without one, the search falls back to one
            // grouped row per other party.
            if (!TextUtils.isEmpty(usernameExtend)) {
                cursor = SipMessage
                        .getProxy()
                        .query(context,
                                MESSAGE_COLUMNS,
                                USERNAME_WHERE_CLAUSE,
                                new String[]{globalUserID,
                                        "text/plain",
                                        "text/longplain",
                                        "text/reply",
                                        "text/share",
                                        usernameExtend,
                                        constraintAnyWhere,
                                        constraintAnyWhere
                                },
                                "date DESC");
            } else {
                cursor = SipMessage
                        .getProxy()
                        .query(context,
                                GROUPED_MESSAGE_COLUMNS,
                                GROUP_WHERE_CLAUSE,
                                new String[]{globalUserID,
                                        "text/plain",
                                        "text/longplain",
                                        "text/reply",
                                        "text/share",
                                        constraintAnyWhere,
                                        constraintAnyWhere
                                },
                                "date DESC");
            }
        }
        return cursor;
    }

    /**
     * 搜索系统公众号
     */
    public static Cursor searchPublicAccountsLimited(final Context context, CharSequence constraint, int limited) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            // Public accounts are contact-type entries in the public-account group, matched with a
            // contains pattern.
            cursor = EduContacts.searchPublicAccountByLimit(
                    constraintAnyWhere,
                    EduContacts.EDU_CONTACTS_TYPE_CONTACT,
                    String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT),
                    limited);
        }

        return cursor;
    }

    public static Cursor searchPublicAccounts(CharSequence constraint) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            cursor = EduContacts.searchPublicAccount(
                    constraintAnyWhere, EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT));
        }
        return cursor;
    }

    /**
     * Search messages from someone
     */
    public static Cursor searchMessagesFromUser(final Context context, CharSequence constraint, int limited, String remoteFrom) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(constraint)) {
            String escapedKeyWord = SqlLikeEscaper.escapeLikePattern(constraint);
            String constraintAnyWhere = "%" + escapedKeyWord + "%";
            String globalUserID = SipProfile.getCurrentAccountUsername(context);

            // Arguments follow CONVERSATION_WHERE_CLAUSE: account, four MIME types, the body and
            // url patterns, then sender 'SELF' with receiver remoteFrom, or sender remoteFrom. For
            // remoteFrom X, the rows are messages sent to X or received from X.
            cursor = SipMessage
                    .getProxy()
                    .query(context,
                            MESSAGE_COLUMNS,
                            CONVERSATION_WHERE_CLAUSE,
                            new String[]{globalUserID,
                                    "text/plain",
                                    "text/longplain",
                                    "text/reply",
                                    "text/share",
                                    constraintAnyWhere,
                                    constraintAnyWhere,
                                    "SELF",
                                    remoteFrom,
                                    remoteFrom
                            },
                            "date DESC limit " + limited);
        }
        return cursor;
    }
}
