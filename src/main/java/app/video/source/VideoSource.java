/*
 * Read-only indexed list of int items together with its count.
 */
package app.video.source;

public interface VideoSource {
    int getItemAt(int index);
    int getCount();
}
