/*
 * Fetches the splash-ad configuration and caches the result in SettingsHelper keys plus an image
 * file at AD_IMAGE_PATH. fetchAdConfig posts a serialized Request to the ad-config endpoint. A
 * response with a third-party ad URL triggers fetchThirdPartAd; otherwise the image URL, duration
 * and detail URL go straight to updateAdPage. The third-party response stores the same page fields
 * and also a share title, content and image. A 404 from either request wipes every cached value
 * through clearAdPrefs, while other failure codes only log and leave the cache as it was.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.Request;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.prirora.home.HomeConfig;
import com.prirora.remote.others.Welcome;

import app.chat.socket.HttpRequestConfig;
import app.transfer.DownloadListener;
import app.transfer.FileTransfer;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.SettingsHelper;

public class AdRepository {

    private static final String TAG = "Ad";

    /**
     * The endpoint comes from HomeConfig only once, when the class is initialised, so a later
     * change to that value is not seen by fetchAdConfig.
     */
    public static final HttpRequestConfig adConfigRequest = new HttpRequestConfig(HomeConfig.getAd(MyApplication.getApp().getContext()), false);

    public static void loadThirdPartAd(Context mContext, String url,final SettingsHelper mHelper){
        fetchThirdPartAd(mContext, url,mHelper);
    }

    public static void saveAdPage(String url, int duration, String detailUrl,final SettingsHelper mHelper) {
     updateAdPage(url, duration, detailUrl,mHelper);
    }

    public static void clearAdCache(final SettingsHelper mHelper) {
       clearAdPrefs(mHelper);
    }

    /**
     * 清空广告存储数据
     */
    private static void clearAdPrefs(final SettingsHelper mHelper) {
        FileUtils.deleteFile(AppConstants.AD_IMAGE_PATH);
        mHelper.putString("ad_page_download_url", null);
        // The check date is stamped with the current time even while everything else is cleared,
        // and the duration is reset to -1 rather than removed.
        mHelper.putLong("ad_page_check_date", System.currentTimeMillis());

        mHelper.putInt("ad_page_duration", -1);
        mHelper.putString("ad_page_detail_url", null);

        mHelper.putString("ad_page_third_part_share_title", null);
        mHelper.putString("ad_page_third_part_share_content", null);
        mHelper.putString("ad_page_third_part_share_img", null);
    }

    /**
     * 拉取第三方广告接口，保存返回的广告页信息和分享信息
     */
    private static void fetchThirdPartAd(Context context, String url, final SettingsHelper mHelper) {
        HttpRequestConfig thirdPartRequest = new HttpRequestConfig(url, true);
        JsonHttpClient.getInstance().request2(context, thirdPartRequest, null, new DownloadListener() {

            @Override
            public boolean onSuccess(String responseBody) {
                Welcome.ThirdAdResponse resp = Welcome.parseThirdAdResponse(responseBody);
                // A body that does not parse, or that has no data section, changes nothing; the
                // cache is cleared only on a 404.
                if (resp != null && resp.data != null) {
                    // The page fields go through updateAdPage first, so the image is handled
                    // before the share fields are written.
                    saveAdPage(resp.data.img, resp.data.duration, resp.data.url, mHelper);
                    mHelper.putString("ad_page_third_part_share_title", resp.data.shareTitle);
                    mHelper.putString("ad_page_third_part_share_content", resp.data.shareContent);
                    mHelper.putString("ad_page_third_part_share_img", resp.data.shareImg);
                }
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
                AppLog.w(TAG, "ad statusCode: " + statusCode);
                if (statusCode == 404) {
                    clearAdCache(mHelper);
                }
            }

            @Override
            public void onComplete(int statusCode, String content) {

            }
        }, null);
    }


    // 欢迎页广告
    public static void fetchAdConfig(final Context context) {
        final SettingsHelper mHelper = SettingsHelper.getInstance(context);
        Request request = new Request(context);
        JsonHttpClient.getInstance().request2(context, adConfigRequest, JsonUtils.toJson(request), new DownloadListener() {
            @Override
            public boolean onSuccess(String responseBody) {
                Welcome.Response resp = Welcome.parseResponse(responseBody);
                if (resp != null) {
                    // A non-empty third-party URL takes precedence: resp.url, duration and
                    // adDetailUrl are then ignored, and a second request supplies those values.
                    if (!TextUtils.isEmpty(resp.thirdPartAdUrl)) {
                        loadThirdPartAd(context, resp.thirdPartAdUrl,mHelper);
                    } else {
                        saveAdPage(resp.url, resp.duration, resp.adDetailUrl, mHelper);
                    }
                }
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
                AppLog.w(TAG, "ad statusCode: " + statusCode);
                if (statusCode == 404) {
                    clearAdCache(mHelper);
                }
            }

            @Override
            public void onComplete(int statusCode, String content) {

            }
        }, null);
    }


    /**
     * 更新公用的广告页面UI相关参数
     */
    private static void updateAdPage(String url, int duration, String detailUrl, final SettingsHelper mHelper) {
        // An empty URL clears the cache, but the duration and detail URL are still written after
        // the if-chain. For example, an empty URL with duration 5 leaves ad_page_duration at 5
        // rather than -1.
        if(TextUtils.isEmpty(url)) {
            clearAdPrefs(mHelper);
        } else if(!url.equals(mHelper.getString("ad_page_download_url"))
                || !FileUtils.fileExists(AppConstants.AD_IMAGE_PATH)) {  // 下载地址有变化或广告图片不存在时才下载
            // The URL and check date are recorded only when FileTransfer reports the file
            // available. Otherwise the stored URL still differs from this one, so the next call
            // enters this branch again.
            if(FileTransfer.getTransfer().isFileAvailable(url, AppConstants.AD_IMAGE_PATH)){
                mHelper.putLong("ad_page_check_date", System.currentTimeMillis());
                mHelper.putString("ad_page_download_url", url);
            }
        }
        mHelper.putInt("ad_page_duration", duration);
        mHelper.putString("ad_page_detail_url", detailUrl);
    }

}
