/*
 * Builds items for a scrolling danmaku overlay and a message list, turning text that may carry
 * <img ... src="..." /> tags into styled danmaku or spanned text. parseEmbeddedImages finds each
 * tag's range and URL, and buildSpannedText loads a bitmap per URL and lays an image span over
 * that range. addDanmakuWithImages and displayText send content through that build with
 * AsyncTaskMgr only when containsImgTag sees "<img"; other text passes straight through. Every
 * view and item shares the one static config, and one shared Random picks each item's padding,
 * text size, colour and image size.
 */
package f.q.c.n.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.daldaren.basicres.R;
import com.daldaren.basicres.ui.rtmp.DmListFragment;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.transfer.FileTransfer;
import app.util.Md5Utils;
import app.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuHelper {
    private static int colorCount = 0;
    private static int[] colors = new int[]{0xffffffff, 0xffffffff, 0x0000ffff, 0xffffff00};
    private static int textSizeCount = 0;
    private static float[] textSizes = new float[]{50f, 55f, 60f};
    private static int paddingCount = 0;
    private static int[] paddings = new int[]{8, 12, 15, 18};
    private static int imageSizeCount = 0;
    private static int[] imageSizes = new int[]{50, 80, 110, 140};
    static {
        // The counts are taken from the array lengths (4 colours, 3 text sizes, 4 paddings, 4
        // image sizes), so random.nextInt(count) always lands inside its array, even after an
        // array is resized.
        colorCount = colors.length;
        textSizeCount = textSizes.length;
        paddingCount = paddings.length;
        imageSizeCount = imageSizes.length;
    }

    private static Random random = new Random();
    public static class EmptyDanmakuParser extends BaseDanmakuParser {
        @Override
        public IDanmakus parse() {
            return new Danmakus();
        }
    }
    /**
     * A single context for the whole process: createDanmakuView reconfigures it on each call and
     * createDanmaku builds every item from its factory, so settings made here reach every view.
     */
    public static final DanmakuContext config = DanmakuContext.create();

    public static DanmakuView createDanmakuView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layer = inflater.inflate(R.layout.layer_danmaku,null);
        DanmakuView mDanmakuView = layer.findViewById(R.id.danmaku);
        // Right-to-left scrolling items are capped at 5 lines, and overlap prevention is on for
        // scrolling and top-fixed items.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        config.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.8f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), null)
                // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        mDanmakuView.enableDanmakuDrawingCache(true);
        return mDanmakuView;
    }

    public static boolean containsImgTag(String content){
        if (content == null){
            return false;
        }

        return content.contains("<img");

    }


    public static BaseDanmaku createDanmaku(DanmakuView danmakuView,CharSequence content){
        // Every item is a right-to-left scrolling danmaku, whether the content is plain text or
        // spanned text with images.
        BaseDanmaku danmaku = config.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,config);
        danmaku.text = content;
        danmaku.padding = paddings[random.nextInt(paddingCount)];
        danmaku.priority = 0;
        danmaku.isLive = true;
        // Scheduled 1200 ms past the view's current time, so the item enters just after it is
        // added.
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = textSizes[random.nextInt(textSizeCount)];
        danmaku.textColor = colors[random.nextInt(colorCount)];
        danmaku.underlineColor = Color.TRANSPARENT;
        //设置边框
        danmaku.textShadowColor = Color.BLACK;
        danmaku.borderColor = Color.TRANSPARENT;

        return danmaku;
    }


    /**
     * Returns null for null or empty content, and the text without spans when no valid tag is
     * found. Each image covers its whole tag on screen, because the span spans the tag's [start,
     * end) range.
     */
    public static SpannableStringBuilder buildSpannedText(String content){
        if (TextUtils.isEmpty(content)){
            return null;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        List<EmbeddedImageInfo> images = parseEmbeddedImages(content);
        if (images != null){
            for (EmbeddedImageInfo info: images){
                // The bitmap file sits in the AppConstants cache directory under a name made by
                // Md5Utils.md5 from the URL. When the first read gives null, FileTransfer is asked
                // about that path and the read is tried once more.
                String imageFileName = Md5Utils.md5(info.url);
                String filePath = AppConstants.getCacheDirPath() + File.separator + imageFileName;
                Bitmap bitmap = HttpMessageUtils.getMaxDisplayBitmapFromPath(filePath);
                if (bitmap == null){
                    if (FileTransfer.getTransfer().isFileAvailable(info.url,filePath)){
                        bitmap = HttpMessageUtils.getMaxDisplayBitmapFromPath(filePath);
                    }


                }

                Drawable drawableImage = new BitmapDrawable(MyApplication.getApp().getContext().getResources(),bitmap);
                // Each image gets a square size picked at random from 50, 80, 110 or 140 pixels.
                int size = imageSizes[random.nextInt(imageSizeCount)];
                drawableImage.setBounds(0,0,size,size);
                ImageSpan imageSpan = new ImageSpan(drawableImage);
                spannableStringBuilder.setSpan(imageSpan,info.start,info.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }


    public static class EmbeddedImageInfo{
        public int start; // <img URL />里面的开始索引
        public int end; // <img URL /> 的结束索引（不含），即 /> 之后的索引
        public String url;

        /**
         * A tag counts only with a non-empty range and a URL longer than 4 characters; a tag
         * without a src attribute leaves url null and is dropped.
         */
        public boolean isValid(){
            return start >=0 && start < end && url != null && url.length() > 4;
        }

        @Override
        public String toString() {
            return "EmbeddedImageInfo{" +
                    "start=" + start +
                    ", end=" + end +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Lazy match from "<img" to the nearest "/>"; srcPattern then takes the first quoted src value
     * inside that tag.
     */
    private static Pattern imgTagPattern = Pattern.compile("<img.+?/>");
    private static Pattern srcPattern = Pattern.compile("src=\"(.+?)\"");

    private static final String SRC_PREFIX = "src=\"";

    /**
     * A null view or null content is ignored. For content with "<img", buildSpannedText runs in
     * the AsyncTaskMgr map step and the subscriber, bound to lifecycleOwner, adds the result.
     * Other content is added at once as plain text.
     */
    public static void addDanmakuWithImages(final DanmakuView danmakuView, final String content, final LifecycleOwner lifecycleOwner){
        if (danmakuView == null || content == null){
            return;
        }
        if (containsImgTag(content)) {

            AsyncTaskMgr.just(content)
                    .map(new AsyncTaskMgr.Mapper<String, SpannableStringBuilder>() {
                        @Override
                        public SpannableStringBuilder apply(String text) {
                            return buildSpannedText(text);
                        }
                    })
                    .observeOnMainBound(lifecycleOwner)
                    .subscribe(new AsyncTaskMgr.ConsumerCallback<SpannableStringBuilder>() {
                        @Override
                        public void onReceived(SpannableStringBuilder object) {
                            danmakuView.addDanmaku(createDanmaku(danmakuView, object));
                        }
                    });
        }else{
            danmakuView.addDanmaku(createDanmaku(danmakuView,content));
        }
    }

    /**
     * Follows the same split as addDanmakuWithImages, but the spanned or wrapped text is appended
     * to the adapter's message list.
     */
    public static void displayText(final DmListFragment.DmAdapter adapter, final String content, final LifecycleOwner lifecycleOwner){
        if (adapter == null || content == null){
            return;
        }
        if (containsImgTag(content)) {

            AsyncTaskMgr.just(content)
                    .map(new AsyncTaskMgr.Mapper<String, SpannableStringBuilder>() {
                        @Override
                        public SpannableStringBuilder apply(String text) {
                            return buildSpannedText(text);
                        }
                    })
                    .observeOnMainBound(lifecycleOwner)
                    .subscribe(new AsyncTaskMgr.ConsumerCallback<SpannableStringBuilder>() {
                        @Override
                        public void onReceived(SpannableStringBuilder object) {
                            adapter.addMessage(object);
                        }
                    });
        }else{
            adapter.addMessage(new SpannableStringBuilder(content));
        }
    }
    /**
     * Returns null for null content or when no tag matches, and otherwise a list that is empty if
     * every tag was invalid.
     */
    public static List<EmbeddedImageInfo> parseEmbeddedImages(String content){
        if (content == null){
            return null;
        }
        List<EmbeddedImageInfo> retList = null;
        Matcher imgTagMatcher = imgTagPattern.matcher(content);

        while (imgTagMatcher.find()){
            if (retList == null){
                retList = new ArrayList<EmbeddedImageInfo>();
            }
            EmbeddedImageInfo embeddedImageInfo = new EmbeddedImageInfo();
            embeddedImageInfo.start = imgTagMatcher.start();
            embeddedImageInfo.end = imgTagMatcher.end();
            String imgTag = content.substring(embeddedImageInfo.start,embeddedImageInfo.end);
            Matcher src = srcPattern.matcher(imgTag);
            if (src.find()){
                String srcunit = src.group();
                // Example: in `hi <img src="a/b.png" />`, start is 3 and the URL is "a/b.png",
                // once the 5-character src=" prefix and the closing quote are cut away.
                embeddedImageInfo.url = srcunit.substring(SRC_PREFIX.length(),srcunit.length() - 1);

            }
            if (embeddedImageInfo.isValid()){
                retList.add(embeddedImageInfo);
            }
        }

        return retList;
    }
}
