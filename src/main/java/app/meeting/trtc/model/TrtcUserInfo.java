/*
 * Plain user record; toString labels it TXUserInfo and prints avatarUrl under the name avatarURL.
 */
package app.meeting.trtc.model;

public class TrtcUserInfo {
    public String userId;    // 用户ID（字符串类型）
    public String userName;  // 用户昵称
    public String avatarUrl;  // 头像URL地址

    @Override
    public String toString() {
        return "TXUserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", avatarURL='" + avatarUrl + '\'' +
                '}';
    }
}
