package com.daldaren.yuntongxun.sdk.ui.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.circleimage.ArrayUtils;

/**
 * Adapter that shows cursor rows as standalone items, group headers and, when a group is expanded,
 * child items. A collapsed group takes one list position and an expanded one takes groupSize + 1
 * (the header plus one child per member row). Cursor rows outside any group appear as standalone
 * items.
 */
public abstract class GroupingListAdapter extends BaseAdapter {

    private Cursor cursor;
    private final Context context;
    private int idColumnIndex;
    private int cachedCount;

    // Each entry packs the cursor position (low 32 bits), the group size (bits 32-62)
    // and the expanded flag (bit 63).
    private long[] groupData;
    private int groupCount;

    /**
     * These track the furthest group fillMetadata has reached: its list position, its cursor
     * position and its index. A forward lookup resumes from there instead of rescanning from group
     * 0.
     */
    private int cachedGroupPosition;
    private int cachedCursorPosition;
    private int cachedGroupIndex;

    // Maps list positions to group/cursor positions. An entry at index N defines the beginning
    // of a group in the list, whose numeric value is the key of the entry. Map values are
    // the corresponding group indices. The map is built incrementally every time the
    // metadata of a list position is filled in.
    private final SparseIntArray positionCache = new SparseIntArray();

    private final Metadata cachedMetadata = new Metadata();

    private static final int INITIAL_GROUP_CAPACITY = 16;
    private static final int GROUP_CAPACITY_STEP = 128;

    /**
     * With these masks the group size fits in 31 bits and the cursor position in 32 bits. Both
     * values must be non-negative before they are packed.
     */
    private static final long GROUP_SIZE_MASK           = 0x7FFFFFFF00000000L;
    private static final long CURSOR_POSITION_MASK      = 0x00000000FFFFFFFFL;
    private static final long GROUP_EXPANDED_FLAG       = 0x8000000000000000L;

    /**
     * Field initializers create a Handler on the constructing thread, so the adapter must be built
     * on a thread that has a Looper.
     */
    public GroupingListAdapter(Context context) {
        this.context = context;
        resetCache();
    }

    /**
     * Discards all groups and lets the subclass rebuild them from the current cursor through
     * bindGroupCursor.
     */
    private void resetGroups() {
        groupCount = 0;
        groupData = new long[INITIAL_GROUP_CAPACITY];
        if (cursor == null) {
            return;
        }
        bindGroupCursor(cursor);
    }

    /**
     * -1 marks each cached value as not yet computed.
     */
    private void resetCache() {
        cachedCount = -1;
        cachedGroupPosition = -1;
        cachedCursorPosition = -1;
        cachedGroupIndex = -1;
        cachedMetadata.position = -1;
        positionCache.clear();
    }

    public static final int TYPE_STANDALONE = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    /**
     * Adds a group of items with the specified size beginning at the specified cursor position.
     */
    public void addGroup(int cursorPosition, int groupSize, boolean isExpanded) {
        // Groups must be added in ascending, non-overlapping cursor order. getCount and
        // fillMetadata walk them in sequence and treat the gap before each group as standalone
        // rows.
        if (groupCount >= groupData.length) {
            int newSize = groupData.length + GROUP_CAPACITY_STEP;
            long[] oldGroupData = groupData;
            groupData = new long[ArrayUtils.sizeForLongs(newSize)];
            System.arraycopy(oldGroupData, 0, groupData, 0, groupCount);
        }

        long expandedFlag = isExpanded ? GROUP_EXPANDED_FLAG : 0;
        // Example: cursor position 5 with size 3, collapsed, packs to 0x0000000300000005L.
        groupData[groupCount++] = expandedFlag | ((long)groupSize << 32) | cursorPosition;
    }

