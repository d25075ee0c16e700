package app.commonlib.codec;

import android.net.Uri;
import android.text.TextUtils;

import com.daldaren.component.commonlib.sipapi.SipProfile;

/**
 * Reads and builds SIP contacts. A contact may come as {@code "Name" <sip:user@host>},
 * {@code <sip:user@host>}, {@code sip:user@host}, {@code user@host} or a bare {@code user};
 * most callers only need the user part, which is the account name used everywhere else.
 */
public class ContactActionUtil {

    /** The parts of a SIP contact; absent parts are "". */
    public static class ParsedSipUri {
        public String displayName = "";
        public String scheme = "";
        public String userName = "";
        public String domain = "";
    }

    /** Parses a contact; null for empty input. */
    public static ParsedSipUri parseSipUri(CharSequence contact) {
        if (TextUtils.isEmpty(contact)) {
            return null;
        }
        ParsedSipUri parsed = new ParsedSipUri();
        String text = contact.toString().trim();
        int lt = text.indexOf('<');
        int gt = text.lastIndexOf('>');
        if (lt >= 0 && gt > lt) {
            parsed.displayName = stripQuotes(text.substring(0, lt).trim());
            text = text.substring(lt + 1, gt).trim();
        }
        int semicolon = text.indexOf(';');
        if (semicolon >= 0) {
            text = text.substring(0, semicolon);
        }
        int colon = text.indexOf(':');
        if (colon > 0 && (text.startsWith("sip") || text.startsWith("tel"))) {
            parsed.scheme = text.substring(0, colon);
            text = text.substring(colon + 1);
        }
        int at = text.lastIndexOf('@');
        if (at >= 0) {
            parsed.userName = Uri.decode(text.substring(0, at));
            parsed.domain = text.substring(at + 1);
        } else {
            parsed.userName = Uri.decode(text);
        }
        return parsed;
    }

    private static String stripQuotes(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    /** Like {@link #parseSipUri} but never null (all parts "" for empty input). */
    public static ParsedSipUri parseUriInfo(CharSequence contact) {
        ParsedSipUri parsed = parseSipUri(contact);
        return parsed != null ? parsed : new ParsedSipUri();
    }

    public static String getPhoneNumber(ParsedSipUri contact) {
        return contact != null ? contact.userName : null;
    }

    // ---- user part ----

    /** The user part of a contact; the input itself when it is empty. */
    public static String getUserName(CharSequence contact) {
        ParsedSipUri parsed = parseSipUri(contact);
        return parsed != null ? parsed.userName : (contact == null ? null : contact.toString());
    }

    public static String normalize(CharSequence contact) {
        return getUserName(contact);
    }

    public static String normalizeName(CharSequence contact) {
        return getUserName(contact);
    }

    public static String normalizeNumber(CharSequence contact) {
        return getUserName(contact);
    }

    public static String normalizeUsername(CharSequence contact) {
        return getUserName(contact);
    }

    public static String formatNumber(CharSequence contact) {
        return getUserName(contact);
    }

    /** With {@code keepDomain} the host stays ("user@host"), else only the user part. */
    public static String formatNumber(CharSequence contact, boolean keepDomain) {
        ParsedSipUri parsed = parseSipUri(contact);
        if (parsed == null) {
            return contact == null ? null : contact.toString();
        }
        if (keepDomain && !TextUtils.isEmpty(parsed.domain)) {
            return parsed.userName + "@" + parsed.domain;
        }
        return parsed.userName;
    }

    public static String getContactName(CharSequence contact) {
        return getUserName(contact);
    }

    /** The key messages to one contact are kept under: its user part. */
    public static String getSectionId(CharSequence contact) {
        return getUserName(contact);
    }

    // ---- display ----

    /** The display name of a contact, or its user part when it has none. */
    public static String getDisplayName(CharSequence contact) {
        ParsedSipUri parsed = parseSipUri(contact);
        if (parsed == null) {
            return contact == null ? null : contact.toString();
        }
        return TextUtils.isEmpty(parsed.displayName) ? parsed.userName : parsed.displayName;
    }

    public static String parseDisplayName(CharSequence contact) {
        return getDisplayName(contact);
    }

    public static String formatForDisplay(CharSequence contact) {
        return getDisplayName(contact);
    }

    public static String getNameByUsername(CharSequence contact) {
        return getDisplayName(contact);
    }

    // ---- building ----

    /** A registration answer listing more than one Contact: the account is also online elsewhere (web). */
    public static boolean isWebOnline(String registerMessage) {
        if (TextUtils.isEmpty(registerMessage)) {
            return false;
        }
        int count = 0;
        for (String line : registerMessage.split("\r?\n")) {
            if (line.regionMatches(true, 0, "Contact:", 0, 8)) {
                count++;
            }
        }
        return count > 1;
    }

    public static boolean isValidSipUri(CharSequence contact) {
        ParsedSipUri parsed = parseSipUri(contact);
        return parsed != null && !TextUtils.isEmpty(parsed.userName) && !parsed.userName.contains(" ");
    }

    /** "sip:user@host" with the host of the given account. */
    public static String buildSipUri(SipProfile profile, String userName) {
        String domain = profile != null ? profile.getDefaultDomain() : null;
        String user = encodeUserName(getUserName(userName));
        return TextUtils.isEmpty(domain) ? "sip:" + user : "sip:" + user + "@" + domain;
    }

    /** The full SIP address to send to, on the active account's host. */
    public static String toContactId(CharSequence contact) {
        return buildSipUri(SipProfile.getActiveProfile(), getUserName(contact));
    }

    /** Escapes a user name for the user part of a SIP URI. */
    public static String encodeUserName(String userName) {
        return userName == null ? null : Uri.encode(userName);
    }

    /** A folder name for a contact's files: characters other than letters, digits, '.', '-' and '_' become '_'. */
    public static String getSafeFolderName(CharSequence contact) {
        String user = getUserName(contact);
        return user == null ? "" : user.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static String encodeName(CharSequence contact) {
        return getSafeFolderName(contact);
    }

    public static String encodeForPath(CharSequence contact) {
        return getSafeFolderName(contact);
    }
}
