/*
 * A callback with a single no-argument method, used to signal that some work has finished.
 */
package app.circleimage;

public interface FinishListener {

    void onFinished();
}
