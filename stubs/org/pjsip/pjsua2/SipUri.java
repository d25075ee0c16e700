// Part of the pjsua2 stand-in (no counterpart in the library): reads the address of record out of a SIP URI.
package org.pjsip.pjsua2;

import java.util.Locale;

final class SipUri {
    private SipUri() {
    }

    // "Name <sip:User@Host:5060;transport=tcp>" gives "User@host"; null when it is not a sip/sips URI.
    static String aor(String uri) {
        if (uri == null) {
            return null;
        }
        String s = uri.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) {
                return null;
            }
            s = s.substring(lt + 1, gt);
        }
        String lower = s.toLowerCase(Locale.ROOT);
        if (lower.startsWith("sip:")) {
            s = s.substring(4);
        } else if (lower.startsWith("sips:")) {
            s = s.substring(5);
        } else {
            return null;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ';' || c == '?') {
                s = s.substring(0, i);
                break;
            }
        }
        int at = s.lastIndexOf('@');
        String user = at >= 0 ? s.substring(0, at) : "";
        String host = at >= 0 ? s.substring(at + 1) : s;
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && !host.endsWith("]")) {
            host = host.substring(0, colon);
        }
        if (host.isEmpty()) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        return user.isEmpty() ? host : user + "@" + host;
    }

    static String bare(String uri) {
        String aor = aor(uri);
        return aor == null ? uri : "sip:" + aor;
    }
}
