/*
 * Panel item that also exposes an icon URL.
 */
package app.panel;

// 带图标的面板项
public interface IconPanelItem extends PanelItem {

    String getIconUrl();
}
