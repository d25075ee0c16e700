/*
 * Builds and shows a title-less dialog with a message and two buttons, using the
 * dialog_night_update layout. Builder inflates the layout once in its constructor and binds the
 * message text and the cancel and update buttons. Its setters attach text and click handlers, and
 * build hands back the dialog. When shown, the window width is fitted to the screen: half the
 * width in landscape, nearly the full width in portrait.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daldaren.yuntongxun.sdk.R;

import app.util.DeviceUtils;

/**
 * 软件更新对话框
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(@NonNull Context context) {
        super(context);
        // This must run before any content is added, which Builder only does after the constructor
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        // Width is set after super.show(), so it overrides the size the window was shown with;
        // height is left as it was.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //横屏设置
        if (DeviceUtils.getScreenWidth() > DeviceUtils.getScreenHeight()) {
            // For example, a 1920x1080 landscape screen gives a 960px-wide dialog, while in
            // portrait a 1080px-wide screen gives 1080 minus 36dp in pixels.
            params.width = DeviceUtils.getScreenWidth() / 2;
        } else {
            //竖屏设置
            params.width = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(getContext(), 36);
        }
        getWindow().setAttributes(params);
    }

    public static class Builder {

        private UpdateDialog dialog;
        private View contentView;
        private TextView contentText;
        private Button cancelButton;
        private Button updateButton;

        public Builder(Context context) {
            dialog = new UpdateDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.dialog_night_update, null, false);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            contentText = contentView.findViewById(R.id.tv_update_content);
            cancelButton = contentView.findViewById(R.id.bt_cancel);
            updateButton = contentView.findViewById(R.id.bt_update);
        }

        /**
         * Returns the same dialog on each call, so a message or listeners set after build still
         * act on the shown views.
         */
        public UpdateDialog build() {
            dialog.setContentView(contentView);
            return dialog;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
            return this;
        }

        public Builder setMessage(String message) {
            contentText.setText(message);
            return this;
        }

        public Builder setUpdateListener(View.OnClickListener listener) {
            updateButton.setOnClickListener(listener);
            return this;
        }

    }
}