    /**
     * Changes the cursor and resets the list of groups.
     */
    public void changeCursor(Cursor cursor) {
        // Passing the current cursor again changes nothing, so that cursor is not closed or
        // re-registered.
        if (cursor == this.cursor) {
            return;
        }

        // The adapter owns its cursor and closes the old one when it is replaced.
        if (this.cursor != null) {
            this.cursor.unregisterContentObserver(cursorObserver);
            this.cursor.unregisterDataSetObserver(dataSetObserver);
            this.cursor.close();
        }

        this.cursor = cursor;

        // Both cached positions and groups describe the old cursor, so both are rebuilt.
        resetCache();
        resetGroups();

        if (cursor != null) {
            cursor.registerContentObserver(cursorObserver);
            cursor.registerDataSetObserver(dataSetObserver);
            // Throws IllegalArgumentException if the cursor has no _id column.
            idColumnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Returns the number of list items, counting a collapsed group as a single item.
     */
    @Override
    public int getCount() {
        if (cursor == null) {
            return 0;
        }

        if (cachedCount != -1) {
            return cachedCount;
        }

        // Example: 10 rows with one group at cursor 2 of size 3. Collapsed, the count is 2 + 1 + 5
        // = 8. Expanded, it is 2 + 4 + 5 = 11.
        int count = 0;
        int cursorPosition = 0;
        for (int i = 0; i < groupCount; i++) {
            long groupInfo = groupData[i];
            int groupCursorPosition = (int)(groupInfo & CURSOR_POSITION_MASK);
            int groupSize = (int)((groupInfo & GROUP_SIZE_MASK) >> 32);
            count += groupCursorPosition - cursorPosition;
            boolean isExpanded = (groupInfo & GROUP_EXPANDED_FLAG) != 0;
            if (isExpanded) {
                count += groupSize + 1;
            } else {
                count++;
            }
            cursorPosition = groupCursorPosition + groupSize;
        }
        count += cursor.getCount() - cursorPosition;

        cachedCount = count;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor moved to the row. The next call moves it again, so callers
        // must read from it before making another call.
        if (cursor != null && !cursor.isClosed()) {
            fillMetadata(cachedMetadata, position);
            if (cursor.moveToPosition(cachedMetadata.cursorPosition)) {
                return cursor;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is read from the row that getItem just moved to.
        Object item = getItem(position);
        if (item != null) {
            return cursor.getLong(idColumnIndex);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        fillMetadata(cachedMetadata, position);
        return cachedMetadata.viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants, because recycled views are matched by type.
        return 3;
    }

    /**
     * Returns a group or list view corresponding to the group positions at the specified list
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView has the same view type, so only a null one is created here.
        fillMetadata(cachedMetadata, position);
        if (convertView == null) {
            switch (cachedMetadata.viewType) {
                case TYPE_STANDALONE:
                    convertView = newStandaloneView(context, parent);
                    break;

                case TYPE_GROUP:
                    convertView = newGroupView(context, parent);
                    break;

                case TYPE_CHILD:
                    convertView = newChildView(context, parent);
                    break;
            }
        }

        // If the cursor is closed, the view is returned without being bound.
        if (!cursor.isClosed()) {
            cursor.moveToPosition(cachedMetadata.cursorPosition);

            switch (cachedMetadata.viewType) {
                case TYPE_STANDALONE:
                    bindStandaloneView(position, convertView, context, cursor);
                    break;

                case TYPE_GROUP:
                    bindGroupView(position, convertView, context, cursor, cachedMetadata.groupSize,
                            cachedMetadata.expanded);
                    break;

                case TYPE_CHILD:
                    bindChildView(position, convertView, context, cursor);
                    break;
            }
        }

        return convertView;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the size of the group at the specified list position.
     */
    public int getGroupSize(int position) {
        fillMetadata(cachedMetadata, position);
        return cachedMetadata.groupSize;
    }

    /**
     * Returns true if the specified list position points to the first item in a group.
     */
    public boolean isGroupPosition(int position) {
        fillMetadata(cachedMetadata, position);
        return cachedMetadata.viewType == TYPE_GROUP;
    }

    public static class Metadata {
        public int viewType;
        public boolean expanded;
        public int cursorPosition;
        public int groupSize;
        public int groupIndex;

        // The list position this metadata was last filled for, so repeated requests
        // for the same position can be skipped.
        public int position = -1;
    }

    /**
     * Populates the specified {@link Metadata} object with information about the specified
     * list position.  In particular, identifies the view type corresponding to the item at the
     * specified list position, the corresponding cursor position and group size (for groups).
     * An element of the cache is populated for each group.
     */
    public void fillMetadata(Metadata info, int listPosition) {
        if (info.position == listPosition) {
            return;
        }

        int cursorPosition;
        int countedListPosition;
        int firstIndex;

        // There are three starting points. With nothing cached, the scan starts at the beginning.
        // Past the furthest cached group, it resumes there. Otherwise it starts from the nearest
        // cached group start at or below listPosition.
        if (cachedGroupPosition == -1) {
            cursorPosition = 0;
            countedListPosition = 0;
            firstIndex = 0;
        } else if (listPosition > cachedGroupPosition) {
            // The resumed cursorPosition equals that group's own cursor position, so the first
            // loop step adds no standalone gap.
            cursorPosition = cachedCursorPosition;
            countedListPosition = cachedGroupPosition;
            firstIndex = cachedGroupIndex;
        } else {
            countedListPosition = 0;
            cursorPosition = 0;
            int index = positionCache.indexOfKey(listPosition);
            if (index < 0) {
                // A missing key yields ~insertionPoint. Subtracting 1 selects the largest cached
                // start below listPosition, or -1 when listPosition precedes every cached start.
                index = ~index - 1;
                if (index >= positionCache.size()) {
                    index--;
                }
            }

            if (index >= 0) {
                countedListPosition = positionCache.keyAt(index);
                firstIndex = positionCache.valueAt(index);
                // Starting at the group's own cursor position makes the gap added in the first
                // iteration zero.
                cursorPosition = (int)(groupData[firstIndex] & CURSOR_POSITION_MASK);
            } else {
                firstIndex = 0;
            }
        }

        for (int i = firstIndex; i < groupCount; i++) {
            long groupInfo = groupData[i];
            int groupCursorPosition = (int)(groupInfo & CURSOR_POSITION_MASK);
            countedListPosition += groupCursorPosition - cursorPosition;

            // Only groups beyond the furthest cached index are recorded. Keys therefore reach
            // positionCache in ascending order, which the binary search above needs.
            if (i > cachedGroupIndex) {
                positionCache.append(countedListPosition, i);
                cachedGroupPosition = countedListPosition;
                cachedCursorPosition = groupCursorPosition;
                cachedGroupIndex = i;
            }

            // listPosition lies in the standalone run before this group. Example: a group at
            // cursor 2 starts at list 2, so list 1 maps to cursor 2 - (2 - 1) = 1.
            if (listPosition < countedListPosition) {
                info.viewType = TYPE_STANDALONE;
                info.cursorPosition = groupCursorPosition  - (countedListPosition - listPosition);
                return;
            }

            boolean expanded = (groupInfo & GROUP_EXPANDED_FLAG) != 0;
            int groupSize = (int)((groupInfo & GROUP_SIZE_MASK) >> 32);
            if (listPosition == countedListPosition) {
                info.viewType = TYPE_GROUP;
                info.groupIndex = i;
                info.expanded = expanded;
                info.groupSize = groupSize;
                info.cursorPosition = groupCursorPosition;
                return;
            }

            // A child at list position header + k (k ≥ 1) maps to cursor groupCursorPosition + k -
            // 1. Example: header at list 2, cursor 2, size 3 gives list 3→2, 4→3, 5→4.
            if (expanded) {
                int lastListPosition = countedListPosition + groupSize + 1;
                if (listPosition < lastListPosition) {
                    info.viewType = TYPE_CHILD;
                    info.cursorPosition = groupCursorPosition + (listPosition - countedListPosition)
                            - 1;
                    return;
                }
                countedListPosition += groupSize + 1;
            } else {
                countedListPosition++;
            }
            cursorPosition = groupCursorPosition + groupSize;
        }

        // This handles standalone rows after the last group. Example: after a collapsed group at
        // cursor 2 of size 3, list 4 maps to cursor 5 + 4 - 3 = 6. Positions past the data yield
        // cursor positions past the end, for which getItem returns null.
        info.viewType = TYPE_STANDALONE;
        info.cursorPosition = cursorPosition + listPosition - countedListPosition;
    }

    /**
     * Toggles the expanded state of the group at the specified list position.
     */
    public void toggleGroup(int listPosition) {
        // Throws IllegalArgumentException unless listPosition is a group header.
        fillMetadata(cachedMetadata, listPosition);
        if (cachedMetadata.viewType != TYPE_GROUP) {
            throw new IllegalArgumentException("Not a group at position " + listPosition);
        }

        if (cachedMetadata.expanded) {
            groupData[cachedMetadata.groupIndex] &= ~GROUP_EXPANDED_FLAG;
        } else {
            groupData[cachedMetadata.groupIndex] |= GROUP_EXPANDED_FLAG;
        }
        // Every list position after this group shifts, so all cached positions are dropped.
        resetCache();
        notifyDataSetChanged();
    }

    /**
     * Called with the group list empty. Implementations call addGroup for each group in ascending
     * cursor order.
     */
    public abstract void bindGroupCursor(Cursor cursor);

    /**
     * Creates a new standalone view.
     */
    public abstract View newStandaloneView(Context context, ViewGroup parent);

    /**
     * Creates a new group view.
     */
    public abstract View newGroupView(Context context, ViewGroup parent);

    /**
     * Creates a new child view.
     */
    public abstract View newChildView(Context context, ViewGroup parent);

    /**
     * Binds the standalone view to the cursor data.
     */
    public abstract void bindStandaloneView(int listPosition, View view, Context context,
                                            Cursor cursor);

    /**
     * Binds the group view to the cursor data.
     */
    public abstract void bindGroupView(int groupPosition, View view, Context context,
                                       Cursor cursor, int groupSize, boolean expanded);

    /**
     * Binds the child view to the cursor data.
     */
    public abstract void bindChildView(int listPosition, View view, Context context,
                                       Cursor cursor);

    /**
     * Callback on changes to the cursor.
     */
    public void onContentChanged() {
    }

    /**
     * ContentObserver instance that receives notifications when data changes.
     */
    public ContentObserver cursorObserver = new ContentObserver(new Handler()) {

        // Only calls the onContentChanged hook, which does nothing unless overridden. Groups are
        // not rebuilt here.
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    /**
     * DataSetObserver instance that receives notifications when the cursor is
     * invalidated or it's content changes.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };
}
