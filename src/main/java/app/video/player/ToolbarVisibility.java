/*
 * Lets a player ask its host to hide or show the toolbar.
 */
package app.video.player;

public interface ToolbarVisibility {

    void hideSightToolbar();

    void showSightToolbar();
}
