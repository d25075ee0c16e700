/*
 * Reads a per-user description string through the plugin manager's preference accessor and binds
 * it to a TextView only when it is non-empty.
 */
package app.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.ipc.callback.PreferenceAccessor;

import com.daldaren.component.commonlib.manager.IMPluginManager;

/**
 * 接收服务端下发的用户自定义描述数据，并绑定
 */
public class DescriptionHelper {

    // 获取服务端下发的自定义文字描述
    public static String getDescription(Context context, String usdId) {
        // The accessor may be absent, in which case no description can exist and null is returned.
        PreferenceAccessor preferenceAccessor = IMPluginManager.getInstance(context).getPreferenceAccessor();
        if (preferenceAccessor != null) {
            return preferenceAccessor.getCachedValue(context, usdId);
        }
        return null;
    }

    // 为UI控件绑定服务端下发的自定义文字描述
    public static boolean bindDescription(Context context, TextView v, String usdId) {
        String description = getDescription(context, usdId);
        // Null and empty both count as missing, so the TextView keeps its text and the false
        // result tells the caller to show its own fallback.
        if (!TextUtils.isEmpty(description)) {
            v.setText(description);
            return true;
        }
        return false;
    }

}
