/*
 * Single-method callback that receives a boolean success flag when something finishes.
 */
package app.transfer;

public interface DoneListener {
    void onDone(boolean success);
}
