/*
 * Provides contact caller lookup through an abstract API, plus shared static helpers that build
 * avatar bitmaps. getInstance caches one concrete subclass: CallerDataSourceV18 on API 18 and
 * above, CallerDataSourceLegacy below. The subclasses supply the cursor queries, caller info,
 * phone lists and intents declared abstract. The static helpers draw a 96-pixel initials avatar
 * over a default image and border, derive those initials from a name, and mask bitmaps into a
 * circle or rounded rectangle with SRC_IN compositing. Both masking helpers consume their input
 * bitmap, which is handed to HttpMessageUtils.recycleBitmap after drawing.
 */
package caller.lookup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.util.AppLog;
import app.util.VersionUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CallerDataSource {
    public static final String WRAPPED_TYPE_KEY = "wrapped_type";
    public static final String TITLE_KEY = "title";

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_NAME = 1;

    public static final int TYPE_NUMBER = 2;
    /**
     * Set by getInstance on its first call and returned on every later call.
     */
    private static CallerDataSource instance;
    /**
     * The flag values are distinct powers of two, so they can be combined with bitwise OR and
     * tested with AND.
     */
    public static final int FLAG_ROUND = 1;

    public static final int FLAG_CIRCLE = 2;

    public static final int FLAG_SHADOW = 4;

    public static int sizeLimit = 7;

    public static final int MAX_NAME_LENGTH = 15;


    /**
     * Returns null when getAvatarText yields no initials, so callers must supply their own
     * fallback. Otherwise it draws the default image scaled to 96x96, then the gray initials at
     * text size 45, then the border image, in that order so the text sits between the two images.
     */
    public static Bitmap loadAvatarBitmap(Context context, String name) {
        String avatarStr = getAvatarText(name);
        if (TextUtils.isEmpty(avatarStr)) {
            return null;
        }

        Paint paint = new Paint();

        paint.setAntiAlias(true); //设置画笔的锯齿效果
        paint.setTextSize(45);

        int avatarSize = 96;
        Bitmap bitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#8f8f8f"));

        Rect rect = new Rect(0, 0, avatarSize, avatarSize);
        //加背景图片
        Bitmap defaultAdatarBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_default_empty_avatar);
        Bitmap bitmapResize = Bitmap.createScaledBitmap(defaultAdatarBitmap, avatarSize, avatarSize, true);
        canvas.drawBitmap(bitmapResize, rect, rect, paint);

        float textWidth = paint.measureText(avatarStr);
        //计算文字baseLine
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Offset from the vertical center to the baseline. For example, top -40 and bottom 10 give
        // 50/2 - 10 = 15, so the baseline lands at 48 + 15 = 63 and the glyph box is centered in
        // the 96-pixel square.
        float baseLineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // avatarSize / 2 is integer 48; subtracting half the measured text width centers the text
        // horizontally.
        canvas.drawText(avatarStr, avatarSize / 2 - textWidth / 2, avatarSize / 2 + baseLineY, paint); //绘制文字

        //加边框
        Bitmap borderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar_border);
        Bitmap borderBitmapResize = Bitmap.createScaledBitmap(borderBitmap, avatarSize, avatarSize, true);
        canvas.drawBitmap(borderBitmapResize, rect, rect, paint);

        // Only the scaled copies are recycled. The returned bitmap keeps its own pixels because
        // the copies were drawn onto its canvas.
        borderBitmapResize.recycle();
        bitmapResize.recycle();
        return bitmap;
    }

    /**
     * A single character counts only if it is Chinese. With two or more characters, a Chinese
     * first character wins; otherwise the first two must both be ASCII letters. For example "张三"
     * gives "张" and "ab" gives "AB", while "a", "a张" and "1b" give an empty string.
     */
    public static String getAvatarText(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        if (name.length() == 1) {
            String first = name.substring(0, 1);
            if (containsChinese(first)) {
                return first;
            }
        } else {
            String first = name.substring(0, 1);
            String second = name.substring(1, 2);
            if (containsChinese(first)) {
                return first;
            } else if (first.matches("[a-zA-Z]") && second.matches("[a-zA-Z]")) {
                return first.toUpperCase() + second.toUpperCase();
            }
        }

        return "";
    }

    /**
     * Chooses the implementation once by SDK level and caches it in instance, so later calls
     * return the same object.
     */
    public static CallerDataSource getInstance() {
        if (instance == null) {
            if (VersionUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2))
                instance = new CallerDataSourceV18();
            else
                instance = new CallerDataSourceLegacy();
        }
        return instance;
    }

    public static boolean containsChinese(String str) {
        // Matches one character in the range U+4E00 to U+9FA5; find() is true if any character of
        // str falls in that range.
        String pattern = "[\u4e00-\u9fa5]";

        Pattern p = Pattern.compile(pattern);
        Matcher result = p.matcher(str);
        return result.find();
    }

    /**
     * Crops the top-left square whose side is the shorter edge, so a 120x80 source becomes 80x80.
     * It then masks the square to a circle when IMPluginManager reports circle avatars, else to a
     * rounded square of radius 8. Returns null for null input. If drawing throws or runs out of
     * memory, the error is logged and the result may be null or only partly drawn.
     */
    public static Bitmap toCircleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int bitmapSrcWidth = bitmap.getWidth();
        int bitmapSrcHeight = bitmap.getHeight();

        int bitmapWidth = bitmapSrcWidth > bitmapSrcHeight ? bitmapSrcHeight : bitmapSrcWidth;
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, bitmapWidth, bitmapWidth);
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            IMPluginManager pluginManager = IMPluginManager.getInstance(context);
            if (pluginManager.isCircleAvatar()) {
                // A radius of half the side turns the rounded rectangle into a full circle.
                canvas.drawRoundRect(rectF, rectF.width() / 2, rectF.height() / 2, paint);
            } else {
                float roundPx = 8f;
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            }
            // SRC_IN keeps source pixels only where the mask shape was painted, so the bitmap
            // takes the circle or rounded outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (OutOfMemoryError error) {
            AppLog.errorWithTrace("", "", error);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        } finally {
            // The source is handed to recycleBitmap even when drawing failed, so callers must not
            // use it after this call.
            HttpMessageUtils.recycleBitmap(bitmap);
            HttpMessageUtils.recycleBitmap(null);
        }
        return output;
    }

    /**
     * Works like toCircleBitmap but keeps the full width and height and always uses a rounded
     * rectangle with radius pixels; the input is also handed to recycleBitmap in finally.
     */
    private static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        int bitmapSrcWidth = bitmap.getWidth();
        int bitmapSrcHeight = bitmap.getHeight();

        int bitmapWidth = bitmapSrcWidth;
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmapWidth, bitmapSrcHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, bitmapWidth, bitmapSrcHeight);
            RectF rectF = new RectF(rect);
            float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (OutOfMemoryError error) {
            AppLog.errorWithTrace("", "", error);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        } finally {
            HttpMessageUtils.recycleBitmap(bitmap);
        }
        return output;
    }

    /**
     * Accepts digits, space, - ( ) . + # * and ASCII letters, so text such as "(01) 23-45#" passes
     * and any other character fails. An empty sequence returns true.
     */
    public boolean isPhoneNumber(CharSequence cons) {
        int len = cons.length();
        for (int i = 0; i < len; i++) {
            char c = cons.charAt(i);
            if (c >= '0' && c <= '9' || c == ' ' || c == '-'
                    || c == '(' || c == ')' || c == '.' || c == '+' || c == '#'
                    || c == '*' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Loads the file at PHOTO_SIZE and circle-crops it. A null load yields null, and the loaded
     * bitmap is recycled inside toCircleBitmap.
     */
    public Bitmap loadCircleBitmap(Context context, String imgPath) {
        return toCircleBitmap(context, HttpMessageUtils.loadBitmap(imgPath, ContactsAsyncHelper.PHOTO_SIZE));
    }

    /**
     * Implemented per SDK level by whichever subclass getInstance picks.
     */
    public abstract CharSequence getDisplayName(Context context, Cursor cursor);
    public abstract CallerInfo queryCallerInfo(Context context, String number);
    public abstract CallerInfo queryCallerInfoByUri(Context context, String uri);
    public abstract CallerInfo getSelfCallerInfo(Context context);
    public abstract Intent buildDetailIntent(String contactId, String dataId);
     public abstract List<String> getPhoneNumbers(Context context, String callerstr);
    public abstract List<String> getPhoneNumbersById(Context context, Long callerId);
    public abstract int getDataId(Cursor cursor);
    public abstract CallerQueryResult buildQueryResult(Context context, Cursor cursor);
    public abstract Bitmap loadPhoto (Context context,
                                      Uri photoUri, boolean circle, Integer defaultResId);
    public abstract String getContentType();
    public abstract Cursor queryByNumber(Context context,String phone);
    public abstract Cursor queryByName(Context context,CharSequence name);
    public abstract Cursor queryAll(Context context);
    public abstract List<PhoneEntry> getCallerNumbers(Context context, long contactId, int number);
    public abstract int getTypeLabelResId(int type);
    public abstract Intent getCallIntent(Long id);
    public abstract boolean hasNumber(Context context, long contactId, String number);
    public abstract boolean isValidRecord(Context context, Cursor cursor);
    public abstract Cursor queryWithProjection(Context context, CharSequence number, String[] projection);

    /**
     * Inner, not static, so each instance needs an enclosing CallerDataSource, e.g.
     * getInstance().new CallerQueryResult(). callerInfo starts as an empty CallerInfo and
     * contactId as null.
     */
    public class CallerQueryResult {
        public Long contactId = null;
        public Object tag;
        public CallerInfo callerInfo = new CallerInfo();
        public String displayName;
        public String photoUri;
        public boolean pending = false;
        public int type;
    }

    /**
     * Inner class like CallerQueryResult. It stores the number as given and strips separators on
     * each getNumber call, so "(01) 23-45" is returned as "012345".
     */
    public class PhoneEntry {
        private String number;
        private String type;

        public PhoneEntry(String number, String type) {
            this.number = number;
            this.type = type;
        }

        public String getNumber() {
            return PhoneNumberUtils.stripSeparators(number);
        }

        public String getType() {
            return type;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Single-method callback for delivering one string result.
     */
    public interface StringCallback {
        void onResult(String result);
    }
}
