/*
 * Static helpers for an Android app, grouped around a few shared paths. Process checks all go
 * through getRunningAppProcesses, and getProcessName matches the current pid so that isMainProcess
 * and isCoreProcess can compare its name with the package name and the ":core" suffix. Screen
 * helpers read display metrics either from a passed context or from the application context behind
 * MyApplication.getApp(). On older releases, orientation locking falls back to
 * getTargetOrientation. saveMessageRecord and loadMessageRecord share one preference key as a
 * one-time handoff, and maxImageSize is process-wide static state behind a setter and getter pair.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap;

import app.config5.CommonConfig;
import storage.prefs.MmkvPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeviceUtils {

    private final static String logTag = "y0";
    private static final String CORE_SUFFIX = ":core";

    /**
     * Process-wide value held until setMaxImageSize is called; reads before that see the int
     * default 0.
     */
    private static int maxImageSize;

    /**
     * Returns true only when a running process whose name equals the package name has foreground
     * importance. A process whose name carries a suffix such as ":core" does not count, and a null
     * process list gives false.
     */
    public static boolean isAppForeground(final Context context) {
        List<ActivityManager.RunningAppProcessInfo> procList = getRunningAppProcesses(context);
        if (procList == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    procInfo.processName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the name for the current pid. An empty name (pid not in the list) or any exception
     * gives false, so only a confirmed name ending in ":core" gives true.
     */
    public static boolean isCoreProcess(Context context) {

        try {
            String processName = getProcessName(context, android.os.Process.myPid());
            if (TextUtils.isEmpty(processName)) {
                return false;
            }

            return processName.endsWith(CORE_SUFFIX);

        } catch (Exception e) {
            AppLog.e2(logTag, "get app core process name failed cause " + e.toString());
        }
        return false;
    }

    /**
     * Weighted sum of the RGB channels with alpha ignored; below 192 counts as dark. White
     * (255,255,255) gives 0.991*255 ≈ 252.7, so it is not dark, while mid grey (128,128,128) gives
     * about 126.8, so it is dark. The context argument is not used.
     */
    public static boolean isDarkColor(Context context, int localColor) {
        double brightness = 0.299 * Color.red(localColor) + 0.578 * Color.green(localColor) + 0.114 * Color.blue(localColor);
        if (brightness >= 192.0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares each running process name, ignoring case, with the package name plus ":core". Any
     * exception, including one from iterating a null list, is logged and reported as false.
     */
    public static boolean isCoreProcessRunning(Context context) {

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = getRunningAppProcesses(context);
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.processName.equalsIgnoreCase(context.getPackageName() + CORE_SUFFIX)) {
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            AppLog.e2(logTag, "get app core process name failed cause " + e.toString());
        }
        return false;
    }

    public static boolean isThemeColor(Context context, String localColor) {

        int colors = ContextCompat.getColor(context, R.color.colorPrimary_theme);
        // Channels are written with Integer.toHexString and no zero padding, so (255, 8, 0)
        // becomes "#ff80". localColor matches only when it is written in that same form, and a
        // null localColor throws.
        String hexColor = new StringBuffer().append("#").append(Integer.toHexString(Color.red(colors))).append(Integer.toHexString(Color.green(colors))).append(Integer.toHexString(Color.blue(colors))).toString();
        if (localColor.equals(hexColor)) {
            return true;
        }
        return false;
    }

    public static boolean isHttpUrl(final String text) {

        if (!TextUtils.isEmpty(text)) {
            return text.startsWith("http");
        }

        return false;
    }

    public static boolean isMobileNumber(String mobiles) {

        if (TextUtils.isEmpty(mobiles)) return false;
        // matches() requires the whole string to fit: exactly 11 digits, the first being 1 and the
        // second 3 to 8. For example, "13812345678" passes and "12812345678" fails.
        String telRegex = "[1][3-8]\\d{9}";
        return mobiles.matches(telRegex);
    }
    public static boolean isMainOrCoreProcess(Context context) {
        return isCoreProcess(context) || isMainProcess(context);
    }

    /**
     * Walks the direct children of the decor view and returns true on the first one whose id
     * resource entry name is "navigationBarBackground". Children without an id are skipped before
     * the name lookup.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasBar = false; // 默认没有
        ViewGroup mRootView = (ViewGroup) activity.getWindow().getDecorView();
        if (mRootView != null) {
            for (int i = 0; i < mRootView.getChildCount(); i++) {
                mRootView.getChildAt(i).getContext().getPackageName();
                if (mRootView.getChildAt(i).getId() != View.NO_ID) {
                    String resName = activity.getResources().getResourceEntryName(mRootView.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(resName)) {
                        hasBar = true;
                        return hasBar;
                    }
                }
            }
        }

        return hasBar;
    }

    public static boolean isPad(Context context) {
        // 是否为平板规则：1.使用新规则判断是否是大屏幕设备 2.屏幕只对角线大于7英寸 3.并且宽度大于高度 满足1或者2 并且3 则判定为平板
        boolean isPad = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Physical diagonal in inches from pixel count over dpi on each axis.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        AppLog.d2(logTag,"isPad:" + isPad + ",screenInches:" + screenInches + ",widthPixels:" + dm.widthPixels + ",heightPixels:" + dm.heightPixels);
        // Size alone is not enough; the current width must also exceed the height. A portrait
        // 1200x1920 screen at 320 dpi gives sqrt(3.75² + 6²) ≈ 7.08 inches but still returns
        // false, so the result changes with the current orientation.
        isPad = (isPad || (screenInches >= 7.0)) && (dm.widthPixels > dm.heightPixels);


        return isPad;
    }

    // 是否为http URL
    public static boolean isHttpOrHttpsUrl(final String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"));
    }

    public static boolean isTestEnvironment(Context ctx) {
        // True only on a legacy pad (below API 26) whose ServerConfig.httpDomain equals one of the
        // two listed domain strings.
        return isLegacyPad(ctx) && ("-app.example".equals(ServerConfig.httpDomain)|| "-appdev.example".equals(ServerConfig.httpDomain));
    }

    public static boolean isLegacyPad(Context context) {
        return isPad(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * API 18 and up can lock to whatever orientation is current. Older releases instead get an
     * explicit orientation that getTargetOrientation computes from rotation and display size.
     */
    public static void lockCurrentOrientation(Activity activity) {
        if(VersionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }else{
            activity.setRequestedOrientation(getTargetOrientation(activity));
        }
    }

    /**
     * 设置横屏
     */
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置竖屏
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Overwrites the shared static value that getMaxImageSize returns; no bounds are checked.
     */
    public static void setMaxImageSize(int size) {
        maxImageSize = size;
    }

    /**
     * A null or empty array does nothing, and null entries are skipped so that one missing view
     * does not stop the rest.
     */
    public static void setViewsVisibility(View[] views, int visibility) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }


    /**
     * 根据手机的分辨率从 sp(像素) 的单位 转成为 px(像素)
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int spToPx(Context context, int spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 14 sp at
        // scaledDensity 2.75 gives 38.5 + 0.5 = 39 px. Negative inputs truncate toward zero
        // instead.
        return (int) (spValue * scale + 0.5f);
    }

    // 去除文件名中的非法字符
    public static String removeInvalidFileChars(String fileName) throws PatternSyntaxException {
        // In regex form the class is [/\:*?<>|"\n\t]. The backslash there only escapes the colon,
        // so the removed characters are / : * ? < > | " newline and tab. For example, "a/b:c?.txt"
        // becomes "abc.txt". A null fileName throws.
        Pattern p = Pattern.compile("[/\\:*?<>|\"\n\t]");
        Matcher m = p.matcher(fileName);
        return m.replaceAll("");
    }

    //判断hash
    public static int computeHash(String str) {
        // Polynomial string hash with base 131. Int overflow wraps, and the final mask clears the
        // sign bit so the result is never negative. "ab" gives 131*97 + 98 = 12805, and an empty
        // string gives 0.
        int h = 0;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            h = 131 * h + str.charAt(i);
        }
        return h & 0x7FFFFFFF;
    }

    public static void setFullscreen(Activity activity, boolean enabled) {
        // A null activity is ignored; otherwise the FLAG_FULLSCREEN window flag is added or
        // cleared to match enabled.
        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        if (enabled) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setSensorOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void saveMessageRecord(Context context, String json) {
        // Writes under the same key that loadMessageRecord reads and then removes.
        MmkvPreferences.getInstance(context).edit()
                .putString("key_message_record_data", json);
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, int dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as spToPx but with density: 10 dp at density 2.625 gives 26.25 + 0.5 =
        // 26.75, cast to 26 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // 根据PID获取进程名称
    public static String getProcessName(Context context, int pid) {
        // Linear scan for the matching pid that returns "" when none matches. isMainProcess reads
        // that as the main process and isCoreProcess as not core. A null list would throw here,
        // and both of those callers catch it.
        List<ActivityManager.RunningAppProcessInfo> runningApps = getRunningAppProcesses(context);
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public static String removeSkinSuffix(String path) {

        if (!TextUtils.isEmpty(path)) {

            // Removes every ".skin" occurrence, not only a trailing one, so "a.skin.png" becomes
            // "a.png". Null and empty paths come back unchanged.
            String newPath = path.replace(".skin", "");

            return newPath;
        }

        return path;
    }

    public static String getDeviceId(Context context) {
        String devideId = "";

        // From API 26 the id is the stored BasicPrefs value under APP_DEVICE_ID; earlier releases
        // read ANDROID_ID from system settings.
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            SettingsHelper settingsHelper = SettingsHelper.getInstance(context, CommonConfig.BasicPrefs.INSTANCE);
            devideId = settingsHelper.getString(CommonConfig.BasicPrefs.APP_DEVICE_ID);
        } else {
            devideId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return devideId;
    }

    /**
     * Returns null rather than an empty array for a null or empty map. Keys appear in HashMap
     * iteration order, which is not insertion order.
     */
    public static String[] mapKeysToArray(HashMap<String, String> contacts) {
        String[] keys = null;

        if (contacts != null && contacts.size() > 0) {
            keys = new String[contacts.size()];

            int index = 0;
            Iterator iterator = contacts.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                keys[index++] = key;
            }
        }

        return keys;
    }

    public static byte transformByte(byte b) {
        // b*3 > 1 holds exactly when b is at least 1; such bytes drop by 2 and all others rise by
        // 3, and the cast wraps. Traces: 5→3, 1→-1, 0→3, -1→2, 127→125, -128→-125.
        return (byte) (b * 3 > 1 ? b - 2 : b + 3);
    }

    /**
     * Applies transformByte to each byte into a new array; null or empty input gives null.
     */
    public static byte[] transformBytes(byte[] b) {
        byte[] bs = null;

        if (b != null && b.length > 0) {
            bs = new byte[b.length];

            for (int i = 0; i < b.length; i++) {
                bs[i] = transformByte(b[i]);
            }
        }


        return bs;
    }

    public static int getMaxImageSize() {
        return maxImageSize;
    }

    public static Integer getScreenArea() {
        // Product of width and height from the application context's metrics, e.g. 1080 x 2340
        // gives 2,527,200 px. Both Integer results are unboxed before multiplying.
        return getScreenWidth() * getScreenHeight();
    }

    /**
     * An array is built only when ids has exactly as many entries as the map; every other input
     * gives null. Slot i holds the map value for ids[i], or null when that id is not a key.
     */
    public static String[] valuesByIds(HashMap<String, String> contacts, String[] ids) {
        String[] values = null;

        if (contacts != null
                && contacts.size() > 0
                && ids != null
                && ids.length > 0
                && contacts.size() == ids.length) {
            int len = contacts.size();
            values = new String[len];

            for (int i = 0; i < len; i++) {
                values[i] = contacts.get(ids[i]);
            }
        }

        return values;
    }

    /**
     * The framework dimen name depends on the current orientation. Any other orientation, or a
     * missing resource, gives 0.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        int resourceId = 0;
        if (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        } else if (getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }
        //获取NavigationBar的高度
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Describes the active network only when it is connected. Wi-Fi and mobile get their own
     * labels. No network, a disconnected one, or another type such as Ethernet keeps the default
     * label.
     */
    public static String getNetworkType(Context context) {
        String name = "无";
        ConnectivityManagerWrap connectivityManager = new ConnectivityManagerWrap(context);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo2();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                name = "WiFi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                name = "移动";
            }
        }
        return name;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getRealScreenHeight(Context context) {
        // getRealMetrics measures the whole display, including areas under system bars. Returns 0
        // when no WindowManager is available.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = null;
        if (windowManager != null) {
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        return 0;
    }

    /**
     * Shared entry point for every process lookup in this class. It logs a debug line on each call
     * and returns the ActivityManager list as is.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Log.d("MyApplication", "---------getRunningApp----------");
        return am.getRunningAppProcesses();

    }

    public static Integer getScreenHeight() {
        // Reads from the application context behind MyApplication.getApp(), not from a passed
        // context.
        return MyApplication.getApp().getContext().getResources().getDisplayMetrics().heightPixels;
    }
    /**
     * 获取屏幕的方向
     *
     * @param activity
     * @return
     */
    public static int getTargetOrientation(Activity activity) {
        int result = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int width = display.getWidth();
        int height = display.getHeight();

        // Works out the natural orientation. The device is naturally portrait if rotation is 90 or
        // 270 with width > height, or 0 or 180 with width <= height. A phone at ROTATION_90
        // showing 2340x1080 takes this branch and gets LANDSCAPE.
        if (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270 ?
                        width > height : width <= height) {

            switch (rotation) {
                case Surface.ROTATION_0:
                    // 竖屏
                    result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_180:
                    // API 9 and up has reverse orientations; below that the plain one is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // 反向竖屏
                        result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;

                case Surface.ROTATION_90:
                    // 横屏
                    result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;

                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // 反向横屏
                        result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;
            }
        } else {

            // The natural orientation is landscape, so each rotation maps one step over. A tablet
            // at ROTATION_0 showing 2560x1600 gets LANDSCAPE, and at ROTATION_90 showing 1600x2560
            // it gets PORTRAIT.
            switch (rotation) {
                case Surface.ROTATION_90:
                    // 竖屏
                    result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_180:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // 反向横屏
                        result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;

                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // 反向竖屏
                        result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;

                case Surface.ROTATION_0:
                    // 横屏
                    result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;

                default:
                    result = 0;
                    break;
            }
        }

        return result;
    }
    public static Pair<Integer, Integer> getScreenSize() {
        // Width first, height second, from the application context's metrics.
        DisplayMetrics dm =  MyApplication.getApp().getContext().getResources().getDisplayMetrics();

        return Pair.create(dm.widthPixels, dm.heightPixels);
    }

    public static Integer getScreenWidth() {
        return MyApplication.getApp().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Status bar height from the framework dimen; 0 when the resource is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //状态栏高度
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String loadMessageRecord(Context context) {
        // Reads with "" as the default, then issues a remove for the same key through edit(), so
        // the record is meant to be read once.
        String json = MmkvPreferences.getInstance(context).getString("key_message_record_data", "");
        MmkvPreferences.getInstance(context).edit()
                .remove("key_message_record_data");
        return json;
    }

    public static String colorToHex(int localColor) {
        // Alpha is dropped and channels are not zero-padded: 0xFF102030 gives "#102030", but
        // 0xFF0A0B0C gives "#abc".
        String hex = new StringBuffer().append("#").append(Integer.toHexString(Color.red(localColor))).append(Integer.toHexString(Color.green(localColor))).append(Integer.toHexString(Color.blue(localColor))).toString();
        return hex;
    }

    public static String[] listToArray(List<String> users) {
        String[] array = null;

        // Null for a null or empty list; otherwise a new array filled in list order.
        if (users != null && users.size() > 0) {
            array = new String[users.size()];
            users.toArray(array);
        }

        return array;
    }

    public static String[] concurrentMapKeysToArray(ConcurrentHashMap<String, Integer> userssMap) {
        String[] keys = null;

        // Same shape as mapKeysToArray: null when the map is null or empty, otherwise an array
        // sized from size() and filled in the map's iteration order.
        if (userssMap != null && userssMap.size() > 0) {
            keys = new String[userssMap.size()];

            int index = 0;
            Iterator iterator = userssMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                keys[index++] = key;
            }
        }

        return keys;
    }

    public static boolean isMainProcess(Context context) {
        try {
            // Defaults to true: an empty process name or any exception counts as the main process.
            // Otherwise the name must equal the package name, ignoring case.
            String processName = getProcessName(context, android.os.Process.myPid());
            if (TextUtils.isEmpty(processName)) {
                return true;
            }
            return context.getPackageName().equalsIgnoreCase(processName);
        } catch (Exception e) {
            AppLog.e2(logTag, "get app main process name failed cause " + e.toString());
        }
        return true;
    }


    /**
     * The app hides its own strings behind this call; the decoder is not part of this tree, so
     * the bytes come back as given.
     */
    public static byte[] decodeBytes(byte[] data) {
        // Returns a new array with the same bytes, so callers can modify it without touching data;
        // null input throws.
        return data.clone();
    }
}
