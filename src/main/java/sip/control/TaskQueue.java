/*
 * Posts every task to one background HandlerThread that all instances share through a static
 * field, so tasks from any queue run one at a time in posting order.
 */
package sip.control;

import android.os.Handler;
import android.os.HandlerThread;

import app.util.AppLog;

/**
 * One worker thread for all stack work of a MediaServiceFactory, so tasks run in order.
 */
public class TaskQueue extends Handler {
    private static final String TAG = "TaskQueue";
    private static HandlerThread thread;

    public TaskQueue(MediaServiceFactory factory) {
        super(looper());
    }

    /**
     * Synchronized so constructors on several threads start just one thread; later calls reuse its
     * looper.
     */
    private static synchronized android.os.Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("SipService.Executor");
            thread.start();
        }
        return thread.getLooper();
    }

    public void addTask(Runnable task) {
        execute(task);
    }

    public void execute(Runnable task) {
        // Handler.post returns false once the looper is quitting; the task is then logged and
        // dropped.
        if (!post(task)) {
            AppLog.e2(TAG, "task not queued");
        }
    }
}
