/*
 * Supplies a single int count on demand through getCount.
 */
package app.ipc.callback;

public interface CountProvider {
    int getCount();
}
