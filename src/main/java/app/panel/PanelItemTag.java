/*
 * Marker interface that declares no members, so implementing it adds no behaviour.
 */
package app.panel;

public interface PanelItemTag {
}
