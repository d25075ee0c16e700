/*
 * Menu click handler that asks for storage permission on behalf of a MessageInputFragment, showing
 * a description string from the fragment's resources. It hands the outcome to a
 * FilePermissionCallback, which reads this listener's fragment and request code to start the
 * picker.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.view.View;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.widgets.SimpleMenusListDialog;

import permission.ui.PermissionHelper;

public class FilePickClickListener implements SimpleMenusListDialog.MenuClickListener {
    public final int requestCode;
    public final MessageInputFragment fragment;

    public FilePickClickListener(MessageInputFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        PermissionHelper
                .with(fragment)
                .addStoragePermission()
                .setDescription(fragment.getString(R.string.txt_choose_local_file_desc))
                .request(new FilePermissionCallback(this));
    }
}
