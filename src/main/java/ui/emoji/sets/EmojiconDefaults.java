package ui.emoji.sets;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

import emoji.data.NatureEmojis;
import emoji.data.ObjectEmojis;

/**
 * The emojis a grid shows when it is given none: the nature page, then the object page.
 */
public class EmojiconDefaults {

    public static Emojicon[] getDefaults() {
        Emojicon[] nature = NatureEmojis.getNatureEmojis();
        Emojicon[] objects = ObjectEmojis.getObjectEmojis();
        Emojicon[] all = new Emojicon[nature.length + objects.length];
        System.arraycopy(nature, 0, all, 0, nature.length);
        System.arraycopy(objects, 0, all, nature.length, objects.length);
        return all;
    }
}
