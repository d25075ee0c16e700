/*
 * Holds a lazily created VideoUtilsImpl as the shared instance. Also defines the video capture
 * capability: a width, height and frame rate that parse from, and print to, strings such as
 * 640x400@15.
 */
package video.capture;

import android.text.TextUtils;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoUtils {

    private static final String TAG = "VideoUtilsWrapper";

    private static VideoUtils instance;

    public static VideoUtils getInstance() {
        if (instance == null) {
            instance = new VideoUtilsImpl();
        }
        return instance;
    }

    public static class VideoCapability {
        public int width;
        public int height;
        public int fps;

        public VideoCapability() {
        }

        /*
         * @param format,example:"640x400@15"
         */
        public VideoCapability(String format) {
            // Empty or malformed input, such as a missing @ or an uppercase X, leaves all three
            // fields at 0.
            if (!TextUtils.isEmpty(format)) {
                String[] group = format.split("@");
                if (group.length == 2) {
                    String[] wh = group[0].split("x");
                    if (wh.length == 2) {
                        // The fields are parsed in order, so on a bad number the earlier fields
                        // keep their values: "640xab@15" sets width 640 and leaves height and fps
                        // at 0.
                        try {
                            this.width = Integer.parseInt(wh[0]);
                            this.height = Integer.parseInt(wh[1]);
                            this.fps = Integer.parseInt(group[1]);
                        } catch (NumberFormatException e) {
                            AppLog.e2(TAG, "Cannot parse the preference for video capture cap");
                        }
                    }
                }
            }
        }

        /**
         * 转换为"wxh @fps" 格式化的字符串,eg:"352 x 288 @30fps"
         */
        public String toFpsString() {
            return width + " x " + height + " @" + fps + "fps";
        }

        /**
         * 转换为"wxh@fps" 格式化的字符串,eg:"352x288@30"
         */
        public String toShortString() {
            // Produces the same form the constructor parses, so a capability survives a round trip
            // through a string.
            return width + "x" + height + "@" + fps;
        }

    }

    /**
     * This is a non-static inner class, so each group needs an enclosing VideoUtils instance.
     */
    public class CapabilityGroup {
        public VideoCapability selected;
        public List<VideoCapability> capabilities = new ArrayList<>();
    }

}
