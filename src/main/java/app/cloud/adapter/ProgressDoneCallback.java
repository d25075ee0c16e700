/*
 * Completion listener for one row's transfer. On success it switches the ProgressReceiver's row
 * back to the info panel and shows the status mark only if a local copy now exists, working
 * through FileListAdapter's static helpers. On failure it leaves the row as it is.
 */
package app.cloud.adapter;

import android.view.View;

import com.daldaren.clouddisk.R;

import app.circleimage.CloudFileUtils;
import app.transfer.DoneListener;

public class ProgressDoneCallback implements DoneListener {
    public final ProgressReceiver receiver;

    public ProgressDoneCallback(ProgressReceiver progressReceiver) {
        this.receiver = progressReceiver;
    }

    @Override
    public void onDone(boolean success) {
        if (success) {
            FileListAdapter.showInfoPanel(receiver.adapter, receiver.view, R.id.info_panel, View.VISIBLE);
            FileListAdapter.hideProgressPanel(receiver.adapter, receiver.view, R.id.progress_panel, View.INVISIBLE);
            boolean downloaded = CloudFileUtils.hasLocalFile(receiver.data.getUrl(FileListAdapter.getUrlContext(receiver.adapter)), receiver.data.getDisplayName(FileListAdapter.getNameContext(receiver.adapter)));
            FileListAdapter.setStatusVisibility(receiver.adapter, receiver.view, R.id.status, downloaded ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
