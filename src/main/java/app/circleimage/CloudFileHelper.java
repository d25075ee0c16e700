/*
 * Formats display data for shared cloud files: it builds a sentence listing contact names and
 * picks an icon drawable for a file suffix. Names are resolved per contact from the map value, the
 * current user's own account or the cached caller info, in that order of fallback.
 */
package app.circleimage;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.commonlib.message.MimeTypes;
import app.util.DeviceUtils;

import java.util.HashMap;

/**
 * 公共云文档
 */
public class CloudFileHelper {

    /**
     * 字符串拼接联系人名称
     *
     * @param contacts 联系人名称
     * @param prefix   拼接结果的前缀
     * @return 拼接后的字符
     */
    public static String joinContactNames(Context context, HashMap<String, String> contacts, String prefix) {
        // The result always starts with prefix, even when contacts is empty or the key and value
        // arrays do not line up.
        final StringBuffer buffer = new StringBuffer(prefix);
        if (contacts != null && contacts.size() > 0) {
            // Values are looked up by the key array so that keys[i] and values[i] refer to the
            // same contact.
            String keys[] = DeviceUtils.mapKeysToArray(contacts);
            String values[] = DeviceUtils.valuesByIds(contacts, keys);
            if (keys == null || values == null || keys.length != values.length)
                return buffer.toString();
            // One contact gives prefix + name.
            if (keys.length == 1) {
                buffer.append(getDisplayName(context, keys, values, 0));
            }
            else if (keys.length <= 1 || keys.length > 2) {
                for (int index = 0; index < keys.length; ++index) {
                    if (index == 2) {
                        buffer.append(getDisplayName(context, keys, values, index)
                                + context.getResources().getString(R.string.cloud_forward_etc));
                        break;
                    }
                    else {
                        buffer.append(getDisplayName(context, keys, values, index) + "、");
                    }
                }
            }
            else {
                // Exactly two contacts give prefix + "A、B".
                buffer.append(getDisplayName(context, keys, values, 0) + "、"
                        + getDisplayName(context, keys, values, 1));
            }
        }
        return buffer.toString();
    }

    // 获取联系人名称
    private static String getDisplayName(Context context, String[] keys, String[] values, int index) {
        // Returns an empty string when the index is out of range for both arrays.
        String name = "";
        if (values != null && values.length > index) {
            name = values[index];
        }
        if (keys != null && keys.length > index) {
            // The current user's own account always shows as the "my PC" string, overriding any
            // map value.
            if (keys[index].equals(SipProfile.getActiveProfileUsername())) {
                name = context.getResources().getString(R.string.txt_my_pc);
            }
            // An empty map value falls back to the cached caller name, and failing that to the raw
            // key.
            if (TextUtils.isEmpty(name)) {
                CallerInfo info = CallerInfo.getCallerInfoFromCache(context, keys[index]);
                name = (info != null && !TextUtils.isEmpty(info.name)) ? info.name : keys[index];
            }
        }
        return name;
    }

    /**
     * Every path assigns a drawable, so -1 is never returned; a null or unknown suffix gives the
     * generic icon.
     */
    public static int getFileIconRes(String suffix) {
        int iconResId = -1;
        if (suffix != null) {
            // Example: "DOCX" lowercases to "docx" and gets the Word icon.
            String lowerSuffix = suffix.toLowerCase();
            if (lowerSuffix.equals("pdf")) {
                iconResId = R.drawable.cloud_type_icon_pdf;
            }
            else if (lowerSuffix.equals("doc") || lowerSuffix.equals("docx")) {
                iconResId = R.drawable.cloud_type_icon_word;
            }
            else if (lowerSuffix.equals("xls") || lowerSuffix.equals("xlsx")) {
                iconResId = R.drawable.cloud_type_icon_xls;
            }
            else if (lowerSuffix.equals("ppt") || lowerSuffix.equals("pptx")) {
                iconResId = R.drawable.cloud_type_icon_ppt;
            }
            else if (lowerSuffix.equals("txt") || lowerSuffix.equals("html") || lowerSuffix.equals("htm")) {
                iconResId = R.drawable.cloud_type_icon_txt;
            }
            else if (MimeTypes.isVideoSuffix(suffix)) {
                iconResId = R.drawable.cloud_type_icon_vedio;
            }
            else if (MimeTypes.isAudioSuffix(suffix)) {
                iconResId = R.drawable.cloud_type_icon_audio;
            }
            else if (MimeTypes.isImageSuffix(suffix)) {
                iconResId = R.drawable.cloud_type_icon_picture;
            }
            else {
                iconResId = R.drawable.cloud_type_icon_others;
            }
        }
        else {
            iconResId = R.drawable.cloud_type_icon_others;
        }
        return iconResId;
    }
}
