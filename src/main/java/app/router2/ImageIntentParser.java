/*
 * Holds the image selection-count limits and turns a result Intent's string list into ImageUtil
 * items, each with its local path set.
 */
package app.router2;

import android.content.Intent;

import com.daldaren.component.commonlib.utils.circle.ImageUtil;

import java.util.ArrayList;

/**
 * 图片选择辅助工具，提供选择数量常量与返回结果解析
 */
public class ImageIntentParser {
    public static final int MAX_SELECT_COUNT = 9;
    public static final int MIN_SELECT_COUNT = 1;

    /**
     * 从页面返回的 Intent 中提取图片列表
     */
    public static final ArrayList<ImageUtil> extractImages(android.content.Intent data, String bundleKey) {
        // The result is empty, never null, when the Intent or the extra is missing, so callers can
        // iterate it without checks.
        ArrayList<ImageUtil> result = new ArrayList<>();
        if (data != null) {
            ArrayList<String> stringUrls = data.getStringArrayListExtra(bundleKey);
            if (stringUrls != null) {
                // Each string becomes one item in the same order, and duplicates are kept.
                for (String url : stringUrls) {
                    ImageUtil image = new ImageUtil();
                    image.setLocalImagePath(url);
                    result.add(image);
                }
            }
        }
        return result;
    }
}
