/*
 * Receives the result of the storage permission request made by FilePickClickListener and, once it
 * is granted, opens the file picker on that listener's fragment, with a picker request code chosen
 * from the listener's own request code.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import androidx.annotation.NonNull;

import permission.ui.PermissionCallback;

import java.util.List;

public class FilePermissionCallback implements PermissionCallback {
    public final FilePickClickListener listener;

    public FilePermissionCallback(FilePickClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted(@NonNull List<String> granted, boolean allGranted) {
        // The picker's request code depends on the request code the dialog was opened with
        if (listener.requestCode == 8){
            // A listener created with request code 8 opens the picker with 18, and any other code
            // opens it with 22.
            MessageInputFragment.startFilePickerFor(listener.fragment, 18);
        } else {
            MessageInputFragment.startFilePickerFor(listener.fragment, 22);
        }
    }

    @Override
    public void onDenied(@NonNull List<String> denied, boolean neverAsk) {

    }
}
