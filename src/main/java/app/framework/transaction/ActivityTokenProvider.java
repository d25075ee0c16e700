package app.framework.transaction;

import android.os.IBinder;

/**
 * A message payload that knows the token of the activity it is about.
 */
public interface ActivityTokenProvider {
    IBinder getToken();
}
