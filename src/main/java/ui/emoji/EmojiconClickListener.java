package ui.emoji;

import android.content.Context;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

/**
 * Callback that receives a tapped Emojicon together with the Context it came from.
 */
public interface EmojiconClickListener {
	void onEmojiconClicked(Context context, Emojicon emojicon);
}
