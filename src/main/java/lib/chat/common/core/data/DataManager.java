package lib.chat.common.core.data;

import android.content.Context;

/** Holds the application context for the data layer of this process. */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private Context context;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
