/*
 * Dialog activity that asks the user to confirm cancelling an upload. It reads the transfer tag,
 * file name and notification id from its launching Intent. It looks up the stored progress for
 * that tag and passes the percentage, on the main thread tied to this activity, to a
 * CancelProgressCallback, which fills in and shows the dialog.
 */
package com.daldaren.basicres.ui.share;

import android.content.Context;
import android.content.Intent;

import app.cache.manager.TransferProgressManager;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.basicres.widgets.BasicDialogActivity;
import com.daldaren.component.commonlib.db.room.entity.TransferProgress;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

public class CancelUploadConfirmActivity extends BasicDialogActivity {

    /**
     * Intent extra keys the launcher must use; the tag selects both the progress record and the
     * transfer to cancel.
     */
    public static final String EXTRA_TAG = "TAG";
    public static final String EXTRA_FILENAME = "FILENAME";
    public static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";

    /**
     * Both accessors return the same context field; the callback and the click listener reach the
     * activity's context through them.
     */
    public static Context getActivityContext(CancelUploadConfirmActivity activity) {
        return activity.context;
    }

    public static Context getHostContext(CancelUploadConfirmActivity activity) {
        return activity.context;
    }

    @Override
    public void setupDialog(final BasicDialog basicDialog) {
        Intent i = getIntent();
        final String tag = i.getStringExtra(EXTRA_TAG);
        final String fileName = i.getStringExtra(EXTRA_FILENAME);
        // Defaults to 0 when the extra is absent, and ConfirmClickListener only cancels a
        // notification for ids above 0.
        final int notificationId = i.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        // The pipeline starts from the tag, maps it to a percentage and then delivers the result
        // through observeOnMainBound(this) to the callback that builds the dialog.
        AsyncTaskMgr.just(tag)
                .map(new AsyncTaskMgr.Mapper<String, Integer>() {
                    @Override
                    public Integer apply(String tag) {
                        TransferProgressManager transferProgressManager =
                                TransferProgressManager.getInstance();
                        TransferProgress progress =
                                transferProgressManager.queryProgress(tag);
                        // A tag with no stored progress record yields 0, so the dialog still
                        // shows, with 0 percent.
                        return progress != null ? progress.getPercent() : 0;
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new CancelProgressCallback(this,fileName, basicDialog,tag,notificationId));
    }
}
