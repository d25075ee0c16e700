/*
 * Launches pages by building an ARouter postcard for a fixed path, attaching extras under string
 * keys that the target page reads, and calling navigation() with no context or request code, so no
 * result comes back. The keys are plain literals, so a key renamed on the receiving page must also
 * be renamed here.
 */
package app.router2;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 圈子、空间、分享与语音预览路由调用
 */
public class AudioPlayer {
    public static void openVoiceRecordPreview(String audioPath, long duration) {
        // Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
        // non-Activity context.
        ARouter.getInstance().build("/basic/voicerecordpreviewactivity")
                .withString("audio_file_path", audioPath)
                .withLong("audio_file_time_interconst val", duration)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * 打开图文信息
     */
    public static void openShareInfo(String shareId, int isSquare) {

        // isSquare is sent as the int extra "type", and key_work_for_share is always true.
        ARouter.getInstance().build("/share/shareinfoactivity")
                .withString("articleId", shareId)
                .withInt("type", isSquare)
                .withBoolean("key_work_for_share", true).navigation();
    }

    /**
     * 打开空间
     */
    public static void openMySpace(int type) {
        ARouter.getInstance().build("/share/mySpaceActivity")
                .withInt("key_is_my_or_other_space", type).navigation();
    }

    /**
     * 打开指定用户的空间
     */
    public static void openMySpaceForUser(int type, String phoneNumber) {
        // Uses the same path and type extra as openMySpace, plus phoneNumber.
        ARouter.getInstance().build("/share/mySpaceActivity")
                .withInt("key_is_my_or_other_space", type)
                .withString("phoneNumber", phoneNumber).navigation();
    }


    /**
     * 打开写分享页面
     */
    public static void openWriteShare(String shareTitle, String url) {
        // Sends the title and URL under the standard Intent.EXTRA_TITLE and EXTRA_TEXT keys, with
        // key_from_JS always true.
        ARouter.getInstance().build("/share/WriteShareActivity")
                .withString(Intent.EXTRA_TITLE, shareTitle)
                .withString(Intent.EXTRA_TEXT, url)
                .withBoolean("key_from_JS", true).navigation();
    }

    /**
     * 打开我的圈子，带自定义标题
     */
    public static void openMyCircleWithTitle(String title) {
        ARouter.getInstance().build("/share/myCircleActivity")
                .withString("title", title).navigation();
    }
    /**
     * 打开我的圈子
     */
    public static void openMyCircle() {
        // Uses the same path as openMyCircleWithTitle but sets no title extra.
        ARouter.getInstance().build("/share/myCircleActivity").navigation();
    }
}
