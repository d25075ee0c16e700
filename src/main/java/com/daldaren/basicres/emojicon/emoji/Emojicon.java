/*
 * Wraps one emoji either as text (from a char, a string or a Unicode code point) or as an icon and
 * value pair. The factory methods and the public String constructor each set only one of these
 * forms. Equality and hashing follow whichever form is set.
 */
package com.daldaren.basicres.emojicon.emoji;

import java.io.Serializable;

/**
 * Identity is the text: equals and hashCode compare text. Instances built by
 * ofIconAndValue have null text and are compared by icon and value instead.
 */
public class Emojicon implements Serializable{
    private static final long serialVersionUID = 1L;

    private int icon;
    private String text;
    private char value;

    private Emojicon(){}

    public static Emojicon ofChar(char c){
        Emojicon emojicon = new Emojicon();
        emojicon.text = Character.toString(c);
        return emojicon;
    }

    public static Emojicon ofString(String s){
        Emojicon emojicon = new Emojicon();
        emojicon.text = s;
        return emojicon;
    }

    public static Emojicon ofCodePoint(int codePoint){
        Emojicon emojicon = new Emojicon();
        emojicon.text = codePointToString(codePoint);
        return emojicon;
    }

    public static Emojicon ofIconAndValue(int icon,int value){
        Emojicon emojicon = new Emojicon();
        emojicon.icon = icon;
        // The cast keeps only the low 16 bits, so a value of 0x1F600 is stored as 0xF600.
        emojicon.value = (char)value;
        return emojicon;
    }

    /**
     * Code points above U+FFFF need a surrogate pair, so charCount returns 2 and toChars builds
     * them: U+1F600 gives a string of length 2, while U+263A gives one char.
     */
    public static final String codePointToString(int codePoint){
        if (Character.charCount(codePoint) == 1){
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }
    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o){
        // When this instance's text is null, icon and value decide equality.
        if (!(o instanceof Emojicon)) return false;
        Emojicon other = (Emojicon) o;
        if (text == null) return other.text == null && icon == other.icon && value == other.value;
        return text.equals(other.text);
    }

    public int getIcon() {
        return icon;
    }

    public char getValue() {
        return value;
    }

    @Override
    public int hashCode(){
        // Matches equals: text-null instances hash on icon and value, so icon 2 with value 'A'
        // (65) gives 31*2+65 = 127.
        return text == null ? 31 * icon + value : text.hashCode();
    }


    public Emojicon(String emoji) {
        this.text = emoji;
    }
}
