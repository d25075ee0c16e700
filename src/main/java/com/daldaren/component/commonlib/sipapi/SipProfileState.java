/*
 * Holds one SIP account's registration state and moves it between a database cursor or
 * ContentValues (same column names), a Parcel, and the MMKV preference store. The Cursor
 * constructor copies columns into ContentValues and then calls createFromContentValue, so both
 * input paths share one key mapping. getAsContentValue and writeToParcel write the same seven
 * fields, and the parcel order must match what CREATOR reads back. The comparator uses
 * isValidForCall, so ordering depends on statusCode and expires together.
 */
package com.daldaren.component.commonlib.sipapi;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.manager.LoginStatus;

import java.util.Comparator;

import storage.prefs.MmkvPreferences;

/**
 * Registration state of the SIP account, as kept by DBProvider's accounts_status rows and the
 * "key_sipProfileState" preference.
 */
public class SipProfileState implements Parcelable {
    /**
     * Stays -1 until a row or parcel supplies an account_id.
     */
    public long accountId = -1;
    public int addedStatus;
    public int statusCode = SipCallSession.StatusCode.UNREGISTERED;
    public String statusText;
    public int expires;
    public String displayName;
    /**
     * Stored as its enum ordinal in both ContentValues and the parcel, so reordering the
     * LoginStatus constants changes what stored values mean.
     */
    public LoginStatus loginStatus = LoginStatus.INIT;

    public SipProfileState() {
    }

    public SipProfileState(Cursor c) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < c.getColumnCount(); i++) {
            // Integer columns are read as long so account_id keeps its full range;
            // createFromContentValue narrows the other numeric fields to int.
            if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                cv.put(c.getColumnName(i), c.getLong(i));
            } else if (!c.isNull(i)) {
                cv.put(c.getColumnName(i), c.getString(i));
            }
        }
        createFromContentValue(cv);
    }

    /** Takes the fields present in the values; absent fields keep their value. */
    public void createFromContentValue(ContentValues args) {
        if (args == null) {
            return;
        }
        if (args.containsKey("account_id")) accountId = args.getAsLong("account_id");
        if (args.containsKey("added_status")) addedStatus = args.getAsInteger("added_status");
        if (args.containsKey("status_code")) statusCode = args.getAsInteger("status_code");
        if (args.containsKey("status_text")) statusText = args.getAsString("status_text");
        if (args.containsKey("expires")) expires = args.getAsInteger("expires");
        if (args.containsKey("display_name")) displayName = args.getAsString("display_name");
        if (args.containsKey("login_status")) {
            int ordinal = args.getAsInteger("login_status");
            // An out-of-range ordinal is ignored, so loginStatus keeps its current value (INIT on
            // a new object). For example, ordinal -1 leaves it unchanged.
            if (ordinal >= 0 && ordinal < LoginStatus.values().length) {
                loginStatus = LoginStatus.values()[ordinal];
            }
        }
    }

    public ContentValues getAsContentValue() {
        ContentValues cv = new ContentValues();
        cv.put("account_id", accountId);
        cv.put("added_status", addedStatus);
        cv.put("status_code", statusCode);
        cv.put("status_text", statusText);
        cv.put("expires", expires);
        cv.put("display_name", displayName);
        cv.put("login_status", loginStatus.ordinal());
        return cv;
    }

    public int getAddedStatus() {
        return addedStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Registered with the registrar and not expired. */
    public boolean isValidForCall() {
        // Both conditions are needed. STATUS_OK with expires 0 is not valid, and neither is any
        // other status code with expires 3600.
        return statusCode == SipCallSession.StatusCode.STATUS_OK && expires > 0;
    }

    /** The last stored state, or a fresh INIT state when none was stored. */
    public static SipProfileState getSipProfileState() {
        SipProfileState state = MmkvPreferences.getInstance(MyApplication.getApp().getContext())
                .getParcelable("key_sipProfileState", SipProfileState.class);
        // A fresh state has accountId -1, statusCode UNREGISTERED and loginStatus INIT, so callers
        // never receive null.
        return state != null ? state : new SipProfileState();
    }

    /** Valid accounts first, then by account id. */
    public static Comparator<SipProfileState> getComparator() {
        return new Comparator<SipProfileState>() {
            @Override
            public int compare(SipProfileState a, SipProfileState b) {
                if (a.isValidForCall() != b.isValidForCall()) {
                    // A state valid for call always sorts first. For example, a valid state with
                    // id 5 comes before an invalid one with id 1, while two valid states fall
                    // through to ascending id order.
                    return a.isValidForCall() ? -1 : 1;
                }
                return Long.compare(a.accountId, b.accountId);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is read back in the same position by createFromParcel, so adding a field
        // means changing both methods in step.
        dest.writeLong(accountId);
        dest.writeInt(addedStatus);
        dest.writeInt(statusCode);
        dest.writeString(statusText);
        dest.writeInt(expires);
        dest.writeString(displayName);
        dest.writeInt(loginStatus.ordinal());
    }

    public static final Creator<SipProfileState> CREATOR = new Creator<SipProfileState>() {
        @Override
        public SipProfileState createFromParcel(Parcel in) {
            SipProfileState s = new SipProfileState();
            s.accountId = in.readLong();
            s.addedStatus = in.readInt();
            s.statusCode = in.readInt();
            s.statusText = in.readString();
            s.expires = in.readInt();
            s.displayName = in.readString();
            // Reads back the ordinal that writeToParcel wrote last.
            s.loginStatus = LoginStatus.values()[in.readInt()];
            return s;
        }

        @Override
        public SipProfileState[] newArray(int size) {
            return new SipProfileState[size];
        }
    };
}
