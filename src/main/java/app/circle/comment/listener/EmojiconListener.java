/*
 * Callbacks from an emoji picker for a backspace tap and for an emoji selection.
 */
package app.circle.comment.listener;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

import org.jetbrains.annotations.NotNull;

public interface EmojiconListener {
    public void onEmojiconBackspaceClicked();


    public void onEmojiconClicked(@NotNull Emojicon emojicon);
}
