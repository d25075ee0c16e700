/*
 * Holds a group's id, name, avatar and owner, plus a status that starts at 0.
 */
package dravino.callback;

public class GroupInfo {
    public static final String CREATE_ACTION = "group_create";
    public String groupId, groupName;
    public String avatar, ownerId;
    public int status = 0;
}
