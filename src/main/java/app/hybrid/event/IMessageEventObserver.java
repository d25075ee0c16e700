package app.hybrid.event;

/**
 * Who the web screen shows: its icon, title and the user it was opened for.
 */
public interface IMessageEventObserver {
    String getIcon();

    String getName();

    String getUsername();
}
