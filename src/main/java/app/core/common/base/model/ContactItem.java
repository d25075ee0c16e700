package app.core.common.base.model;

/**
 * A contact picked in a list: its username (the number / remote address), photo url and row.
 */
public class ContactItem {
    private String username;
    private String photoUrl;
    private int position;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return username;
    }

    public String getRemoteAddress() {
        return username;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
