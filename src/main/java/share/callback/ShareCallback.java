package share.callback;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0001H&J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0007H&\u00a8\u0006\b"}, d2 = {"Lcom/daldaren/basicres/componentservice/qqshare/QQShareListener;", "", "onCancel", "", "onComplete", "var1", "onError", "Lcom/daldaren/basicres/componentservice/qqshare/QQShareError;", "basicres_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public interface ShareCallback {
    public void onCancel();

    public void onComplete(@NotNull Object result);

    public void onError(@NotNull ShareError error);
}
