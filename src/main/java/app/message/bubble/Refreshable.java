/*
 * Single-method contract for anything that can reload what it displays.
 */
package app.message.bubble;

public interface Refreshable {

    public void refresh();

}
