/*
 * Shows confirmation dialogs for sending cloud files to chosen contacts, either as a forward or as
 * a share. Each method builds a title and a contact-list text from the target map. The transfer
 * through CloudFileManager starts only when the dialog's OK button is pressed, and the caller's
 * callback is passed along to it. Cancel has no action attached.
 */
package app.cloud.dialog;

import android.app.Dialog;
import android.content.Context;

import com.daldaren.clouddisk.R;
import com.daldaren.clouddisk.ui.CloudFileManager;
import com.daldaren.clouddisk.widget.CustomDialog;
import com.daldaren.component.commonlib.api.disk.DiskFileShareToPersons;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.circleimage.CloudFileHelper;
import app.transfer.CompletionCallback;
import app.util.DeviceUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 云盘对话框(转发,分享)
 */
public class CloudDialogHelper extends CloudFileHelper {

    private static CloudDialogHelper instance;

    /**
     * Created lazily on the first call and reused after that, with no locking around the null
     * check.
     */
    public static CloudDialogHelper getInstance() {
        if (instance == null) {
            instance = new CloudDialogHelper();
        }
        return instance;
    }

    /**
     * 显示--转发给第三方
     */
    public void showForwardDialog(
            final Context context, final ARouterConstants.Entrance entrance,
            HashMap<String, String> targetMaps, final List<ICloudFileInformation> files,
            final CompletionCallback callback) {
        String title = context.getResources().getString(R.string.cloud_forward);
        // 转发的对象
        String targetStr = joinContactNames(context, targetMaps, context.getResources().getString(R.string.cloud_forward_send));
        // Dialog.
        final String userId[] = DeviceUtils.mapKeysToArray(targetMaps);
        // The user ids come from the map keys while the dialog is being built. The confirm
        // listener uses that array, not the map.
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setContent(targetStr);
        // No listener is attached to cancel, so nothing is sent unless OK is pressed.
        dialog.setCancel(context.getResources().getString(R.string.cancel), null);
        dialog.setSubmit(context.getResources().getString(R.string.ok), new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean tag) {
                // The forward starts only here. The callback is passed through unchanged, so how
                // the result is reported depends on forwardFilesToUsers.
                CloudFileManager.forwardFilesToUsers(context, entrance, userId, files, callback);
            }
        });
        dialog.show();
    }

    /**
     * 显示--分享给他人
     */
    public void showShareDialog(final Context context,
                                HashMap<String, String> targetMaps, final DiskFileShareToPersons.Request request,
                                final CompletionCallback callback) {
        // Same flow as the forward dialog, but the prebuilt request carries the recipients, so
        // targetMaps only supplies the names shown in the dialog.
        String title = context.getResources().getString(R.string.cloud_share);
        // 分享的对象
        String targetStr = joinContactNames(context, targetMaps, context.getResources().getString(R.string.cloud_share_to));
        // Dialog.
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setContent(targetStr);
        dialog.setCancel(context.getResources().getString(R.string.cancel), null);
        dialog.setSubmit(context.getResources().getString(R.string.ok), new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean tag) {
                // The share request and callback are captured when the dialog is built and are
                // used only if OK is pressed.
                CloudFileManager.shareFilesToPersons(context, request, callback);
            }
        });
        dialog.show();
    }


}
