/*
 * Receives the stored transfer progress for one row and picks how the row looks. An unfinished
 * transfer shows the progress panel; no record, a finished record or an error rebinds the file
 * info instead. For an unfinished transfer it attaches the row's bar to the adapter's
 * downloadManager with a ProgressDoneCallback and records the bar so the adapter can detach it
 * later.
 */
package app.cloud.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.db.room.entity.TransferProgress;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import app.transfer.DoneListener;

public class ProgressReceiver extends AsyncTaskMgr.ConsumerCallback<TransferProgress> {
    public final FileListAdapter adapter;
    public final View view;
    public final ICloudFileInformation data;
    public final String tag;


    public ProgressReceiver(FileListAdapter adapter, View view, ICloudFileInformation data, String tag) {
        this.adapter = adapter;
        this.view = view;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public void onReceived(TransferProgress progress) {
        // Only a percent of exactly 100 counts as finished. Any other value, for example 40, keeps
        // the progress panel up and sets the bar to that value.
        if (progress != null && progress.getPercent() != 100) {
            FileListAdapter.hideInfoPanel(adapter, view, R.id.info_panel, View.INVISIBLE);
            FileListAdapter.showProgressPanel(adapter, view, R.id.progress_panel, View.VISIBLE);
            ProgressBar progressBar = (ProgressBar) view.getTag(R.id.progress_bar);
            progressBar.setProgress(progress.getPercent());
            DoneListener done = new ProgressDoneCallback(this);
            adapter.downloadManager.attachProgressBar(tag, progressBar, done);
            FileListAdapter.rememberProgress(adapter, FileListAdapter.getPosition(adapter), tag, progressBar);
            View cancel = (View) view.getTag(R.id.download_cancel);
            if (cancel != null) {
                // The cancel view's tag carries the transfer tag that the adapter's shared cancel
                // listener reads.
                cancel.setTag(tag);
                cancel.setOnClickListener(FileListAdapter.getCancelListener(adapter));
            }
        } else {
            FileListAdapter.rebindFileInfo(adapter, view, data);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        FileListAdapter.rebindFileInfo(adapter, view, data);
    }

}
