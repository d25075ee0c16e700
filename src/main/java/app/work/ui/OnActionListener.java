/*
 * Callback with no arguments or result, invoked to signal an action.
 */
package app.work.ui;

public interface OnActionListener {
	void onAction();
}
