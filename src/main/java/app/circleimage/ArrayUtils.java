/*
 * Static helpers for arrays: joining and listing strings, membership tests, a prefix comparison of
 * byte arrays, a small store of zero-length typed arrays, and capacity rounding. The sizeFor
 * methods turn an element count into bytes, round that with roundUpCapacity, and divide back. The
 * result is an element count whose byte size sits just under a power of two.
 */
package app.circleimage;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class ArrayUtils {
    private ArrayUtils() {}

    /**
     * A null or empty separator falls back to a single space, and a null or empty array gives null
     * rather than an empty string. Example: {"a","b","c"} with "-" gives "a-b-c", and a null
     * element shows up as "null".
     */
    public static String join(String[] strings, String separator) {
        if (separator == null || separator.length() == 0) {
            separator = " ";
        }
        if (strings != null && strings.length > 0) {
            if (strings.length == 1) {
                return strings[0];
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strings.length - 1; i ++) {
                builder.append(strings[i] + separator);
            }
            builder.append(strings[strings.length - 1]);
            return builder.toString();
        }

        return null;
    }

    /**
     * Returns a new list in every case, empty for a null or empty input, keeping order and any
     * null entries.
     */
    public static ArrayList<String> toList(String[] strings) {
        ArrayList<String> out = new ArrayList<String>();
        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                out.add(str);
            }

        }
        return out;
    }

    public static boolean contains(int[] array, int value) {
        for (int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null matches only null, and any other pair is compared with equals; the array itself must
     * not be null.
     */
    public static <T> boolean containsObject(T[] array, T obj) {
        for (T item : array) {
            if (item == null) {
                if (obj == null) {
                    return true;
                }
            } else {
                if (obj != null && item.equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final int POOL_SIZE = 73;
    private static Object[] EMPTY_ARRAY = new Object[0];
    private static Object [] arrayCache = new Object[POOL_SIZE];

    // Caches one empty array per component type, slotted by identity hash
    public static <T> T[] newArray(Class<T> type) {
        if (type == Object.class) {
            return (T[]) EMPTY_ARRAY;
        }

        // Dividing by 8 and then clearing the sign bit keeps the index in [0, 72]. A slot that
        // holds another type's array is overwritten, so two types sharing a slot keep replacing
        // each other.
        int hash = System.identityHashCode(type) / 8;
        hash &= 0x7fffffff;
        int index = hash % POOL_SIZE;
        Object cache = arrayCache[index];
        if (cache == null || cache.getClass().getComponentType() != type) {
            cache = Array.newInstance(type, 0);
            arrayCache[index] = cache;
        }

        return (T[]) cache;
    }

    /**
     * The same reference, including two nulls, counts as a match. A length past the end of either
     * array counts as a mismatch. A length of zero or less matches any two non-null arrays.
     */
    public static boolean equalsPrefix(byte[] array1, byte[] array2, int length) {
        if (array1 == array2) {
            return true;
        }

        if (array1 == null || array2 == null) {
            return false;
        }

        if (array1.length < length || array2.length < length) {
            return false;
        }

        for (int i = 0; i < length; ++ i) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    public static int sizeForBytes(int size) {
        return roundUpCapacity(size);
    }

    public static int sizeForChars(int size) {
        // Example: 11 chars is 22 bytes, which rounds up to 52, giving 26 chars back.
        return roundUpCapacity(size * 2) / 2;
    }

    public static int sizeForInts(int size) {
        return roundUpCapacity(size * 4) / 4;
    }

    public static int sizeForRefs(int size) {
        return roundUpCapacity(size * 4) / 4;
    }

    public static int sizeForLongs(int size) {
        return roundUpCapacity(size * 8) / 8;
    }

    public static int sizeForFloats(int size) {
        return roundUpCapacity(size * 4) / 4;
    }

    public static int sizeForShorts(int size) {
        return roundUpCapacity(size * 2) / 2;
    }

    // Rounds up to the smallest (2^i - 12) for i in [4, 32) that fits, else returns size unchanged
    public static int roundUpCapacity(int size) {
        // Example: 20 returns 20 (2^5 - 12) and 21 returns 52 (2^6 - 12); any size of 4 or less,
        // negatives included, returns 4.
        for (int i = 4; i < 32; i++) {
            int threshold = (1 << i) - 12;
            if (size <= threshold) {
                return threshold;
            }
        }
        return size;
    }
}
