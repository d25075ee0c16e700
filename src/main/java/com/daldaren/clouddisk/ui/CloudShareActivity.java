/*
 * Screen for files the user has shared with others, built on CloudFileManager and identified by
 * the SHARE entrance. clearEditState sets up two action buttons. In edit mode onClick maps the
 * first to cancelling the share and the second to opening the picker that adds more share
 * recipients.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.router.ARouterConstants;

public class CloudShareActivity extends CloudFileManager {
    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudShareActivity.class));
    }

    @Override
    public ARouterConstants.Entrance getEntrance() {
        return ARouterConstants.Entrance.SHARE;
    }

    @Override
    public void clearEditState() {
        setVisibleActionCount(2);
        action1.setText(R.string.net_disk_share_remove_shared_files);
        action2.setText(R.string.net_disk_share_add_more_share_persons);
    }

    @Override
    public int getTitleStringId() {
        return R.string.share_to_others;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class handles its own views before the edit-mode
        // actions are checked.
        super.onClick(v);
        int id = v.getId();
        if (mode == ARouterConstants.Mode.EDIT) {
            if (id == R.id.action1) {
                cancelShare();
            } else if (id == R.id.action2) {
                openSharePicker();
            }
        }
    }
}
