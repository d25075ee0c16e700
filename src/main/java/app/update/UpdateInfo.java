/*
 * Holds whether an update is available, set at construction.
 */
package app.update;

public class UpdateInfo {
	public boolean hasUpdate = false;
	public UpdateInfo(boolean update) {
		hasUpdate = update;
	}
}
