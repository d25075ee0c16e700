/*
 * Receives notice when a player is prepared and when it completes.
 */
package app.video.player;

public interface PlayerListener {

    void onPrepared();

    void onCompletion();
}
