/*
 * Read-only access to a user's name, username and icon.
 */
package f.q.c.n.user;

public interface UserProfile2 {
    String getName();
    String getUsername();
    String getIcon();
}
