/*
 * A ContentObserver that runs the plugin manager's current content-change task on each change
 * notification and does nothing when no task is set.
 */
package app.common.util;

import android.database.ContentObserver;
import android.os.Handler;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.manager.IMPluginManager;

import app.ipc.callback.Task;

public class ImPanelObserver extends ContentObserver {

    public ImPanelObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The task is looked up on every change instead of being cached, so a newly registered
        // task takes effect at the next notification.
        Task task = IMPluginManager.getInstance(MyApplication.getApp().getContext()).getContentChangeTask();
        if (task != null) {
            task.execute();
        }
    }
}
