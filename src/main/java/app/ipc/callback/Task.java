/*
 * Unit of work that is run by calling execute, taking and returning nothing.
 */
package app.ipc.callback;

public interface Task {
    void execute();
}
