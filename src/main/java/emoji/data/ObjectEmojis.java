/*
 * Supplies an ordered set of Emojicon entries from a single stateless static method, mixing int
 * code points with single-char symbols. When the array is given to EmojiconAdapter, each entry's
 * array index becomes its grid position, so the listed order is the order shown on screen.
 */
package emoji.data;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

/**
 * Holds no fields, and its one method is static, so callers need no instance.
 */
public class ObjectEmojis {
    /**
     * Allocates a new array on each call, so reordering or overwriting the returned array does not
     * reach later callers. Each call costs one factory call per entry, so code that shows the set
     * repeatedly can keep the result. If a caller sets an entry to null before giving the array to
     * EmojiconAdapter, getView throws when it calls getText on that entry. The list-based adapter
     * constructor needs the array wrapped first, for example with Arrays.asList.
     */
    public static Emojicon[] getObjectEmojis(){
        // Int values such as 0x1F38D or 0x1F004 exceed 0xFFFF, the largest value a Java char can
        // hold, so they must go through ofCodePoint. The ofChar entries are char literals inside
        // that range. The choice between the two factories depends only on whether the value fits
        // in a char. Row lengths vary, and the last row holds a single entry; only the overall
        // sequence matters, so moving a line break changes nothing, but moving an entry changes
        // its position in any grid built from this array.
        return new Emojicon[]{
        Emojicon.ofCodePoint(0x1F38D),Emojicon.ofCodePoint(0x1F49D),Emojicon.ofCodePoint(0x1F38E),Emojicon.ofCodePoint(0x1F392),Emojicon.ofCodePoint(0x1F393),
        Emojicon.ofCodePoint(0x1F38F),Emojicon.ofCodePoint(0x1F386),Emojicon.ofCodePoint(0x1F387),Emojicon.ofCodePoint(0x1F390),Emojicon.ofCodePoint(0x1F391),
        Emojicon.ofCodePoint(0x1F383),Emojicon.ofCodePoint(0x1F47B),Emojicon.ofCodePoint(0x1F385),Emojicon.ofCodePoint(0x1F384),Emojicon.ofCodePoint(0x1F381),
        Emojicon.ofCodePoint(0x1F38B),Emojicon.ofCodePoint(0x1F389),Emojicon.ofCodePoint(0x1F38A),Emojicon.ofCodePoint(0x1F388),Emojicon.ofCodePoint(0x1F38C),
        Emojicon.ofCodePoint(0x1F52E),Emojicon.ofCodePoint(0x1F3A5),Emojicon.ofCodePoint(0x1F4F7),Emojicon.ofCodePoint(0x1F4F9),Emojicon.ofCodePoint(0x1F4FC),
        Emojicon.ofCodePoint(0x1F4BF),Emojicon.ofCodePoint(0x1F4C0),Emojicon.ofCodePoint(0x1F4BD),Emojicon.ofCodePoint(0x1F4BE),Emojicon.ofCodePoint(0x1F4BB),
        Emojicon.ofCodePoint(0x1F4F1),Emojicon.ofChar('\u260E'),Emojicon.ofCodePoint(0x1F4DE),Emojicon.ofCodePoint(0x1F4DF),Emojicon.ofCodePoint(0x1F4E0),
        Emojicon.ofCodePoint(0x1F4E1),Emojicon.ofCodePoint(0x1F4FA),Emojicon.ofCodePoint(0x1F4FB),Emojicon.ofCodePoint(0x1F508),Emojicon.ofCodePoint(0x1F509),
        Emojicon.ofCodePoint(0x1F50A),Emojicon.ofCodePoint(0x1F507),Emojicon.ofCodePoint(0x1F514),Emojicon.ofCodePoint(0x1F515),Emojicon.ofCodePoint(0x1F4E2),
        Emojicon.ofCodePoint(0x1F4E3),Emojicon.ofChar('\u23F3'),Emojicon.ofChar('\u231B'),Emojicon.ofChar('\u23F0'),Emojicon.ofChar('\u231A'),
        Emojicon.ofCodePoint(0x1F513),Emojicon.ofCodePoint(0x1F512),Emojicon.ofCodePoint(0x1F50F),Emojicon.ofCodePoint(0x1F510),Emojicon.ofCodePoint(0x1F511),
        Emojicon.ofCodePoint(0x1F50E),Emojicon.ofCodePoint(0x1F4A1),Emojicon.ofCodePoint(0x1F526),Emojicon.ofCodePoint(0x1F506),Emojicon.ofCodePoint(0x1F505),
        Emojicon.ofCodePoint(0x1F50C),Emojicon.ofCodePoint(0x1F50B),Emojicon.ofCodePoint(0x1F50D),Emojicon.ofCodePoint(0x1F6C1),Emojicon.ofCodePoint(0x1F6C0),
        Emojicon.ofCodePoint(0x1F6BF),Emojicon.ofCodePoint(0x1F6BD),Emojicon.ofCodePoint(0x1F527),Emojicon.ofCodePoint(0x1F529),Emojicon.ofCodePoint(0x1F528),
        Emojicon.ofCodePoint(0x1F6AA),Emojicon.ofCodePoint(0x1F6AC),Emojicon.ofCodePoint(0x1F4A3),Emojicon.ofCodePoint(0x1F52B),Emojicon.ofCodePoint(0x1F52A),
        Emojicon.ofCodePoint(0x1F48A),Emojicon.ofCodePoint(0x1F489),Emojicon.ofCodePoint(0x1F4B0),Emojicon.ofCodePoint(0x1F4B4),Emojicon.ofCodePoint(0x1F4B5),
        Emojicon.ofCodePoint(0x1F4B7),Emojicon.ofCodePoint(0x1F4B6),Emojicon.ofCodePoint(0x1F4B3),Emojicon.ofCodePoint(0x1F4B8),Emojicon.ofCodePoint(0x1F4F2),
        Emojicon.ofCodePoint(0x1F4E7),Emojicon.ofCodePoint(0x1F4E5),Emojicon.ofCodePoint(0x1F4E4),Emojicon.ofChar('\u2709'),Emojicon.ofCodePoint(0x1F4E9),
        Emojicon.ofCodePoint(0x1F4E8),Emojicon.ofCodePoint(0x1F4EF),Emojicon.ofCodePoint(0x1F4EB),Emojicon.ofCodePoint(0x1F4EA),Emojicon.ofCodePoint(0x1F4EC),
        Emojicon.ofCodePoint(0x1F4ED),Emojicon.ofCodePoint(0x1F4EE),Emojicon.ofCodePoint(0x1F4E6),Emojicon.ofCodePoint(0x1F4DD),Emojicon.ofCodePoint(0x1F4C4),
        Emojicon.ofCodePoint(0x1F4C3),Emojicon.ofCodePoint(0x1F4D1),Emojicon.ofCodePoint(0x1F4CA),Emojicon.ofCodePoint(0x1F4C8),Emojicon.ofCodePoint(0x1F4C9),
        Emojicon.ofCodePoint(0x1F4DC),Emojicon.ofCodePoint(0x1F4CB),Emojicon.ofCodePoint(0x1F4C5),Emojicon.ofCodePoint(0x1F4C6),Emojicon.ofCodePoint(0x1F4C7),
        Emojicon.ofCodePoint(0x1F4C1),Emojicon.ofCodePoint(0x1F4C2),Emojicon.ofChar('\u2702'),Emojicon.ofCodePoint(0x1F4CC),Emojicon.ofCodePoint(0x1F4CE),
        Emojicon.ofChar('\u2712'),Emojicon.ofChar('\u270F'),Emojicon.ofCodePoint(0x1F4CF),Emojicon.ofCodePoint(0x1F4D0),Emojicon.ofCodePoint(0x1F4D5),
        Emojicon.ofCodePoint(0x1F4D7),Emojicon.ofCodePoint(0x1F4D8),Emojicon.ofCodePoint(0x1F4D9),Emojicon.ofCodePoint(0x1F4D3),Emojicon.ofCodePoint(0x1F4D4),
        Emojicon.ofCodePoint(0x1F4D2),Emojicon.ofCodePoint(0x1F4DA),Emojicon.ofCodePoint(0x1F4D6),Emojicon.ofCodePoint(0x1F516),Emojicon.ofCodePoint(0x1F4DB),
        Emojicon.ofCodePoint(0x1F52C),Emojicon.ofCodePoint(0x1F52D),Emojicon.ofCodePoint(0x1F4F0),Emojicon.ofCodePoint(0x1F3A8),Emojicon.ofCodePoint(0x1F3AC),
        Emojicon.ofCodePoint(0x1F3A4),Emojicon.ofCodePoint(0x1F3A7),Emojicon.ofCodePoint(0x1F3BC),Emojicon.ofCodePoint(0x1F3B5),Emojicon.ofCodePoint(0x1F3B6),
        Emojicon.ofCodePoint(0x1F3B9),Emojicon.ofCodePoint(0x1F3BB),Emojicon.ofCodePoint(0x1F3BA),Emojicon.ofCodePoint(0x1F3B7),Emojicon.ofCodePoint(0x1F3B8),
        Emojicon.ofCodePoint(0x1F47E),Emojicon.ofCodePoint(0x1F3AE),Emojicon.ofCodePoint(0x1F0CF),Emojicon.ofCodePoint(0x1F3B4),Emojicon.ofCodePoint(0x1F004),
        Emojicon.ofCodePoint(0x1F3B2),Emojicon.ofCodePoint(0x1F3AF),Emojicon.ofCodePoint(0x1F3C8),Emojicon.ofCodePoint(0x1F3C0),Emojicon.ofChar('\u26BD'),
        Emojicon.ofChar('\u26BE'),Emojicon.ofCodePoint(0x1F3BE),Emojicon.ofCodePoint(0x1F3B1),Emojicon.ofCodePoint(0x1F3C9),Emojicon.ofCodePoint(0x1F3B3),
        Emojicon.ofChar('\u26F3'),Emojicon.ofCodePoint(0x1F6B5),Emojicon.ofCodePoint(0x1F6B4),Emojicon.ofCodePoint(0x1F3C1),Emojicon.ofCodePoint(0x1F3C7),
        Emojicon.ofCodePoint(0x1F3C6),Emojicon.ofCodePoint(0x1F3BF),Emojicon.ofCodePoint(0x1F3C2),Emojicon.ofCodePoint(0x1F3CA),Emojicon.ofCodePoint(0x1F3C4),
        Emojicon.ofCodePoint(0x1F3A3),Emojicon.ofChar('\u2615'),Emojicon.ofCodePoint(0x1F375),Emojicon.ofCodePoint(0x1F376),
        Emojicon.ofCodePoint(0x1F37C),Emojicon.ofCodePoint(0x1F37A),Emojicon.ofCodePoint(0x1F37B),Emojicon.ofCodePoint(0x1F378),Emojicon.ofCodePoint(0x1F379),
        Emojicon.ofCodePoint(0x1F377),Emojicon.ofCodePoint(0x1F374),Emojicon.ofCodePoint(0x1F355),Emojicon.ofCodePoint(0x1F354),Emojicon.ofCodePoint(0x1F35F),
        Emojicon.ofCodePoint(0x1F357),Emojicon.ofCodePoint(0x1F356),Emojicon.ofCodePoint(0x1F35D),Emojicon.ofCodePoint(0x1F35B),Emojicon.ofCodePoint(0x1F364),
        Emojicon.ofCodePoint(0x1F371),Emojicon.ofCodePoint(0x1F363),Emojicon.ofCodePoint(0x1F365),Emojicon.ofCodePoint(0x1F359),Emojicon.ofCodePoint(0x1F358),
        Emojicon.ofCodePoint(0x1F35A),Emojicon.ofCodePoint(0x1F35C),Emojicon.ofCodePoint(0x1F372),Emojicon.ofCodePoint(0x1F362),Emojicon.ofCodePoint(0x1F361),
        Emojicon.ofCodePoint(0x1F373),Emojicon.ofCodePoint(0x1F35E),Emojicon.ofCodePoint(0x1F369),Emojicon.ofCodePoint(0x1F36E),Emojicon.ofCodePoint(0x1F366),
        Emojicon.ofCodePoint(0x1F368),Emojicon.ofCodePoint(0x1F367),Emojicon.ofCodePoint(0x1F382),Emojicon.ofCodePoint(0x1F370),Emojicon.ofCodePoint(0x1F36A),
        Emojicon.ofCodePoint(0x1F36B),Emojicon.ofCodePoint(0x1F36C),Emojicon.ofCodePoint(0x1F36D),Emojicon.ofCodePoint(0x1F36F),Emojicon.ofCodePoint(0x1F34E),
        Emojicon.ofCodePoint(0x1F34F),Emojicon.ofCodePoint(0x1F34A),Emojicon.ofCodePoint(0x1F34B),Emojicon.ofCodePoint(0x1F352),Emojicon.ofCodePoint(0x1F347),
        Emojicon.ofCodePoint(0x1F349),Emojicon.ofCodePoint(0x1F353),Emojicon.ofCodePoint(0x1F351),Emojicon.ofCodePoint(0x1F348),Emojicon.ofCodePoint(0x1F34C),
        Emojicon.ofCodePoint(0x1F350),Emojicon.ofCodePoint(0x1F34D),Emojicon.ofCodePoint(0x1F360),Emojicon.ofCodePoint(0x1F346),Emojicon.ofCodePoint(0x1F345),
        Emojicon.ofCodePoint(0x1F33D)
    };}
}
