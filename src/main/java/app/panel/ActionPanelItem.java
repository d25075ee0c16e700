/*
 * Panel item that adds icon and cover URLs and an optional labelled action.
 */
package app.panel;

import android.content.Context;

// 带图标、封面和操作的面板项
public interface ActionPanelItem extends PanelItem {

    String getIconUrl();

    String getCoverUrl();

    boolean actionEnabled();

    String getActionLabel(Context context);
}
