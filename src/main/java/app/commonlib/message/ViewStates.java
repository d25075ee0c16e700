/*
 * Groups small holder classes for UI state and list item kinds. Each nested class is implicitly
 * static because it sits inside an interface. Most expose public mutable fields set by their
 * constructor, while TabHostVisibility keeps its flag private behind a getter.
 */
package app.commonlib.message;

import com.daldaren.component.commonlib.api.clockin.ClockInRecordBean;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;

public interface ViewStates {
    class UserInfo {
        public String userName;

        public UserInfo(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Carries no data, like DividerItem and SpacerItem, so these item kinds are told apart only by
     * their class.
     */
    class PlaceholderItem {
        public PlaceholderItem() {
        }
    }

    class WorkNewsItem {
        public int position;

        public WorkNews workNews;

        public WorkNewsItem(int position, WorkNews workNews) {
            this.position = position;
            this.workNews = workNews;
        }
    }

    class ClockInState {
        public boolean onClockIn = false;
        public ClockInRecordBean clockInRecord;

        public ClockInState(boolean onClockIn, ClockInRecordBean record) {
            this.onClockIn = onClockIn;
            this.clockInRecord = record;
        }
    }

    class NewFriendFlag {
        public boolean showNewFriend = false;

        public NewFriendFlag(boolean showNewFriend) {
            this.showNewFriend = showNewFriend;
        }
    }

    class UpdateFlag {
        public boolean hasUpdate = false;

        public UpdateFlag(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }
    }

    class TabHostVisibility {
        private boolean visible;

        public TabHostVisibility(boolean visible) {
            this.visible = visible;
        }

        public boolean getVisible() {
            return visible;
        }
    }

    class DividerItem {
        public DividerItem() {
        }
    }

    /**
     * Has no constructor argument, so unreadCount stays 0 until setUnreadCount is called.
     */
    class UnreadCount {
        public int unreadCount;

        public int getUnreadCount() {
            return unreadCount;
        }

        /**
         * Returns this so an instance can be created and filled in one expression, for example new
         * UnreadCount().setUnreadCount(3).
         */
        public UnreadCount setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }
    }

    class SpacerItem {
        public SpacerItem() {
        }
    }
}
