/*
 * Dialog fragment that lists an image's file size and resolution, and its file path when settings
 * allow, read from a string map keyed by PhotoViewFragment constants. newInstance puts the map in
 * both the field and the arguments. onCreateDialog wraps buildView's result in an AlertDialog with
 * a close button. If dismissing from onActivityResult throws IllegalStateException, a kill_loading
 * flag in the arguments makes onResume dismiss instead.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.daldaren.yuntongxun.sdk.R;

import app.util.SettingsHelper;

import java.util.HashMap;

public class ImageDetail extends DialogFragment {

    /**
     * Argument flag that starts false, is set true when dismiss fails in onActivityResult, and is
     * checked in onResume.
     */
    private static final String KILL_LOADING_KEY = "kill_loading";
    private static final String IMAGE_DETAILS_KEY = "image_details";
    private static final String TAG = "ImageDetail";

    /**
     * Values are appended to their labels as they are, so a missing key shows as the text "null".
     */
    public HashMap<String, String> imageDetails = new HashMap<String, String>();

    /**
     * Only this request code, 0, makes onActivityResult dismiss the dialog.
     */
    private static final int REQUEST_CODE_DISMISS = 0;

    public static ImageDetail newInstance(HashMap<String, String> imageDetails) {
        ImageDetail fragment = new ImageDetail();
        // The map is kept in the field and also in the arguments Bundle, so a fragment the
        // system recreates gets it back in buildView.
        fragment.imageDetails = imageDetails;
        Bundle args = new Bundle();
        // The flag starts false, so onResume leaves a freshly shown dialog open.
        args.putBoolean(KILL_LOADING_KEY, false);
        args.putSerializable(IMAGE_DETAILS_KEY, imageDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is not a fragment lifecycle override; onCreateDialog calls it with a null container.
     * The map in the arguments replaces the field when it is present, otherwise the field set by
     * newInstance is used.
     */
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail, container, false);
        Bundle args = getArguments();
        if (args != null && args.containsKey(IMAGE_DETAILS_KEY)) {
            imageDetails = (HashMap<String, String>) args.getSerializable(IMAGE_DETAILS_KEY);
        }

        TextView fileSize = (TextView) v.findViewById(R.id.file_size);
        TextView fileLocation = (TextView) v.findViewById(R.id.file_path);
        TextView fileResolution = (TextView) v.findViewById(R.id.file_resolution);

        fileSize.setText(getResources().getString(R.string.image_file_size) + imageDetails.get(PhotoViewFragment.IMAGE_FILE_SIZE));
        // When the setting is off, the path view keeps the visibility set in the layout.
        if (SettingsHelper.getInstance(getActivity()).isShowImagePath()) {
            fileLocation.setVisibility(View.VISIBLE);
            fileLocation.setText(getResources().getString(R.string.image_file_path) + imageDetails.get(PhotoViewFragment.IMAGE_FILE_PATH));
        }
        fileResolution.setText(getResources().getString(R.string.image_file_resolution) + imageDetails.get(PhotoViewFragment.IMAGE_FILE_RESOLUTION));

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DISMISS) {
            try {
                dismiss();
            } catch (IllegalStateException e) {
                // let onResume kill the loading if the kill signal is set
                getArguments().putBoolean(KILL_LOADING_KEY, true);
            }
        }
        // Every request code, handled or not, still goes to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is built once, when the dialog is created. The close button only
        // dismisses the fragment.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.image_detail_text)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                })
                .setView(buildView(getActivity().getLayoutInflater(), null, savedInstanceState))
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // dismiss here if the earlier dismiss in onActivityResult failed
        if (getArguments().getBoolean(KILL_LOADING_KEY, false)) {
            dismiss();
        }
    }
}
