package app.forward;

import android.text.TextUtils;

/**
 * The attachment a long-pressed item offers to forward or save: its network url and the local
 * copy.
 */
public class ForwardMessageInfo {
    public String url;
    public String localPath;

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(localPath);
    }
}
