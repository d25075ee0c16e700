package com.daldaren.yuntongxun.sdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical "#A-Z" bar beside a contact list: touching a letter shows it in the dialog text and
 * scrolls the list to that letter's section. The sections are those of the adapters'
 * AlphabetIndexer ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ").
 */
public class QuickAlphabeticBar extends View {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer indexer;
    private TextView dialogText;
    private ListView listView;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexer(SectionIndexer indexer) {
        this.indexer = indexer;
    }

    public void setDialogText(TextView dialogText) {
        this.dialogText = dialogText;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The header letter of a sort key: its first character upper-cased when it is a letter A-Z,
     * else "#".
     */
    public String getSectionLetter(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            return "#";
        }
        char c = Character.toUpperCase(sortKey.trim().isEmpty() ? '#' : sortKey.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * Same as getSectionLetter, for the pinyin of a display name.
     */
    public String getAlpha(String pinyin) {
        return getSectionLetter(pinyin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = LETTERS.length();
        float cell = (float) getHeight() / count;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), x, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dialogText != null) {
                dialogText.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (getHeight() <= 0) {
            return true;
        }
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        if (dialogText != null) {
            dialogText.setVisibility(View.VISIBLE);
            dialogText.setText(String.valueOf(LETTERS.charAt(index)));
        }
        if (indexer != null && listView != null) {
            int position = indexer.getPositionForSection(index);
            // The list may carry header rows before the adapter's first item
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
        return true;
    }
}
