package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * Page content of a conversation list page: whether the unread badge sits on the left.
 */
public class ConversationListConfig implements IGsonEntity {
    public boolean badgeLeft;

    public boolean getBadgeLeft() {
        return badgeLeft;
    }
}
