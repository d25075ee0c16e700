package app.hybrid.event;

/**
 * Told when a video played for the page changes size or goes in or out of full screen.
 */
public interface VideoScreenListener {
    void onVideoSizeChanged(int width, int height);

    void onScreenSwitch(boolean isFullScreen, boolean isSensorTriggered);
}
