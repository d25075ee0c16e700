/*
 * Reports how a share ends: cancelled, completed with a non-null result, or failed with a
 * ShareError.
 */
package share.callback;


import org.jetbrains.annotations.NotNull;

public interface ShareCallback {
    public void onCancel();

    public void onComplete(@NotNull Object result);

    public void onError(@NotNull ShareError error);
}
