/*
 * Turns an int into its Chinese numeral by walking its decimal digits from the highest place down.
 * Each digit gets a place unit, and one 零 stands for any run of zeros that comes before a later
 * nonzero digit.
 */
package app.meeting.util;

/**
 * Chinese numerals for numbering meeting topics (议题一, 议题二...).
 */
public class ChineseNumberUtils {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /** 0 to 9999; 10 to 19 are read without the leading 一 (十二, not 一十二). */
    public static String toChineseNumeral(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(number);
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            // The place of the digit: 0 for ones, up to 3 for thousands. A number of five or more
            // digits indexes past UNITS and throws ArrayIndexOutOfBoundsException.
            int unit = s.length() - 1 - i;
            if (d == 0) {
                // Zeros are only noted here, so a run such as 1005 gives a single 零 (一千零五) and
                // trailing zeros give none (20 gives 二十).
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // This drops the 一 only when the number has two digits and starts with 1: 12 gives 十二,
            // but 112 gives 一百一十二.
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
