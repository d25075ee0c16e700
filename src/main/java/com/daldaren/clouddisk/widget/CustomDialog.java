/*
 * Shows a modal confirm dialog with a title, a message and two buttons, configured through
 * chainable setters. The setters only store text and listeners. onCreate inflates the layout, and
 * initViews copies the stored values into the views, so values must be set before the first show
 * to take effect. Either button calls its own listener, if one is set, and then dismisses. Touches
 * outside the dialog do not close it.
 */
package com.daldaren.clouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldaren.clouddisk.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView submitView;
    private TextView cancelView;
    private String cancelText;
    private String submitText;
    private String titleText;
    private String contentText;
    private ConfirmListener listener;
    private ConfirmListener cancelListener;


    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }



    /**
     * The message text is always applied, even when null; button and title text replace the
     * layout's defaults only when non-empty.
     */
    private void initViews() {
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        submitView = findViewById(R.id.btn_submit);
        // Both buttons share this dialog as their click listener; onClick tells them apart by view
        // id.
        submitView.setOnClickListener(this);
        cancelView = findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);
        contentView.setText(contentText);
        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    public CustomDialog setContent(String content) {
        this.contentText = content;
        return this;
    }

    /**
     * Cancel and submit each keep their own listener.
     */
    public CustomDialog setCancel(String cancelText, ConfirmListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
        return this;
    }

    public CustomDialog setSubmit(String submitText, ConfirmListener listener) {
        this.submitText = submitText;
        this.listener = listener;
        return this;
    }

    public CustomDialog setTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Cancel calls the cancel listener with false; submit calls the submit listener with true.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onConfirm(this, false);
            }
            // dismiss runs after the listener, and it runs even when no listener is set.
            dismiss();

        } else if (v.getId() == R.id.btn_submit) {
            if (listener != null) {
                listener.onConfirm(this, true);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the title feature to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_custom);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Receives the dialog so the callee can act on it; isConfirmed tells which button was pressed.
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog, boolean isConfirmed);
    }
}
