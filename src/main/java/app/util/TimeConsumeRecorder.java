/*
 * Measures how long code takes to run and logs the result. Each start pushes a timestamp onto a
 * stack, and each stop pops the latest one, so nested start/stop pairs match last-in-first-out.
 * stop logs the elapsed milliseconds with a warning marker scaled to the time taken, the caller's
 * info, and this recorder's tag.
 */
package app.util;

import java.util.Stack;

/**
 * <p><b>Description:</b>记录代码耗时情况</p>
 */
public class TimeConsumeRecorder {
    public static final String TAG = "TimeConsumeRecorder";
    public static final String LOG_FORMAT = "%18s consumed time:%-6d millisecond.%-30s [tag]:%-20s";
    /**
     * Not synchronized; one recorder should be driven by one thread so that pairs do not
     * interleave.
     */
    private Stack<Long> startTimes = new Stack<>();
    private String tag = "";

    public TimeConsumeRecorder() {
    }

    public void start() {
        startTimes.push((System.currentTimeMillis()));
    }

    public void stop(String info) {
        // Calling stop without a matching start throws EmptyStackException from Stack.pop.
        Long startTime = startTimes.pop();
        if (startTime != null) {
            long consumedtime = System.currentTimeMillis() - startTime;
            String tip;
            // Thresholds are strictly greater-than: 150 ms gives "<!!>", and exactly 50 ms gives
            // an empty marker.
            if (consumedtime > 2000) {
                tip = "<<<<!!!!!!>>>>";
            } else if (consumedtime > 1000) {
                tip = "<<!!!!!>>";
            } else if (consumedtime > 500) {
                tip = "<!!!!>";
            } else if (consumedtime > 200) {
                tip = "<!!!>";
            } else if (consumedtime > 100) {
                tip = "<!!>";
            } else if (consumedtime > 50) {
                tip = "<!>";
            } else {
                tip = "";
            }
            AppLog.d2(TAG, String.format(LOG_FORMAT, tip, consumedtime, info,tag));
        }
    }

    /**
     * Sets the tag that appears at the end of every log line; the no-argument constructor leaves
     * it as an empty string.
     */
    public TimeConsumeRecorder(String tag) {
        this.tag = tag;
    }
}
