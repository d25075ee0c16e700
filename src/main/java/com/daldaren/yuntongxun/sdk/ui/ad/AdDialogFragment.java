/*
 * Builds a plain Dialog whose whole content is one ImageView, loads the main-page ad image of the
 * global app config into it, and dismisses itself when the image is tapped.
 */
package com.daldaren.yuntongxun.sdk.ui.ad;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.PageAdConfig;

import app.common.image.ImageLoadUtils;

/**
 * The main-page ad of the app config, shown once by EduWebActivity; a tap closes it.
 */
public class AdDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        ImageView imageView = new ImageView(requireContext());
        // The config is read each time the dialog is built, so a recreated fragment shows the
        // current ad.
        PageAdConfig ad = MyApplication.getApp().getAppConfigData().getGlobal().getMainPageAdImage();
        ImageLoadUtils.loadAdImage(requireContext(), imageView, ad.getImageSrc());
        imageView.setOnClickListener(v -> dismiss());
        dialog.setContentView(imageView);
        return dialog;
    }
}
