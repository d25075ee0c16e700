/*
 * Shows recently used cloud files on top of CloudFileManager, which supplies the list, the mode
 * and the bottom action buttons. The static starters open it in multi pick mode, single pick mode
 * or normal browsing. Pick results go back to the caller's onActivityResult under the given
 * request code. In edit mode, the bottom buttons' labels and handlers depend on
 * IdGenerator.isForwardDisabled. While the screen is in the foreground it listens on the default
 * EventBus and clears all tab selections when a ViewStates.PlaceholderItem event is posted.
 */
package com.daldaren.clouddisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.commonlib.message.ViewStates;
import app.util.IdGenerator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 * 最近文件
 */
public class CloudRecentActivity extends CloudFileManager{

    public static void startPick(Activity context, int count, int requestCode) {
        final Intent intent = new Intent(context, CloudRecentActivity.class);
        intent.putExtra("MODE", ARouterConstants.Mode.PICK);
        // The key text matches CloudPickFiles.KEY_PICK_COUNT, which forwards the count it
        // received.
        intent.putExtra("KEY_PICK_COUNT", count);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startSinglePick(Activity context, int requestCode) {
        final Intent intent = new Intent(context, CloudRecentActivity.class);
        intent.putExtra("MODE", ARouterConstants.Mode.PICK_SINGLE);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Without a "MODE" extra, the mode is left to CloudFileManager's default for normal browsing.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudRecentActivity.class));
    }

    @Override
    public ARouterConstants.Entrance getEntrance() {
        return ARouterConstants.Entrance.RECENT;
    }

    @Override
    public int getTitleStringId() {
        return R.string.recent_file;
    }

    @Override
    public void clearEditState() {
        if (IdGenerator.isForwardDisabled()) {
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
    public void onClick(View v) {
        // CloudFileManager handles the click first. The edit-mode actions below run only when mode
        // is EDIT.
        super.onClick(v);
        int id = v.getId();
        if (mode == ARouterConstants.Mode.EDIT) {
            if (id == R.id.action1) {
                confirmDownload();
            } else if (id == R.id.action2) {
                onSecondActionClick();
            } else if (id == R.id.action3) {
                exportSelectedFiles();
            }
        }
    }

    /** action2 is "save to cloud" when forwarding is disabled, else "forward". */
    private void onSecondActionClick() {
        if (IdGenerator.isForwardDisabled()) {
            saveSelectedToCloud();
        } else {
            openMessageSelector();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause balances the register call in onResume. EventBus throws if the
        // same subscriber is registered twice, so the pair must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * The event's fields are not read. Any posted PlaceholderItem clears the selection on every
     * tab.
     */
    @Subscribe public void refresh(ViewStates.PlaceholderItem cloudRecentDataInvalid) {
        clearAllTabSelections();
    }


}
