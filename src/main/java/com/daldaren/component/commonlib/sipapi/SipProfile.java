package com.daldaren.component.commonlib.sipapi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.RoomAccountDateBase;

import app.commonlib.sip.SipAccountBuilder;
import app.db.dao.SipProfileDao;
import app.util.AppConstants;
import app.util.AppLog;

/**
 * The SIP account of the signed-in user. One row of the Room table SipProfile: the fields and
 * their types follow the binds in SipProfileDaoImpl / RoomAccountDateBase_Impl.
 */
@Entity(tableName = "SipProfile")
public class SipProfile {
    private static final String TAG = "SipProfile";

    /** Registration state of the accounts, served by DBProvider. */
    public static final Uri ACCOUNT_STATUS_URI =
            Uri.parse("content://" + SipManager.AUTHORITY_DB + "/accounts_status");

    // 0 means "not stored yet": the insert turns it into a generated key.
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String display_name;
    public String wizard;
    public Integer transport;
    public String default_uri_scheme;
    public boolean active;
    public int priority;
    public String acc_id;
    public String reg_uri;
    public int publish_enabled;
    public int reg_timeout;
    public int ka_interval;
    public String pidf_tuple_id;
    public String force_contact;
    public boolean allow_contact_rewrite;
    public int contact_rewrite_method;
    public boolean allow_via_rewrite;
    public String realm;
    public String username;
    public String scheme;
    public int datatype;
    /** The password (md5 of what the user typed). */
    public String data;
    public boolean initial_auth;
    public String auth_algo;
    public int use_srtp;
    public int use_zrtp;
    public int reg_use_proxy;
    public int sip_stack;
    public String vm_nbr;
    public int reg_delay_before_refresh;
    public int try_clean_registers;
    public boolean use_rfc5626;
    public String rfc5626_instance_id;
    public String rfc5626_reg_id;
    public int vid_in_auto_show;
    public int vid_out_auto_transmit;
    public int rtp_port;
    public String rtp_public_addr;
    public String rtp_bound_addr;
    public int rtp_enable_qos;
    public int rtp_qos_dscp;
    public String android_group;
    public boolean mwi_enabled;
    public int sip_stun_use;
    public int media_stun_use;
    public int ice_cfg_use;
    public int ice_cfg_enable;
    public int turn_cfg_use;
    public int turn_cfg_enable;
    public String turn_cfg_server;
    public String turn_cfg_user;
    public String turn_cfg_password;
    public int ipv6_media_use;
    public String wizard_data;
    /** SIP token from the server, used by the registration. */
    public String token;

    // Not a column: rebuilt from the config by SipAccountBuilder.
    @Ignore
    public String[] proxies;

    public SipProfile() {
    }

    public boolean isValid() {
        return id > 0 && !TextUtils.isEmpty(username);
    }

    public String getUserName() {
        return username;
    }

    public String getPassword() {
        return data;
    }

    /** Host of the account: from acc_id "&lt;sip:user@host&gt;", else from reg_uri "sip:host". */
    public String getDefaultDomain() {
        if (!TextUtils.isEmpty(acc_id)) {
            int at = acc_id.lastIndexOf('@');
            if (at >= 0) {
                String host = acc_id.substring(at + 1);
                int end = host.indexOf('>');
                return end >= 0 ? host.substring(0, end) : host;
            }
        }
        if (!TextUtils.isEmpty(reg_uri)) {
            return reg_uri.startsWith("sip:") ? reg_uri.substring(4) : reg_uri;
        }
        return null;
    }

    /** The server may answer with another form of the name: the account follows it. */
    public void updateUserName(String userName) {
        new SipAccountBuilder(AppConstants.getAccountServer(), userName, data).buildAccount(this);
        save();
    }

    /** Keeps the new SIP token; the profile is stored so the registration reads it. */
    public void updateToken(String newToken) {
        token = newToken;
        save();
    }

    private void save() {
        SipProfileDao dao = getDao(MyApplication.getApp().getContext());
        if (id > 0) {
            dao.update(this);
        } else if (active) {
            // a new sign-in: one active account at a time; the empty "nobody" profile is not kept
            dao.deactivateAll();
            id = dao.insert(this);
        }
    }

    /** An active (not yet stored) profile for this user, filled for the account server. */
    public static SipProfile createProfile(String userName, String md5Password) {
        SipProfile profile = new SipAccountBuilder(AppConstants.getAccountServer(), userName, md5Password)
                .buildAccount(new SipProfile());
        profile.active = true;
        return profile;
    }

    private static SipProfileDao getDao(Context context) {
        // RoomAccountDateBase names its DAOs the other way round.
        return RoomAccountDateBase.getInstance(context).getUserInfoDao();
    }

    /** The active account, or an empty (not valid) profile when nobody is signed in. */
    public static SipProfile getActiveProfile(Context context) {
        SipProfile profile = null;
        try {
            profile = getDao(context).findActive(true);
        } catch (Exception e) {
            AppLog.e2(TAG, "getActiveProfile cause " + e);
        }
        return profile != null ? profile : new SipProfile();
    }

    public static SipProfile getActiveProfile() {
        return getActiveProfile(MyApplication.getApp().getContext());
    }

    /** User name of the active account, "" when nobody is signed in. */
    public static String getActiveProfileUsername() {
        String name = getActiveProfile().username;
        return name == null ? "" : name;
    }

    public static String getCurrentAccountUsername(Context context) {
        String name = getActiveProfile(context).username;
        return name == null ? "" : name;
    }

    public static String getCurrentAccountUsername() {
        return getActiveProfileUsername();
    }

    /** Name part of the per-user message database; "" before anyone has signed in. */
    public static String getDateBaseUsername(Context context) {
        SipProfile profile = getActiveProfile(context);
        return profile.isValid() ? AppConstants.normalizeUserName(profile.username) : "";
    }
}
