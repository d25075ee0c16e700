package ui.emoji;

import android.content.Context;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

/**
 * Told of each emoji the user picks from a grid, e.g. to keep the recents page.
 */
public interface IMessageEventObserver {
    void onEmojiconSelected(Context context, Emojicon emojicon);
}
