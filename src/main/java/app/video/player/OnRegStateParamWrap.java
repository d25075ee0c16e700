package app.video.player;

/**
 * Playback state callbacks of the sight-video players, posted on the main thread.
 * Positions are in milliseconds.
 */
public interface OnRegStateParamWrap {

    void onStop();

    /** The source file is not there (yet), so the view goes back to not playing. */
    void onPlayReset();

    void onPlayPause();

    void onPlayStartFailed();

    void onPlayStartSuccess();

    void onPlayPreparedFailed();

    void onPlayPreparedSuccess();

    void onProgress(int positionMs);
}
