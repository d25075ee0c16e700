/*
 * Contract for adding a group administrator and removing one by its list position and user name.
 */
package app.voip.ui.contacts.group;

import org.jetbrains.annotations.NotNull;

public interface GroupAdministratorsInterface {
    public void addAdministrator();

    public void removeAdministrator(int position, @NotNull String userName);
}
