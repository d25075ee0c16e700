/*
 * Screen for files others have shared with the user, built on CloudFileManager and identified by
 * the SHARE_TO_ME entrance. clearEditState labels the action buttons according to
 * IdGenerator.isSimpleMode. onClick reads the same flag, so each button's action matches the label
 * it was given.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.util.IdGenerator;

public class CloudShareToMeActivity extends CloudFileManager {
    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudShareToMeActivity.class));
    }

    @Override
    public ARouterConstants.Entrance getEntrance() {
        return ARouterConstants.Entrance.SHARE_TO_ME;
    }

    @Override
    public void clearEditState() {
        // Simple mode shows two buttons, download and save to cloud. Otherwise a third button is
        // shown and forward sits between those two.
        if (IdGenerator.isSimpleMode()) {
            setVisibleActionCount(2);
            action1.setText(R.string.net_disk_download);
            action2.setText(R.string.net_disk_save_to_cloud);
        } else {
            setVisibleActionCount(3);
            action1.setText(R.string.net_disk_download);
            action2.setText(R.string.net_disk_forward);
            action3.setText(R.string.net_disk_save_to_cloud);
        }

    }

    @Override
    public int getTitleStringId() {
        return R.string.share_to_me;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The ids are fixed to one action each: action1 download, action2 message selector,
        // action3 export. In simple mode action2 is labelled save to cloud and exports.
        if (mode == ARouterConstants.Mode.EDIT) {
            // The actions apply only in EDIT mode. In other modes these ids get nothing here
            // beyond what super.onClick did.
            if (id == R.id.action1) {
                confirmDownload();
            } else if (id == R.id.action2) {
                if (IdGenerator.isSimpleMode()) {
                    exportSelectedFiles();
                } else {
                    openMessageSelector();
                }
            } else if (id == R.id.action3) {
                exportSelectedFiles();
            }
        }
    }
}
