/*
 * Shows text with emoji spans applied by EmojiSpanner. It can also cap long text at a set number
 * of lines and add a coloured, optionally clickable suffix that toggles between collapsed and
 * expanded. Text given through setFullString, setTextWithCallback or setStringWithCallback is kept
 * in fullText. On each measure pass, onMeasure lays fullText out at the content width: the first
 * pass that overflows builds the truncated text with applyEllipsizedText, and later passes only
 * change maxLines and notify stateCallback. If setText or onMeasure throws
 * IndexOutOfBoundsException, spaces are put around spans and then taken back one by one, re-trying
 * each time, with a plain-string fallback.
 */
package com.daldaren.basicres.emojicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.daldaren.basicres.R;

import app.util.AppLog;
import ui.emoji.EmojiSpanner;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used for creating the texts which might
 * contains the emoji's code. The TextView obviously displays
 * the content of the text however if there are any emojis'
 * code inside of the text the data will be extracted from
 * the text and will be replaced it with the correct emoji
 * symbol.
 */
public class EmojiconTextView extends AppCompatTextView {
    /**
     * Tag passed to AppLog for the exceptions this view catches and logs.
     */
    private static final String logTag = "EmojiconTextView";

    private static boolean staticFlag = false;
    /**
     * Called on a double tap, but touches only reach gestureDetector once setOnDoubleClickCallback
     * has installed its touch listener.
     */
    public DoubleClickCallback doubleClickCallback;
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // With a callback set, the double tap is consumed by returning true; without
                    // one, the default listener's result is returned.
                    if (doubleClickCallback != null) {
                        doubleClickCallback.onDoubleClick();
                        return true;
                    }
                    return super.onDoubleTap(e);
                }
            });
    /**
     * Emoji size in pixels passed to EmojiSpanner; set to the text size unless the emojiconSize
     * attribute gives another value.
     */
    private int emojiconSize;
    /**
     * Passed unchanged to EmojiSpanner.applyEmojicons together with textLength; the attribute
     * defaults are 0 and -1.
     */
    private int textStart = 0;
    private int textLength = -1;
    private boolean useSystemDefault = false;
    /**
     * Turns on the line-overflow check in onMeasure and installs LinkMovementMethod.
     */
    private boolean expandable = false;
    /**
     * Suffix strings loaded from string resources in initAttributes; collapsedText is added to
     * truncated text, expandedText to the full text.
     */
    private String collapsedText;
    private String expandedText;
    /**
     * One-shot flag: the next onMeasure that finds overflow calls applyEllipsizedText and clears
     * it. Later passes only adjust maxLines.
     */
    private boolean shouldInitLayout = false;
    /**
     * Replaced by a colour resource in initAttributes before any text is built.
     */
    private int suffixColor = 0x215591;
    /**
     * Controls both whether suffixSpan is attached and whether its click does anything.
     */
    private boolean suffixClickable = false;
    public int collapsedLines = DEFAULT_COLLAPSED_LINES; // 收缩时的展示行数
    public boolean expanded; // 是否展开
    public String fullText; // 总内容文本
    /**
     * A single shared span, reattached over the suffix range each time applyEllipsizedText runs. A
     * click goes to expandedListener if one is set; otherwise it flips expanded and rebuilds the
     * text.
     */
    private ClickableSpan suffixSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            if (suffixClickable) {
                if (expandedListener != null) {
                    expandedListener.onToggle();
                } else {
                    // 设置展开、收缩
                    expanded = !expanded;
                    applyEllipsizedText(expanded, null);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Clears the underline that the base ClickableSpan drawing turns on.
            ds.setUnderlineText(false);
        }
    };

    /**
     * When set, this takes over from the built-in expand/collapse toggle on suffix clicks.
     */
    private ExpandedListener expandedListener;

    /**
     * Notified from onMeasure, so it can be called on every measure pass, not only when the state
     * changes.
     */
    public ExpandCallback stateCallback;

    public final static int DEFAULT_COLLAPSED_LINES = 8;

    /**
     * Instantiates a new view.
     *
     * @param context the context
     */
    public EmojiconTextView(final Context context) {
        super(context);
        // With no attributes, only emojiconSize is taken from the text size; every other setting
        // keeps its field default.
        initAttributes(null);
    }

    /**
     * Instantiates a new view.
     *
     * @param context the context
     * @param attrs   TypedArray from which to get the View attributes
     */
    public EmojiconTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Instantiates a new view.
     *
     * @param context  the context
     * @param attrs    TypedArray from which to get the View attributes
     * @param defStyle the default style to apply to this view
     */
    public EmojiconTextView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Outcome of putting spaces around spans. allFixed is true once a layout succeeded, and the
     * two lists record which spans got a space before or after so those spaces can be removed
     * later.
     */
    public static class SpanFixResult {

        public final boolean allFixed;

        public final List<Object> spansSpacedBefore;

        public final List<Object> spansSpacedAfter;

        private SpanFixResult(boolean fixed, List<Object> spansWithSpacesBefore,
                              List<Object> spansWithSpacesAfter) {
            allFixed = fixed;
            spansSpacedBefore = spansWithSpacesBefore;
            spansSpacedAfter = spansWithSpacesAfter;
        }

        public static SpanFixResult ofFixed(List<Object> spansWithSpacesBefore,
                                            List<Object> spansWithSpacesAfter) {
            return new SpanFixResult(true, spansWithSpacesBefore, spansWithSpacesAfter);
        }

        public static SpanFixResult unfixed() {
            // Both lists are null here; callers check allFixed before reading them.
            return new SpanFixResult(false, null, null);
        }
    }

    /**
     * Lets the owner handle suffix clicks, for example to keep the expanded state outside the
     * view.
     */
    public interface ExpandedListener {

        /**
         * On toggle.
         */
        public void onToggle();
    }

    /**
     * The Interface DoubleClickCallback.
     */
    public interface DoubleClickCallback {
        public void onDoubleClick();
    }

    /**
     * 展开收缩状态回调
     */
    public interface ExpandCallback {
        /**
         * Callback when the text is just collapsed.
         */
        void onCollapsed();

        /**
         * Callback when the text is just expanded.
         */
        void onExpanded();

        /**
         * <p/>
         * Callback when there is no overflow.
         */
        void onNoOverflow();
    }

    /**
     * Gets the text view callback.
     *
     * @return the text view callback
     */
    public DoubleClickCallback getTextViewCallback() {
        return doubleClickCallback;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.TextView#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {
        ////////////////////////// fix index error bug Start
        try {
            // Any exception from the base detach is logged and dropped, so detaching always
            // finishes.
            super.onDetachedFromWindow();
        } catch (Exception e) {
            AppLog.e2(logTag, "onDetachedFromWindow " + e.toString());
        }
        ///////////////////////////fix index error bug End
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        //////////////////////////fix index error bug Start
        try {
            // A failed draw is logged and this view simply skips drawing that frame.
            super.onDraw(canvas);
        } catch (Exception e) {
            AppLog.e2(logTag, "onDraw " + e.toString());
        }
        //////////////////////////////fix index error bug End
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.TextView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The base measure runs first so that getMeasuredWidth() is valid for the layout
            // below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Nothing more to do unless collapsing is enabled or a first ellipsize is pending, and
            // there is full text to lay out.
            if (!(this.expandable || this.shouldInitLayout) || TextUtils.isEmpty(fullText)) {
                return;
            }
            // Lays out fullText, not the text currently shown (which may already be truncated or
            // end in a suffix), to count how many lines the whole content would need.
            StaticLayout layout =
                    new StaticLayout(fullText, getPaint(), getMeasuredWidth()
                            - getPaddingLeft() - getPaddingRight(),
                            Layout.Alignment.ALIGN_CENTER, 1.0f, 0f,
                            true);
            // 多行时展示展开收缩文本
            if (layout.getLineCount() > collapsedLines) {
                // The first overflowing pass builds the truncated text; later passes only switch
                // maxLines to match expanded.
                if (shouldInitLayout) {
                    shouldInitLayout = false;
                    applyEllipsizedText(expanded, null);
                } else {
                    if (expanded) {
                        setMaxLines(Integer.MAX_VALUE);
                        if (stateCallback != null) {
                            stateCallback.onExpanded();
                        }
                    } else {
                        setMaxLines(collapsedLines);
                        if (stateCallback != null) {
                            stateCallback.onCollapsed();
                        }
                    }
                }
            } else {
                // Reported whenever the full text fits within collapsedLines lines.
                if (stateCallback != null) {
                    stateCallback.onNoOverflow();
                }
            }
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
            // Re-measures after putting spaces around spans, or as plain text if that fails.
            measureSpannedOrPlain(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Changes only expanded and maxLines; unlike setExpanded, it does not rebuild the suffix text.
     */
    public void setChanged(boolean isExpanded) {
        this.expanded = isExpanded;
        if (isExpanded) {
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(collapsedLines);
        }
    }

    /**
     * Set the size of emoji
     *
     * @param pixels
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        // The base setText(CharSequence) dispatches to the overridden two-argument setText, so
        // emoji spans are applied again at the new size.
        super.setText(getText());
    }

    /**
     * Sets the expanded.
     *
     * @param mExpanded the new expanded
     */
    public void setExpanded(boolean mExpanded) {
        // Rebuilds the text only when the state actually changes.
        if (expanded != mExpanded) {
            this.expanded = mExpanded;
            applyEllipsizedText(mExpanded, null);
        }
    }

    /**
     * Sets the on expand listener.
     *
     * @param onExpandListener the new on expand listener
     */
    public void setExpandedListener(ExpandedListener onExpandListener) {
        this.expandedListener = onExpandListener;
    }

    /**
     * Sets the full string.
     *
     * @param txt the new full string
     */
    public void setFullString(String txt) {
        this.fullText = txt;
        // Before the first layout the measured width is 0, so contentWidth is negative, no layout
        // is made, and truncation waits for onMeasure through shouldInitLayout.
        int width = getMeasuredWidth();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        StaticLayout layout = (contentWidth > 0 && fullText != null) ?
                new StaticLayout(fullText, getPaint(), contentWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0f,
                        true) : null;
        if (layout != null && layout.getLineCount() > collapsedLines) {
            // The layout just built supplies the line-end offset, because getLayout() may still be
            // out of date.
            applyEllipsizedText(expanded, layout);
        } else {
            // 只设置正常文本，等measure后再设置省略号文本
            shouldInitLayout = true;
            setText(fullText);
        }
    }

    /**
     * Sets on double click callback.
     */
    public void setOnDoubleClickCallback(DoubleClickCallback textViewDoubleClickCallback) {
        // Replaces any touch listener already set; every touch event goes to gestureDetector and
        // its result is returned.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        this.doubleClickCallback = textViewDoubleClickCallback;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Non-empty text is copied and given emoji spans, so the caller's CharSequence is never
        // modified; empty or null text goes through unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiSpanner.applyEmojicons(getContext(), builder, emojiconSize, textStart,
                    textLength, useSystemDefault);
            text = builder;
        }
        try {
            // On IndexOutOfBoundsException the text is retried with spaces around spans. On
            // NullPointerException it is only logged, and the text is not set.
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            AppLog.e2(logTag, "setText failed cause " + e);
            setTextSafely(text, type);
        } catch (NullPointerException e2) {
            AppLog.e2(logTag, "setText failed cause " + e2);
        }
    }

    /**
     * Sets the use system default.
     *
     * @param isSet true or false
     */
    public void setUseSystemDefault(boolean isSet) {
        useSystemDefault = isSet;
    }

    /**
     * Sets the text with callback.
     *
     * @param txt           the txt
     * @param expandedState the state
     * @param callback      the callback
     */
    public void setTextWithCallback(CharSequence txt, boolean expandedState, ExpandCallback callback) {
        // A null txt throws here. This does not set shouldInitLayout, so unless that flag is
        // already set, onMeasure only limits maxLines and no suffix is added.
        this.fullText = txt.toString();
        this.expanded = expandedState;
        this.stateCallback = callback;
        setText(txt);
    }

    public void setStringWithCallback(String txt, boolean expandedState, ExpandCallback callback) {
        // A null txt is allowed here; onMeasure then returns early because fullText is empty.
        this.fullText = txt;
        this.expanded = expandedState;
        this.stateCallback = callback;
        setText(txt);
    }

    /**
     * Apply ellipsized text.
     *
     * @param applyExpandedState the apply expanded state
     */
    private void applyEllipsizedText(boolean applyExpandedState, StaticLayout pointFetchLayout) {
        if (TextUtils.isEmpty(fullText)) {
            return;
        }

        try {
            // Used only when no layout is passed in. Before the first layout it can be null, and
            // the resulting exception falls into the catch below.
            Layout layout = this.getLayout();
            String sourceStr = fullText;
            String appendedText;
            if (applyExpandedState) {
                // In the expanded state, the whole fullText is shown followed by expandedText.
                appendedText = expandedText;
            } else {
                if (collapsedLines - 1 < 0) {
                    // Thrown inside the try, so a collapsedLines below 1 just shows the full text
                    // untruncated.
                    throw new RuntimeException("CollapsedLines must equal or greater than 1");
                }
                // This is the character offset where the last allowed line ends, and the cut is
                // made from there.
                int pointerOfLastLineEnd = (pointFetchLayout != null) ? pointFetchLayout.getLineEnd(this.collapsedLines - 1) : layout
                        .getLineEnd(this.collapsedLines - 1);
                appendedText = collapsedText;
                // Backs off by the suffix length plus one. For example, line end 120 with a
                // 4-character suffix gives 115; if the result is 0 or less, the line end is kept.
                int len = pointerOfLastLineEnd - appendedText.length() - 1;
                if (len > 0) {
                    pointerOfLastLineEnd = len;
                }
                TextPaint textPaint = getPaint();
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                // The width budget is lines times content width, for example 8 × 300 = 2400 px.
                // The empty loop below removes one character at a time until the prefix plus
                // suffix, measured as a single run, fits within it.
                int totalWidth = this.collapsedLines * width;
                for (float measuredWidth = textPaint.measureText(sourceStr
                                .substring(0,
                                        pointerOfLastLineEnd)
                        + appendedText); measuredWidth > totalWidth; pointerOfLastLineEnd--, measuredWidth = textPaint
                        .measureText(sourceStr.substring(0,
                                pointerOfLastLineEnd)
                        + appendedText)) {
                }
                // If the loop ran past offset 0, substring would have thrown already and the catch
                // would show the full text.
                sourceStr = sourceStr.substring(0, pointerOfLastLineEnd);
            }
            // Built from plain strings, so the emoji spans come back only when the posted setText
            // runs through the override.
            final Spannable spannable = new SpannableString(sourceStr + appendedText);
            if (suffixClickable) {
                spannable.setSpan(suffixSpan, sourceStr.length(), sourceStr.length() + appendedText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colour span is always added over the suffix; the click span only when
            // suffixClickable is set.
            spannable.setSpan(new ForegroundColorSpan(suffixColor), sourceStr.length(), sourceStr.length()
                            + appendedText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is set in a posted task, after the current pass, because this may run from
            // inside onMeasure. maxLines below is applied right away.
            post(new Runnable() {
                @Override
                public void run() {
                    EmojiconTextView.this.setText(spannable);
                }
            });
            setMaxLines(applyExpandedState ? Integer.MAX_VALUE : collapsedLines);
        } catch (Exception e) {
            // If building the text fails for any reason, the untruncated full text is shown
            // instead.
            setText(fullText);
        }
    }


    /**
     * 绑定必要的参数
     *
     * @param attrs TypedArray from which to get the View attributes
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            // Reads the Emojicon styleable attributes, and the TypedArray is recycled once they
            // are read.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int) array.getDimension(R.styleable.Emojicon_emojiconSize,
                    getTextSize());
            textStart = array.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            textLength = array.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            useSystemDefault = array
                    .getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            // 以下为展开收缩功能
            this.expandable = array.getBoolean(R.styleable.Emojicon_emojiconExpand, false);
            collapsedLines = array.getInteger(R.styleable.Emojicon_emojiconCollapsedLines,
                    DEFAULT_COLLAPSED_LINES);
            suffixClickable = array.getBoolean(R.styleable.Emojicon_emojiconSuffixTrigger, false);
            shouldInitLayout = array.getBoolean(R.styleable.Emojicon_emojiconShouldInitLayout, false);
            array.recycle();
        }
        // 生成拓展文本，并添加触发点击事件
        suffixColor = getContext().getResources().getColor(R.color.color_215591);
        collapsedText = getContext().getString(R.string.txt_collapsed_text);
        expandedText = getContext().getString(R.string.txt_expanded_text);
        if (shouldInitLayout || expandable) {
            // Suffix clicks reach ClickableSpan only through LinkMovementMethod.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The super constructor may already have passed text through setText before these fields
        // had their attribute values, so the text is set again to reapply the emoji spans with
        // them.
        setText(getText());
    }

    @SuppressLint("WrongCall")
    private void measurePlainText(int widthMeasureSpec, int heightMeasureSpec) {
        // toString() drops every span, so this measures the bare characters.
        super.setText(getText().toString(), BufferType.NORMAL);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void measureSpannedOrPlain(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        // Spanned text is tried on a copy with spaces around spans; anything else is measured as
        // plain text.
        if (text instanceof Spanned) {
            measureSpannedText(new SpannableStringBuilder(text), widthMeasureSpec, heightMeasureSpec);
        } else {
            measurePlainText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureSpannedText(SpannableStringBuilder textBuilder, int widthMeasureSpec,
                                    int heightMeasureSpec) {
        long optLogTimeCost = System.currentTimeMillis();

        // If no amount of spacing lets the text measure, it falls back to plain text.
        SpanFixResult result = fitSpansWithSpaces(textBuilder, widthMeasureSpec, heightMeasureSpec);
        if (!result.allFixed) {
            // fallback to pure-text measuring
            measurePlainText(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        restoreSpans(widthMeasureSpec, heightMeasureSpec, textBuilder, result);
    }

    private SpanFixResult fitSpansWithSpaces(SpannableStringBuilder textBuilder,
                                             int widthMeasureSpec, int heightMeasureSpec) {
        // spanCount holds the text length, so getSpans collects every span in the whole text.
        final int spanCount = textBuilder.length();
        Object[] spans = textBuilder.getSpans(0, spanCount, Object.class);

        List<Object> spansWithSpacesBefore = new ArrayList<>(spans.length);
        List<Object> spansWithSpacesAfter = new ArrayList<>(spans.length);
        // Spaces build up across iterations: each span adds its own and then one measure is tried,
        // and the first success returns.
        for (Object span : spans) {
            int start = textBuilder.getSpanStart(span);
            // isNotSpaceAt is true for offsets outside the text, so a span starting at 0 still
            // gets a leading space.
            if (isNotSpaceAt(textBuilder, start - 1)) {
                textBuilder.insert(start, " ");
                spansWithSpacesBefore.add(span);
            }
            // The end is read after the first insertion, so it is the span's current position.
            int end = textBuilder.getSpanEnd(span);
            if (isNotSpaceAt(textBuilder, end)) {
                textBuilder.insert(end, " ");
                spansWithSpacesAfter.add(span);
            }
            boolean noExceptionOccur = true;
            try {
                // Goes through the overridden setText, which applies emoji spans again to a fresh
                // copy of the builder.
                measureWithText(textBuilder, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                noExceptionOccur = false;
            }
            if (noExceptionOccur) {
                return SpanFixResult.ofFixed(spansWithSpacesBefore, spansWithSpacesAfter);
            }
            // give up, goto next round, i.e., add space for next emojicon span
        }
        // failed to avoid the bug
        return SpanFixResult.unfixed();
    }

    private void setTextSafely(CharSequence text, BufferType type) {
        // Empty or null text is set as an empty string with no further attempts.
        if (TextUtils.isEmpty(text)) {
            super.setText("", type);
            return;
        }
        if (text instanceof Spanned) {
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
            Object[] spans = textBuilder.getSpans(0, textBuilder.length(), Object.class);
            List<Object> spansWithSpacesBefore = new ArrayList<>(spans.length);
            List<Object> spansWithSpacesAfter = new ArrayList<>(spans.length);
            SpanFixResult result = null;
            // Same space-insertion pass as fitSpansWithSpaces, but each attempt is a base setText
            // instead of a measure.
            for (Object span : spans) {
                int start = textBuilder.getSpanStart(span);
                if (isNotSpaceAt(textBuilder, start - 1)) {
                    textBuilder.insert(start, " ");
                    spansWithSpacesBefore.add(span);
                }
                int end = textBuilder.getSpanEnd(span);
                if (isNotSpaceAt(textBuilder, end)) {
                    textBuilder.insert(end, " ");
                    spansWithSpacesAfter.add(span);
                }
                boolean fitted = true;
                try {
                    super.setText(textBuilder, type);
                } catch (IndexOutOfBoundsException e) {
                    fitted = false;
                }
                if (fitted) {
                    result = SpanFixResult.ofFixed(spansWithSpacesBefore, spansWithSpacesAfter);
                    break;
                }
            }

            if (result != null && result.allFixed) {
                // restore
                for (Object span : result.spansSpacedAfter) {
                    int end = textBuilder.getSpanEnd(span);
                    // Deletes the character at the span's current end, which is where its trailing
                    // space was inserted.
                    textBuilder.delete(end, end + 1);
                    //  restore-the-span-space option
                    boolean noExceptionOccur = true;
                    try {
                        super.setText(textBuilder, type);
                    } catch (IndexOutOfBoundsException e) {
                        noExceptionOccur = false;
                    }
                    if (!noExceptionOccur) {
                        textBuilder.insert(end, " ");
                    }
                }
                // Records only whether the last leading-space removal failed. After a success, the
                // text shown already equals the builder, so no final set is needed.
                boolean needsReset = true;
                for (Object span : result.spansSpacedBefore) {
                    int start = textBuilder.getSpanStart(span);
                    // Deletes the character just before the span's start, which is where its
                    // leading space was inserted.
                    textBuilder.delete(start - 1, start);
                    boolean noExceptionOccur = true;
                    try {
                        super.setText(textBuilder, type);
                    } catch (IndexOutOfBoundsException e) {
                        noExceptionOccur = false;
                    }
                    if (!noExceptionOccur) {
                        textBuilder.insert(start - 1, " ");
                    }
                    needsReset = !noExceptionOccur;
                }
                // the last removal failed or there was nothing to remove
                if (needsReset) {
                    // Applies the builder's final content when the last removal was undone or the
                    // list was empty.
                    super.setText(textBuilder, type);
                }
                return;
            }
            // failed to avoid bug
            super.setText(text.toString(), type);
        } else {
            super.setText(text.toString(), type);
        }
    }

    private boolean isNotSpaceAt(CharSequence text, int idx) {
        // Offsets before the start or past the end count as "not a space", so callers insert a
        // space there too.
        return idx < 0 || idx >= text.length() || text.charAt(idx) != ' ';
    }

    @SuppressLint("WrongCall")
    private void restoreSpans(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder textBuilder, SpanFixResult result) {
        // Removes spaces in the same order as setTextSafely, but each attempt is checked by a
        // measure pass instead of by setText.
        for (Object span : result.spansSpacedAfter) {
            int end = textBuilder.getSpanEnd(span);
            textBuilder.delete(end, end + 1);
            //  restore-the-span-space option
            boolean noExceptionOccur = true;
            try {
                measureWithText(textBuilder, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                noExceptionOccur = false;
            }
            if (!noExceptionOccur) {
                textBuilder.insert(end, " ");
            }
        }
        boolean needsReset = true;
        for (Object span : result.spansSpacedBefore) {
            int start = textBuilder.getSpanStart(span);
            textBuilder.delete(start - 1, start);
            boolean noExceptionOccur = true;
            try {
                measureWithText(textBuilder, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                noExceptionOccur = false;
            }
            if (!noExceptionOccur) {
                textBuilder.insert(start - 1, " ");
            }
            needsReset = !noExceptionOccur;
        }

        // the last removal failed or there was nothing to remove
        if (needsReset) {
            // Sets and measures the final builder so the measured size matches what is shown;
            // after a successful last removal, that step's measurement already stands.
            setText(textBuilder);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressLint("WrongCall")
    private void measureWithText(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
        // The overridden setText applies emoji spans before the base measure runs.
        setText(text);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
