/*
 * Rewrites the links in a TextView so that each click goes through DefensiveURLSpan instead of the
 * platform URLSpan. fixTextViewWithMode swaps every URLSpan for a DefensiveURLSpan over the same
 * range. At click time the span can skip repeats that come within 500 ms, and it ignores every
 * click in choice mode. Otherwise it shows a call/copy dialog for tel: links and opens any other
 * URL through EduWebUtils.startWithPost.
 */
package com.daldaren.basicres.utils.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daldaren.basicres.R;
import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.manager.IMConstants;

import com.daldaren.basicres.utils.ClipboardHelper;
import android.text.method.LinkMovementMethod;
import app.router.EduWebUtils;
import app.util.AppLog;

/**
 * 其中（fromType ==DEFAULT_FROM_TYPE）类型是不进行防抖的直接点击无防抖修复。
 * （fromType ==DEBOUNCE_FROM_TYPE）类型进行防抖的单机跳转修复。
 *
 */
public class WebJumpUtils {
    private static final String TAG = "WebJumpUtils";
    private static final int DEFAULT_FROM_TYPE = 0;
    public static final int DEBOUNCE_FROM_TYPE = 1;

    /**
     * Passes DEFAULT_FROM_TYPE with choice mode off, so every click is handled at once with no
     * debounce.
     */
    public static void fixTextView(final Context context, final TextView tv) {
        fixTextViewWithFromType(context, tv, DEFAULT_FROM_TYPE);
    }

    public static void fixTextViewWithFromType(final Context context, final TextView tv, int fromType) {
        fixTextViewWithMode(context, tv, fromType, false);
    }

    public static void fixTextViewWithMode(final Context context, final TextView tv, int fromType, boolean isChoicMode) {
        if (tv == null) return;
        try {
            CharSequence text = tv.getText();
            // Only a SpannableString is edited in place; for any other CharSequence type nothing
            // changes and the original spans stay.
            if (text instanceof SpannableString) {
                SpannableString ss = (SpannableString) text;
                URLSpan[] spans = tv.getUrls();
                if (spans != null && spans.length > 0) {
                    // LinkMovementMethod routes touches on the text to the spans' onClick; without
                    // it the replacement spans would receive no clicks.
                    tv.setMovementMethod(new LinkMovementMethod());
                    for (URLSpan span : spans) {
                        int start = ss.getSpanStart(span);
                        int end = ss.getSpanEnd(span);
                        // start and end are read before removal because getSpanStart and
                        // getSpanEnd return -1 once the span is no longer attached.
                        ss.removeSpan(span);
                        DefensiveURLSpan defensiveSpan = new DefensiveURLSpan(context, span.getURL(), fromType, isChoicMode);
                        ss.setSpan(defensiveSpan, start, end, 0);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so spans replaced before the exception keep
            // their new type and the rest stay plain URLSpans.
            AppLog.e2(TAG, "fixTextView failed cause " + e.toString());
        }
    }


    /**
     * 防抖的修复
     */
    public static class DefensiveURLSpan extends URLSpan {
        private static final String TEL_PREFIX = "tel:";
        private static final long CLICK_INTERVAL_MS = 500L; // 点击判定的间隔时间
        /**
         * Resource id used as the View tag key; the last click time is stored on the widget, so
         * all spans in one TextView share a single debounce window.
         */
        private static final int CLICK_TIME_TAG_KEY = R.string.double_click_singleclick_tag_key;  //tag的key
        private String url = "";
        private int fromType = 0;
        private boolean choiceMode = false;
        private Context context;

        public DefensiveURLSpan(Context context, String url, int fromType, boolean choiceMode) {
            super(url);
            this.choiceMode = choiceMode;
            this.context = context;
            this.url = url;
            this.fromType = fromType;
        }

        /**
         * 显示电话选项弹窗
         *
         * @param context     上下文
         * @param phoneNumber 电话号码
         */
        private void showPhoneDialog(final Context context, final String phoneNumber) {
            String[] phoneOptions = context.getResources().getStringArray(R.array.phone_number_options);
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.phone_number_dialog_title, phoneNumber))
                    .setItems(phoneOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into phone_number_options: 0 starts a voice call,
                            // 1 copies the number, and any other index only closes the dialog.
                            switch (which) {
                                case 0: // 拨打电话
                                    MVoipCallManager.startCallAction(context, IMConstants.CallType.VOICE, phoneNumber, false);
                                    break;
                                case 1: // 复制
                                    ClipboardHelper.getInstance(context).copyText("", phoneNumber);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        private void handleClick(View widget) {
            // In choice mode clicks do nothing, though in debounce mode onClick still records the
            // click time on the widget.
            if (choiceMode) {
                return;
            }
            // For "tel:12345" the dialog shows "12345"; a null url skips this branch and is passed
            // to startWithPost unchanged.
            if (url != null && url.startsWith(TEL_PREFIX)) {
                String phoneNumber = url.substring(TEL_PREFIX.length());
                // The dialog uses the clicked widget's context, while the web path below uses the
                // context given to the constructor.
                showPhoneDialog(widget.getContext(), phoneNumber);
            } else {
                EduWebUtils.startWithPost(context, url);
            }
        }

        @Override
        public void onClick(View widget) {
            AppLog.d2(TAG, "onClick: " + widget.getId());
            if (fromType == DEBOUNCE_FROM_TYPE) {
                Object tag = widget.getTag(CLICK_TIME_TAG_KEY);
                // 检查是否是重复点击
                if (tag == null || ((tag instanceof Long) && SystemClock.elapsedRealtime() - (long) tag > CLICK_INTERVAL_MS)) {
                    handleClick(widget);
                }
                // 更新点击时间
                widget.setTag(CLICK_TIME_TAG_KEY, SystemClock.elapsedRealtime());
            } else {
                handleClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the standard link styling to the paint, and then the colour is
            // overwritten with color_0453FF.
            ds.setColor(context.getResources().getColor(R.color.color_0453FF));
        }
    }
}
