/*
 * Tracks transfer progress per tag and pushes it to registered ProgressListener2 callbacks and
 * ProgressBar views on the main thread. Subscribers are kept in two concurrent maps from tag to
 * set. Progress is not pushed in; it is read from the cache-layer task store on each pass. Any
 * subscription calls scheduleNotify, which starts a self-repeating loop on NotifyHandler: each
 * tick runs notifyProgress, then schedules the next tick with a delay that grows with the number
 * of subscribed tags, and the loop stops once both maps are empty. Large files are throttled to
 * fewer updates per cycle, and a tag that reaches 100 percent is reported, then dropped from both
 * maps and from the task store.
 */
package app.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.daldaren.component.commonlib.db.room.entity.TransferProgress;

import app.util.AppLog;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static app.transfer.FileTransfer.MIDDLE_FILE_SIZE;
import static app.transfer.FileTransfer.SMALL_FILE_SIZE;

public class TransferProgressManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TransferProgressManager instance;
    private static final String TAG = "TransferProgressManager";
    /**
     * Maps each tag to its callbacks; a tag's set is removed on completion, cancel or
     * unsubscribeAll.
     */
    public ConcurrentHashMap<String, HashSet<ProgressListener2>> listeners
            = new ConcurrentHashMap();
    /**
     * Maps each tag to its bars. Each bar's view tag holds its DoneListener, so a bar must be
     * registered through subscribeProgressBar or carry a DoneListener or null as its tag.
     */
    public ConcurrentHashMap<String, HashSet<ProgressBar>> progressBars
            = new ConcurrentHashMap<>();
    /**
     * Source of the TransferProgress records read on every tick; its deleteProgress also clears
     * finished or cancelled tags.
     */
    public app.cache.manager.TransferProgressManager taskStore
            = app.cache.manager.TransferProgressManager.getInstance();
    /**
     * Cycles from 1 to 4 through nextCycle; shouldNotify uses it to thin updates for big files.
     */
    private int cycleCounter;

    private TransferProgressManager() {
    }

    public static TransferProgressManager getInstance() {
        if (instance == null) {
            synchronized (TransferProgressManager.class) {
                if (instance == null) {
                    instance = new TransferProgressManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created on the main looper, so every notification and ProgressBar update runs on the UI
     * thread, as Android views require.
     */
    public NotifyHandler handler = new NotifyHandler();

    public class NotifyHandler extends Handler {
        public static final int MSG_NOTIFY = 1;
        public static final int DELAY_SHORT = 200;
        public static final int DELAY_MEDIUM = 500;
        public static final int DELAY_LONG = 800;

        public NotifyHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Removing any pending tick before sending an immediate one keeps a single loop alive,
         * however many subscriptions arrive.
         */
        public void scheduleNotify() {
            removeMessages(MSG_NOTIFY);
            sendEmptyMessage(MSG_NOTIFY);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY:
                    dispatchNotify(TransferProgressManager.this);
                    // Counts tags, not individual subscribers. With no tags left, the loop ends
                    // and resumes only on the next scheduleNotify.
                    int size = listeners.size() + progressBars.size();
                    if (size <= 0)
                        return;
                    // For example, 3 tags tick every 200 ms, 8 tags every 500 ms and 20 tags every
                    // 800 ms.
                    int delay = DELAY_SHORT;
                    if (size > 15) {
                        delay = DELAY_LONG;
                    } else if (size > 5) {
                        delay = DELAY_MEDIUM;
                    }
                    sendEmptyMessageDelayed(MSG_NOTIFY, delay);
                    return;
            }
            super.handleMessage(msg);
        }
    }

    private void notifyProgress() {
        int cycle = nextCycle();
        List<String> recycleTags = null;
        for (String tag : listeners.keySet()) {
            HashSet<ProgressListener2> listenerList = listeners.get(tag);
            if (listenerList == null)
                continue;
            // Tags without a stored record are skipped but stay subscribed, so they are checked
            // again on the next tick.
            TransferProgress progress = taskStore.queryProgress(tag);
            if (progress == null) {
                AppLog.d2(TAG, "notifyProgress is null tag:" + tag);
                continue;
            }
            int percent = progress.getPercent();
            AppLog.d2(TAG, "notifyProgress listeners: for tag size: " + listenerList.size() + " tag:" + tag + ",percent:" + percent);
            for (ProgressListener2 listener : listenerList) {
                // Completion is always delivered; otherwise shouldNotify decides by file size.
                if (percent == 100 || shouldNotify(cycle, progress.totalBytes)) {
                    listener.onProgress(tag, percent, progress.rate);
                }
            }
            // Removal waits until both loops finish, because removeTags deletes the stored record;
            // a bar loop run afterwards would find no record for this tag and never see 100.
            if (percent == 100) {
                recycleTags = appendTag(recycleTags, tag);
            }
        }

        for (String tag : progressBars.keySet()) {
            HashSet<ProgressBar> barList = progressBars.get(tag);
            if (barList == null)
                continue;
            TransferProgress progress = taskStore.queryProgress(tag);
            if (progress == null) {
                AppLog.d2(TAG, "get progressBars is null," + tag);
                continue;
            }
            int percent = progress.getPercent();
            AppLog.d2(TAG, "notifyProgress progressBars: for tag size: " + barList.size() + " tag:" + tag + ",percent:" + percent);
            Iterator<ProgressBar> barIterator = barList.iterator();
            while (barIterator.hasNext()) {
                ProgressBar progressBar = barIterator.next();
                // Bars that are no longer visible are dropped during the pass, with onDone(false).
                if (progressBar.getVisibility() == View.VISIBLE) {
                    if (percent == 100 || shouldNotify(cycle, progress.totalBytes)) {
                        progressBar.setProgress(percent);
                    }
                    if (percent == 100) {
                        // The bar's view tag is cast to DoneListener, which receives success on
                        // completion.
                        DoneListener item = (DoneListener) progressBar.getTag();
                        if (item != null)
                            item.onDone(true);
                    }
                } else {
                    removeBarFromIterator(progressBar, barIterator);
                }
            }
            if (percent == 100) {
                recycleTags = appendTag(recycleTags, tag);
            }
        }
        // Null when no tag completed during this tick.
        if (recycleTags != null)
            removeTags(recycleTags);

    }

    private List<String> appendTag(List<String> list, String tag) {
        if (list == null)
            list = new ArrayList<>();
        list.add(tag);
        return list;
    }

    private void removeTags(List<String> list) {
        if (list == null)
            return;
        for (String tag : list) {
            listeners.remove(tag);
            progressBars.remove(tag);
            taskStore.deleteProgress(tag);
        }
    }

    /**
     * Small files update on every tick, middle-sized files on cycles 2 and 4, and larger files
     * only on cycle 4, which is one update in four ticks.
     */
    private boolean shouldNotify(int cycle, long totalBytes) {
        if (totalBytes <= SMALL_FILE_SIZE) {
            return true;
        } else if (totalBytes <= MIDDLE_FILE_SIZE) {
            return cycle % 2 == 0;
        }
        return cycle % 4 == 0;
    }

    /**
     * Taking the modulo before incrementing yields 1, 2, 3, 4, 1, and so on, and keeps the counter
     * from growing.
     */
    private int nextCycle() {
        cycleCounter %= 4;
        cycleCounter++;
        return cycleCounter;
    }


    /**
     * Removes through the iterator so the set can change while notifyProgress is iterating over
     * it.
     */
    private void removeBarFromIterator(ProgressBar progressBar, Iterator<ProgressBar> barIterator) {
        AppLog.d2(TAG, "unsubscribeListener ,iterator:" + barIterator);
        DoneListener item = (DoneListener) progressBar.getTag();
        if (item != null)
            item.onDone(false);
        barIterator.remove();
    }

    /**
     * Detaches all subscribers with onDone(false), then for downloads deletes the partial file at
     * localPath plus "TEMP", and finally drops the stored record.
     */
    public void cancel(String tag) {
        if (TextUtils.isEmpty(tag)) return;
        unsubscribeAll(tag);
        TransferProgress transferProgress = taskStore.queryProgress(tag);
        if (transferProgress != null && !transferProgress.upload) {
            FileUtils.deleteFile(transferProgress.localPath + "TEMP");
        }
        taskStore.deleteProgress(tag);
    }

    /**
     * Checks callbacks only, so a tag with only progress bars returns false.
     */
    public boolean hasListeners(String tag) {
        return !TextUtils.isEmpty(tag) && listeners.get(tag) != null;
    }

    public void subscribeProgressBar(String tag, ProgressBar progressBar, DoneListener listener) {
        AppLog.d2(TAG, "subscribeListener tag:" + tag + ":progressBar:" + progressBar);
        if (progressBar == null || TextUtils.isEmpty(tag))
            return;
        // The DoneListener rides on the view tag and is read back on completion or removal.
        progressBar.setTag(listener);
        // Creates the set on the first subscription for this tag; if put returns an earlier set,
        // the bar goes into that one.
        HashSet<ProgressBar> progressBars2 = progressBars.get(tag);
        if (progressBars2 == null) {
            progressBars2 = new HashSet<>();
            HashSet<ProgressBar> old = progressBars.put(tag, progressBars2);
            if (old != null)
                progressBars2 = old;
        }
        progressBars2.add(progressBar);
        handler.scheduleNotify();
    }

    public void subscribeListener(String tag, ProgressListener2 listener) {
        if (TextUtils.isEmpty(tag) || listener == null)
            return;
        HashSet<ProgressListener2> listeners2 = listeners.get(tag);
        if (listeners2 == null) {
            listeners2 = new HashSet<ProgressListener2>();
            HashSet<ProgressListener2> old = listeners.put(tag, listeners2);
            if (old != null)
                listeners2 = old;
        }
        listeners2.add(listener);
        handler.scheduleNotify();
    }

    /**
     * Registers one callback under every tag, then schedules a single tick for the whole batch.
     */
    public void subscribeListeners(List<String> tags, ProgressListener2 listener) {
        if (listener == null || tags == null || tags.size() <= 0)
            return;
        for (String tag : tags) {
            HashSet<ProgressListener2> listeners2 = listeners.get(tag);
            if (listeners2 == null) {
                listeners2 = new HashSet<ProgressListener2>();
                HashSet<ProgressListener2> old = listeners.put(tag, listeners2);
                if (old != null)
                    listeners2 = old;
            }
            listeners2.add(listener);
        }
        handler.scheduleNotify();
    }

    public void unsubscribeAll(String tag) {
        AppLog.d2(TAG, "unsubscribeListener tag:" + tag);
        if (TextUtils.isEmpty(tag))
            return;
        listeners.remove(tag);
        // Each bar is told onDone(false) before its set is removed, whether or not the transfer
        // finished.
        HashSet<ProgressBar> progressBarSet = progressBars.get(tag);
        if (progressBarSet != null) {
            Iterator<ProgressBar> barIterator = progressBarSet.iterator();
            while (barIterator.hasNext()) {
                ProgressBar progressBar = barIterator.next();
                DoneListener item = (DoneListener) progressBar.getTag();
                if (item != null)
                    item.onDone(false);
            }
        }
        progressBars.remove(tag);
    }

    public void unsubscribeBar(String tag, ProgressBar progressBar) {
        AppLog.d2(TAG, "unsubscribeListener tag: " + tag + " progressBar:" + progressBar);
        if (TextUtils.isEmpty(tag) || null == progressBar)
            return;
        // onDone(false) fires whenever the tag has a set, even if this bar is not in it. An
        // emptied set stays in the map, so the tag still counts toward the handler's tick delay.
        HashSet<ProgressBar> progressBarSet = progressBars.get(tag);
        if (progressBarSet != null) {
            DoneListener item = (DoneListener) progressBar.getTag();
            if (item != null)
                item.onDone(false);
            progressBarSet.remove(progressBar);
        }
    }

    public void unsubscribeListener(String tag, ProgressListener2 listener) {
        if (TextUtils.isEmpty(tag) || null == listener)
            return;
        HashSet<ProgressListener2> listenerSet = listeners.get(tag);
        if (listenerSet != null) {
            listenerSet.remove(listener);
        }
    }

    /**
     * Static entry point that NotifyHandler uses to run notifyProgress on the owning manager.
     */
    public static void dispatchNotify(TransferProgressManager cl) {
        cl.notifyProgress();
    }

}
