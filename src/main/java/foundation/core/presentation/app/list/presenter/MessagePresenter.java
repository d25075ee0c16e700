package foundation.core.presentation.app.list.presenter;

/** What the chat list releases when it lets go of voice playback. */
public interface MessagePresenter {
    void release();
}
