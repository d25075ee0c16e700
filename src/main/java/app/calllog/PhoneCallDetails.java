package app.calllog;

import android.net.Uri;

/**
 * One call-log entry (or a group of calls with the same party) as shown in the call log.
 */
public class PhoneCallDetails {
    /** The number or SIP address called or calling. */
    public final CharSequence number;
    /** The account name of the other party. */
    public final String username;
    /** Types of the calls in this entry, newest first (CallLog.Calls.*_TYPE). */
    public final int[] callTypes;
    /** Start of the newest call, in millis. */
    public final long date;
    /** Length of the newest call, in seconds. */
    public final long duration;
    /** The contact's name; null when the party is not a known contact. */
    public final CharSequence name;
    /** The contact's number type, 0 when unknown. */
    public final int numberType;
    /** Label of the number type, e.g. "Mobile"; null when unknown. */
    public final CharSequence numberLabel;
    public final Uri contactUri;
    public final Uri photoUri;
    /** SIP status of the call; 200 when it went through. */
    public int statusCode = 200;
    public String statusText;

    public PhoneCallDetails(CharSequence number, String username, int[] callTypes, long date, long duration) {
        this(number, username, callTypes, date, duration, null, 0, null, null, null);
    }

    public PhoneCallDetails(CharSequence number, String username, int[] callTypes, long date, long duration,
            CharSequence name, int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri) {
        this.number = number;
        this.username = username;
        this.callTypes = callTypes;
        this.date = date;
        this.duration = duration;
        this.name = name;
        this.numberType = numberType;
        this.numberLabel = numberLabel;
        this.contactUri = contactUri;
        this.photoUri = photoUri;
    }
}
