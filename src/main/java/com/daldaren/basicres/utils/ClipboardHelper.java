/*
 * Keeps one process-wide helper that writes plain text to the system clipboard and holds one
 * pending string between the long-press and the copy action; the paired setters and getters all
 * share that single field.
 */
package com.daldaren.basicres.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the system clipboard. A long-pressed item first stores its text here
 * (setCopyText) and the chosen "copy" menu entry then copies it.
 */
public class ClipboardHelper {

    /**
     * Created by the first getInstance call; the contexts passed to later calls are ignored.
     */
    private static ClipboardHelper instance;

    private final Context context;
    private String copyText;

    private ClipboardHelper(Context context) {
        // The application context is kept when there is one, so the shared instance does not hold
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    public static ClipboardHelper from(Context context) {
        return getInstance(context);
    }

    public void copyText(String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text or a missing clipboard service leaves the clipboard untouched.
        if (cm != null && text != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public void copyToClipboard(String label, String text) {
        copyText(label, text);
    }

    public void setCopyText(String text) {
        copyText = text;
    }

    public void setCopyContent(String text) {
        setCopyText(text);
    }

    public void setPendingText(String text) {
        setCopyText(text);
    }

    public String getCopyText() {
        return copyText;
    }

    public String getCopyContent() {
        return copyText;
    }

    public String getPendingText() {
        return copyText;
    }
}
