/*
 * Contract for a component that may handle a back press itself.
 */
package app.ui.tabs;

public interface BackPressListener {
    boolean onBackPressed();
}
