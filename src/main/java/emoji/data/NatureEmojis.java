/*
 * Supplies a fixed, ordered set of Emojicon entries from a single stateless static method. When
 * the array is given to EmojiconAdapter, each entry's array index becomes its grid position, so
 * the listed order is the order shown on screen.
 */
package emoji.data;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

/**
 * Holds no fields, and its one method is static, so no instance is needed.
 */
public class NatureEmojis {
    /**
     * Allocates a new array on every call, so a caller may sort, filter or overwrite the array it
     * gets without changing what the next call returns. A caller that shows the set often can keep
     * the returned array instead of rebuilding it each time.
     */
    public static Emojicon[] getNatureEmojis(){
        // Values above 0xFFFF go through ofCodePoint, because a Java char holds only 16 bits; the
        // ofChar entries are char literals small enough to fit in one char. For example, 0x1F436
        // must use ofCodePoint. A new entry must follow the same split by range, and inserting one
        // in the middle shifts the index of every later entry.
        return new Emojicon[]{
        Emojicon.ofCodePoint(0x1F436),Emojicon.ofCodePoint(0x1F43A),Emojicon.ofCodePoint(0x1F431), Emojicon.ofCodePoint(0x1F42D),
        Emojicon.ofCodePoint(0x1F439), Emojicon.ofCodePoint(0x1F430), Emojicon.ofCodePoint(0x1F438), Emojicon.ofCodePoint(0x1F42F),
        Emojicon.ofCodePoint(0x1F428), Emojicon.ofCodePoint(0x1F43B), Emojicon.ofCodePoint(0x1F437), Emojicon.ofCodePoint(0x1F43D),
        Emojicon.ofCodePoint(0x1F42E), Emojicon.ofCodePoint(0x1F417), Emojicon.ofCodePoint(0x1F435), Emojicon.ofCodePoint(0x1F412),
        Emojicon.ofCodePoint(0x1F434), Emojicon.ofCodePoint(0x1F411), Emojicon.ofCodePoint(0x1F418), Emojicon.ofCodePoint(0x1F43C),
        Emojicon.ofCodePoint(0x1F427), Emojicon.ofCodePoint(0x1F426), Emojicon.ofCodePoint(0x1F424), Emojicon.ofCodePoint(0x1F425),
        Emojicon.ofCodePoint(0x1F423), Emojicon.ofCodePoint(0x1F414), Emojicon.ofCodePoint(0x1F40D), Emojicon.ofCodePoint(0x1F422),
        Emojicon.ofCodePoint(0x1F41B), Emojicon.ofCodePoint(0x1F41D), Emojicon.ofCodePoint(0x1F41C), Emojicon.ofCodePoint(0x1F41E),
        Emojicon.ofCodePoint(0x1F40C), Emojicon.ofCodePoint(0x1F419), Emojicon.ofCodePoint(0x1F41A), Emojicon.ofCodePoint(0x1F420),
        Emojicon.ofCodePoint(0x1F41F), Emojicon.ofCodePoint(0x1F42C), Emojicon.ofCodePoint(0x1F433), Emojicon.ofCodePoint(0x1F40B),
        Emojicon.ofCodePoint(0x1F404), Emojicon.ofCodePoint(0x1F40F), Emojicon.ofCodePoint(0x1F400), Emojicon.ofCodePoint(0x1F403),
        Emojicon.ofCodePoint(0x1F405), Emojicon.ofCodePoint(0x1F407), Emojicon.ofCodePoint(0x1F409), Emojicon.ofCodePoint(0x1F40E),
        Emojicon.ofCodePoint(0x1F410), Emojicon.ofCodePoint(0x1F413), Emojicon.ofCodePoint(0x1F415), Emojicon.ofCodePoint(0x1F416),
        Emojicon.ofCodePoint(0x1F401), Emojicon.ofCodePoint(0x1F402), Emojicon.ofCodePoint(0x1F432), Emojicon.ofCodePoint(0x1F421),
        Emojicon.ofCodePoint(0x1F40A), Emojicon.ofCodePoint(0x1F42B), Emojicon.ofCodePoint(0x1F42A), Emojicon.ofCodePoint(0x1F406),
        Emojicon.ofCodePoint(0x1F408), Emojicon.ofCodePoint(0x1F429), Emojicon.ofCodePoint(0x1F43E), Emojicon.ofCodePoint(0x1F490),
        Emojicon.ofCodePoint(0x1F338), Emojicon.ofCodePoint(0x1F337), Emojicon.ofCodePoint(0x1F340), Emojicon.ofCodePoint(0x1F339),
        Emojicon.ofCodePoint(0x1F33B), Emojicon.ofCodePoint(0x1F33A), Emojicon.ofCodePoint(0x1F341), Emojicon.ofCodePoint(0x1F343),
        Emojicon.ofCodePoint(0x1F342), Emojicon.ofCodePoint(0x1F33F), Emojicon.ofCodePoint(0x1F33E), Emojicon.ofCodePoint(0x1F344),
        Emojicon.ofCodePoint(0x1F335), Emojicon.ofCodePoint(0x1F334), Emojicon.ofCodePoint(0x1F332), Emojicon.ofCodePoint(0x1F333),
        Emojicon.ofCodePoint(0x1F330), Emojicon.ofCodePoint(0x1F331), Emojicon.ofCodePoint(0x1F33C), Emojicon.ofCodePoint(0x1F310),
        Emojicon.ofCodePoint(0x1F31E), Emojicon.ofCodePoint(0x1F31D), Emojicon.ofCodePoint(0x1F31A), Emojicon.ofCodePoint(0x1F311),
        Emojicon.ofCodePoint(0x1F312), Emojicon.ofCodePoint(0x1F313), Emojicon.ofCodePoint(0x1F314), Emojicon.ofCodePoint(0x1F315),
        Emojicon.ofCodePoint(0x1F316), Emojicon.ofCodePoint(0x1F317), Emojicon.ofCodePoint(0x1F318), Emojicon.ofCodePoint(0x1F31C),
        Emojicon.ofCodePoint(0x1F31B), Emojicon.ofCodePoint(0x1F319), Emojicon.ofCodePoint(0x1F30D), Emojicon.ofCodePoint(0x1F30E),
        Emojicon.ofCodePoint(0x1F30F), Emojicon.ofCodePoint(0x1F30B), Emojicon.ofCodePoint(0x1F30C), Emojicon.ofCodePoint(0x1F320),
        Emojicon.ofChar('\u2b50'), Emojicon.ofChar('\u2600'), Emojicon.ofChar('\u26c5'), Emojicon.ofChar('\u2601'),
        Emojicon.ofChar('\u26a1'), Emojicon.ofChar('\u2614'), Emojicon.ofChar('\u2744'), Emojicon.ofChar('\u26c4'),
        Emojicon.ofCodePoint(0x1F300), Emojicon.ofCodePoint(0x1F301), Emojicon.ofCodePoint(0x1F308), Emojicon.ofCodePoint(0x1F30A)
    };
    }
}
