/*
 * Contract for a component that tracks whether it is the current tab.
 */
package app.ui.tabs;

public interface TabSwitchable {

    boolean isCurrentTab();

    void markCurrentTab(boolean isCurrent);
}
