/*
 * Identifies the device brand and system variant from Build fields, and checks a few background
 * and lock-screen permissions. isRom maps the trimmed, upper-cased Build.BRAND to a ROM_ name once
 * and caches it in static romName; getRomName and getDisplayName fill it through isRom(""). brand
 * is set only by the private constructor, so getInstance() must run before the static isRom path,
 * or brand is still empty and the mapping falls to the display and manufacturer branch. Permission
 * checks call checkOpNoThrow by reflection or query a content provider, returning a denying
 * default on failure.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class RomHelper {
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_SAMSUNG = "SAMSUNG";
    public static final String ROM_ZUK = "ZUK";
    public static final String ROM_HTC = "HTC";
    public static final String ROM_SONY = "SONY";
    public static final String ROM_NOVA = "NOVA";
    public static final String ROM_QIKU = "QIKU";
    private static final String TAG = "OSHelper";
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
    private static String XIAOMI_BRAND = "XIAOMI";
    private static String LG_BRAND = "LG";
    private static String SAMSUNG_BRAND = "SAMSUNG";
    private static String HONOR_BRAND = "HONOR";
    private static String HUAWEI_BRAND = "HUAWEI";
    private static String NOVA_BRAND = "NOVA";
    private static String SONY_BRAND = "SONY";
    private static String VIVO_BRAND = "VIVO";
    private static String OPPO_BRAND = "OPPO";
    private static String ZUK_BRAND = "ZUK";
    private static String HTC_BRAND = "HTC";
    /**
     * Empty means not resolved yet; isRom fills it once and afterwards only compares against it.
     */
    private static String romName = "";
    private static String brand = "";
    /**
     * Set only in isRom's last branch: Build.DISPLAY when it contains "FLYME", otherwise
     * "unknown"; it stays null when a brand constant matched.
     */
    private static String displayName;

    /**
     * Only InstanceHolder calls this, so the brand is read once, when the holder class
     * initialises.
     */
    private RomHelper() {
        initBrand();
    }

    public static RomHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    private static void initBrand() {
        // Trimmed and upper-cased so the exact equals checks in isRom match the upper-case brand
        // constants whatever case the device reports.
        brand = Build.BRAND.trim().toUpperCase();
    }

    public static boolean isBackgroundStartAllowed(Context context) {
        AppOpsManager ops;
        // Below API 19 ops stays null, so ops.getClass() throws inside the try and the method
        // returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 19是android4.4的api level
            ops = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
        } else {
            ops = null;
        }
        try {
            // The op code is passed to checkOpNoThrow by reflection; a failed lookup, invocation
            // or unboxing is caught and gives false.
            int OP_BOOT_COMPLETED = 10020;
            Class<?> ops2 = ops.getClass();
            Method opCheckOp = ops2.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            int result = (Integer) opCheckOp.invoke(ops, OP_BOOT_COMPLETED, Process.myUid(),
                    context.getPackageName());
            // Only MODE_ALLOWED counts as permitted; every other mode returns false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean isRom(String romName) {

        // Once cached, each later call only compares, so Build fields are never read again.
        if (!TextUtils.isEmpty(RomHelper.romName)) {
            return RomHelper.romName.equals(romName);
        }
        // A brand matching none of the constants reaches Build.DISPLAY and then
        // Build.MANUFACTURER; note that LG_BRAND also maps to ROM_SAMSUNG, so isRom(ROM_SAMSUNG)
        // is true for it.
        if (brand.equals(XIAOMI_BRAND)) {
            RomHelper.romName = ROM_MIUI;
        } else if (brand.equals(SAMSUNG_BRAND) ||
                brand.equals(LG_BRAND)) {
            RomHelper.romName = ROM_SAMSUNG;
        } else if (brand.equals(SONY_BRAND)) {
            RomHelper.romName = ROM_SONY;
        } else if (brand.equals(VIVO_BRAND)) {
            RomHelper.romName = ROM_VIVO;
        } else if (brand.equals(OPPO_BRAND)) {
            RomHelper.romName = ROM_OPPO;
        } else if (brand.equals(ZUK_BRAND)) {
            RomHelper.romName = ROM_ZUK;
        } else if (brand.equals(NOVA_BRAND)) {
            RomHelper.romName = ROM_NOVA;
        } else if (brand.equals(HTC_BRAND)) {
            RomHelper.romName = ROM_HTC;
        }
        else if (brand.equals(HONOR_BRAND) || brand.equals(HUAWEI_BRAND)) {
            RomHelper.romName = ROM_EMUI;
        } else {
            displayName = Build.DISPLAY;
            if (displayName.toUpperCase().contains("FLYME")) {
                RomHelper.romName = ROM_FLYME;
            } else {
                displayName = "unknown";
                // The fallback name is the upper-cased manufacturer, so isRom can match names that
                // no brand branch assigns, such as ROM_QIKU, ROM_SMARTISAN or "360".
                RomHelper.romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        // The comparison is case-sensitive, so callers must pass upper-case names like the ROM_
        // constants.
        return RomHelper.romName.equals(romName);
    }

    public static String getRomName() {
        if (TextUtils.isEmpty(romName)) {
            // Called only to fill romName; the boolean result is discarded.
            isRom("");
        }
        return romName;
    }

    public static String getSystemProperty(String name) {
        BufferedReader inputStreamReader = null;
        try {
            // Runs getprop for one property and returns its first output line; readLine gives null
            // when there is no output, and an IOException is logged and gives null.
            java.lang.Process process = Runtime.getRuntime().exec("getprop" + " " + name);
            inputStreamReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String result = inputStreamReader.readLine();
            // Closed here and again in finally; closing an already closed BufferedReader has no
            // effect.
            inputStreamReader.close();
            return result;
        } catch (IOException e) {
            AppLog.errorWithTrace(TAG, "Unable to read prop " + name, e);
            return null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
        }
    }

    public boolean isHuawei() {
        // Compares BRAND or MANUFACTURER ignoring case and does not use the cached romName, so it
        // works whether or not brand was initialised.
        return HUAWEI_BRAND.equalsIgnoreCase(Build.BRAND)
                || HUAWEI_BRAND.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isXiaomi() {
        return XIAOMI_BRAND.equalsIgnoreCase(Build.BRAND)
                || XIAOMI_BRAND.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND)
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || "22c4185e".equalsIgnoreCase(Build.BRAND);
    }

    public static String getDisplayName() {
        if (TextUtils.isEmpty(displayName)){
            // When a brand constant matched, displayName stays null, so every call re-enters
            // isRom, which then returns straight from the romName cache.
            isRom("");
        }
        return displayName;
    }

    public boolean isNova() {
        return isRom(ROM_NOVA);
    }

    public boolean isQiku() {
        // Both names can only come from the manufacturer fallback in isRom, since no brand branch
        // assigns them.
        return isRom(ROM_QIKU) || isRom("360");
    }

    public boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    public boolean isHtc() {
        return isRom(ROM_HTC);
    }

    public boolean isZuk() {
        return isRom(ROM_ZUK);
    }

    public boolean isHonor() {
        return HONOR_BRAND.equalsIgnoreCase(Build.BRAND)
                || HONOR_BRAND.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSamsung() {
        return SAMSUNG_BRAND.equalsIgnoreCase(Build.BRAND)
                || SAMSUNG_BRAND.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSonyRom() {
        return isRom(ROM_SONY);
    }

    public boolean isOppoOrOnePlus() {
        return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER)
                || "oneplus".equalsIgnoreCase(Build.BRAND) || "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    public boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 检查VIVO上的后台弹出权限
     */
    public static boolean isVivoBackgroundAllowed(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        try {
            // Looks up this package's row by pkgname; a currentstate of 0 means allowed, while no
            // row, a null cursor or any Throwable gives false.
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor
                            .getColumnIndex("currentstate"));
                    cursor.close();
                    return currentState == 0;
                } else {
                    cursor.close();
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 0：允许在锁屏界面显示；<br/>
     * 1：不允许在锁屏界面显示。<br/>
     */
    public static int getVivoLockScreenState(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        try {
            // Returns the raw currentstate; no row, a null cursor or any Throwable gives 1, so a
            // failed lookup reads the same as a denial.
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor
                            .getColumnIndex("currentstate"));
                    cursor.close();
                    return currentState;
                } else {
                    cursor.close();
                    return 1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        }
        return 1;
    }

    /**
     * 检查锁屏界面显示弹出框的权限
     */
    public static boolean isLockScreenPopupAllowed(Context context) {
        AppOpsManager ops;
        ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Same reflective check as isBackgroundStartAllowed with a different op code but no
            // API-level guard; a null service or any failure is logged and gives false.
            int OP_BOOT_COMPLETED = 10021;
            Class<?> ops2 = ops.getClass();
            Method opCheckOp = ops2.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            int result = (Integer) opCheckOp.invoke(ops, OP_BOOT_COMPLETED, Process.myUid(),
                    context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            AppLog.e2(TAG, "not support");
            return false;
        }
    }

    public static class InstanceHolder {
        /**
         * The JVM initialises this holder class, and so creates the single instance, lazily on the
         * first getInstance() call and only once, even with concurrent callers.
         */
        private static final RomHelper INSTANCE = new RomHelper();

        private InstanceHolder() {}

        public static RomHelper getInstance() {
            return INSTANCE;
        }
    }
}
