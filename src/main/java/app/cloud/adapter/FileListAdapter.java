/*
 * List adapter that binds cloud file entries into rows. Each row gets a selection checkbox that
 * depends on mode, and it shows either the file's info or a live transfer progress bar. On every
 * bind it looks up the stored transfer progress through AsyncTaskMgr and hands the result to a
 * ProgressReceiver, which calls back into this adapter through the public static helpers. Progress
 * bars attached to the shared FileTransfer are remembered by position in progressTasks, so they
 * can be detached when rows leave the screen or when releaseTasks is called. Mode changes and
 * cancelled downloads call notifyDataSetChanged so every row is bound again.
 */
package app.cloud.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.db.room.entity.TransferProgress;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.router.ARouterConstants;

import adapter.BaseListAdapter;
import app.cache.manager.TransferProgressManager;
import app.circleimage.CloudFileUtils;
import app.transfer.FileTransfer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileListAdapter<T extends ICloudFileInformation> extends BaseListAdapter<T> {
    public ARouterConstants.Mode mode;
    /**
     * Selected files keyed by id; bindView checks a row's box when the row's id is a key. It may
     * stay null, and then the checked state is left as it was.
     */
    public HashMap<String, ICloudFileInformation> cart;
    public FileTransfer downloadManager = FileTransfer.getTransfer();
    public TransferProgressManager transferStore = TransferProgressManager.getInstance();
    /**
     * Progress bars currently attached to downloadManager, keyed by list position and paired with
     * their transfer tag. The map is created on the first trackProgress call, so null means
     * nothing was ever tracked.
     */
    private HashMap<Integer, Pair<String, ProgressBar>> progressTasks;
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel button's tag holds the transfer tag that ProgressReceiver put there.
            // Rebinding afterwards redoes the progress lookup for every row.
            String tag = (String) v.getTag();
            if (tag != null) {
                downloadManager.cancel(tag);
                notifyDataSetChanged();
            }
        }
    };

    public FileListAdapter(Context context, List<T> items, ARouterConstants.Mode mode) {
        super(context, items, R.layout.listitem_file);
        this.mode = mode;
    }

    public FileListAdapter(Context context, List<T> items, ARouterConstants.Mode mode, @LayoutRes int layout) {
        super(context, items, layout);
        this.mode = mode;
    }

    // Static helpers used by ProgressReceiver and ProgressDoneCallback.
    public static Context getUrlContext(FileListAdapter adapter) {
        return adapter.context;
    }

    public static Context getNameContext(FileListAdapter adapter) {
        return adapter.context;
    }

    public static void setStatusVisibility(FileListAdapter adapter, View view, int id, int visibility) {
        adapter.setViewVisibility(view, id, visibility);
    }

    /**
     * Uses the base adapter's getLastPosition as the row position, so the recorded position is
     * whatever that returns when the async result arrives.
     */
    public static int getPosition(FileListAdapter adapter) {
        return adapter.getLastPosition();
    }

    public static void rememberProgress(FileListAdapter adapter, Integer position, String tag, ProgressBar progressBar) {
        adapter.trackProgress(position, tag, progressBar);
    }

    public static View.OnClickListener getCancelListener(FileListAdapter adapter) {
        return adapter.cancelListener;
    }

    public static void hideInfoPanel(FileListAdapter adapter, View view, int id, int visibility) {
        adapter.setViewVisibility(view, id, visibility);
    }

    public static void showProgressPanel(FileListAdapter adapter, View view, int id, int visibility) {
        adapter.setViewVisibility(view, id, visibility);
    }

    public static void rebindFileInfo(FileListAdapter adapter, View view, ICloudFileInformation information) {
        adapter.bindFileInfo(view, information);
    }

    public static void showInfoPanel(FileListAdapter adapter, View view, int id, int visibility) {
        adapter.setViewVisibility(view, id, visibility);
    }

    public static void hideProgressPanel(FileListAdapter adapter, View view, int id, int visibility) {
        adapter.setViewVisibility(view, id, visibility);
    }

    public void releaseTasks() {
        cancelAllProgress();
    }

    /**
     * Detaches every tracked bar from downloadManager and removes entries through the iterator,
     * because removing through the map inside the loop would throw
     * ConcurrentModificationException. The map ends up empty but not null.
     */
    private void cancelAllProgress() {
        if (this.progressTasks != null) {
            Set<Integer> positions = this.progressTasks.keySet();
            Iterator<Integer> itr = positions.iterator();
            while (itr.hasNext()) {
                Integer position = itr.next();
                Pair<String, ProgressBar> task = this.progressTasks.get(position);
                downloadManager.detachProgressBar(task.first, task.second);
                itr.remove();
            }
        }
    }

    /**
     * Rebinds only if tracking has ever started; progressTasks stays non-null once created, even
     * after it is emptied.
     */
    public void refreshIfNeeded() {
        if (this.progressTasks != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps only bars whose position falls in the half-open range from firstVisibleItem up to
     * firstVisibleItem + visibleItemCount. For example, first 5 and count 4 keep positions 5 to 8
     * and detach 4 and 9. totalItemCount is not read.
     */
    public void cancelOffscreenProgress(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.progressTasks != null) {
            int start = firstVisibleItem;
            int end = firstVisibleItem + visibleItemCount;
            Set<Integer> positions = this.progressTasks.keySet();
            Iterator<Integer> itr = positions.iterator();
            while (itr.hasNext()) {
                Integer position = itr.next();
                if (!(position >= start && position < end)) {
                    Pair<String, ProgressBar> task = this.progressTasks.get(position);
                    this.downloadManager.detachProgressBar(task.first, task.second);
                    itr.remove();
                }
            }
        }
    }

    /**
     * Restores a row's non-transfer look: the info panel is shown and the progress panel hidden.
     * The status mark appears only when CloudFileUtils finds a local copy for the file's url and
     * display name.
     */
    private void bindFileInfo(View view, T information) {
        setViewVisibility(view, R.id.info_panel, View.VISIBLE);
        setViewVisibility(view, R.id.progress_panel, View.INVISIBLE);
        boolean downloaded = CloudFileUtils.hasLocalFile(information.getUrl(this.context), information.getDisplayName(this.context));
        setViewVisibility(view, R.id.status, downloaded ? View.VISIBLE : View.INVISIBLE);
    }

    private void trackProgress(Integer position, String tag, ProgressBar progressBar) {
        // Calls with any null argument are ignored. A later call for the same position overwrites
        // the stored pair.
        if (position != null && tag != null && progressBar != null) {
            if (this.progressTasks == null) {
                this.progressTasks = new HashMap<Integer, Pair<String, ProgressBar>>();
            }
            this.progressTasks.put(position, new Pair<String, ProgressBar>(tag, progressBar));
        }
    }

    /**
     * The transferStore lookup runs inside the AsyncTaskMgr chain rather than directly. The
     * ProgressReceiver built with this row's view and tag decides which panel to show.
     */
    private void loadTransferProgress(final View view, final T information) {
        String tag = TransferProgress.getTag(information.getId());
        AsyncTaskMgr.just(tag).subscribeOnMain()
                .map(new AsyncTaskMgr.Mapper<String, TransferProgress>() {
                    @Override
                    public TransferProgress apply(String tag) {
                        return FileListAdapter.this.transferStore.queryProgress(tag);
                    }
                })
                .subscribeOnIo()
                .subscribe(new ProgressReceiver(this, view, information, tag));
    }

    @Override
    public void initView(View view) {
        // Each child is cached on the row so that bindView and ProgressReceiver can fetch it with
        // view.getTag(id); selector, download_cancel and progress_bar are read that way.
        cacheViewById(view, R.id.icon);
        cacheViewById(view, R.id.name);
        cacheViewById(view, R.id.label);
        cacheViewById(view, R.id.desc);
        cacheViewById(view, R.id.from);
        cacheViewById(view, R.id.selector);
        cacheViewById(view, R.id.status);
        cacheViewById(view, R.id.info_panel);
        cacheViewById(view, R.id.progress_panel);
        cacheViewById(view, R.id.download_cancel);
        cacheViewById(view, R.id.progress_bar);
    }

    @Override
    public void bindView(View view, T information) {
        // The row's plain tag holds the bound item; the keyed tags set by initView are kept
        // separately.
        view.setTag(information);
        CheckBox selector = (CheckBox) view.getTag(R.id.selector);
        if (selector != null) {
            // BROWSER hides the checkbox, and PICK_SINGLE leaves its visibility and checked state
            // unchanged. Every other mode shows it and reflects cart membership.
            if (mode == ARouterConstants.Mode.BROWSER) {
                selector.setVisibility(View.INVISIBLE);
            } else if (mode != ARouterConstants.Mode.PICK_SINGLE) {
                selector.setVisibility(View.VISIBLE);
                if (cart != null) {
                    selector.setChecked(cart.containsKey(information.getId()));
                }
            }
        }

        // Progress is loaded on every bind, so a recycled row switches to the info or progress
        // panel that fits its new item.
        loadTransferProgress(view, information);
    }

    public void onPageChanged(int index) {
        this.notifyDataSetChanged();
    }

    public void setCart(HashMap<String, ICloudFileInformation> cart) {
        this.cart = cart;
    }

    /**
     * Rebinds only on a real change, so setting the same mode again does nothing.
     */
    public void setMode(ARouterConstants.Mode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            this.notifyDataSetChanged();
        }
    }
}
