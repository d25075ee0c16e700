/*
 * Tests that an array is non-null and holds at least one element.
 */
package app.util2;

public class ArrayUtils {

    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }
}
