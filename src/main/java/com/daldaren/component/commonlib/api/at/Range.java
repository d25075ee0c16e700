package com.daldaren.component.commonlib.api.at;

import app.panel.PanelItemTag;

/**
 * A {@link Range} has a start and an end that are inclusive
 */
public class Range implements PanelItemTag {
    /**
     * Both ends are inclusive, and nothing forces from to be less than or equal to to.
     */
    public int to;
    public int from;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * @param anotherTo   Another "to" value
     * @param anotherFrom Another "from" value
     * @return true If the range represented by the arguments is included in this range
     */
    public boolean contains(int anotherFrom, int anotherTo) {
        // Both ends inclusive: a range 2..5 contains 2..5 and 3..4 but not 1..4.
        return from <= anotherFrom && to >= anotherTo;
    }

    /**
     * @param anotherTo   Another "to" value
     * @param anotherFrom Another "from" value
     * @return true If this range is equal to the range represented by the arguments
     */
    public boolean isEqual(int anotherFrom, int anotherTo) {
        // Order-insensitive: a range 2..5 equals arguments (2,5) and also (5,2).
        return (from == anotherFrom && to == anotherTo) || (from == anotherTo && to == anotherFrom);
    }

    /**
     * @param anotherTo   Another "to" value
     * @param anotherFrom Another "from" value
     * @return true If either argument lies strictly inside this range
     */
    public boolean isWrappedBy(int anotherFrom, int anotherTo) {
        // Strict comparison, so an argument equal to from or to is not wrapped; for 2..5, (2,5)
        // gives false and (3,9) gives true.
        return (anotherFrom > from && anotherFrom < to) || (anotherTo > from && anotherTo < to);
    }

    /**
     * @param cursor A position in the text
     * @return The closest anchor (either from or to)
     */
    public int getAnchorPosition(int cursor) {
        // Compares the distances to each end; for 2..8 a cursor of 4 gives 2 and 6 gives 8, and
        // the midpoint 5 gives to.
        return cursor - from - (to - cursor) < 0 ? from : to;
    }
}
