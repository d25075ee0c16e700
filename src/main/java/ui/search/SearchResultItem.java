/*
 * Adds to PanelItem what a searchable row needs: avatar URL, username, action state and action
 * label.
 */
package ui.search;

import android.content.Context;

import app.panel.PanelItem;

/**
 * 通用可搜索条目展示信息类型接口
 */
public interface SearchResultItem extends PanelItem {

    String getIconUrl();

    String getUsername();

    boolean actionEnabled();

    String getActionLabel(final Context context);
}
