package app.meeting.trtc.manager;

import android.content.Context;

import app.meeting.trtc.model.ResultCallback;
import app.meeting.trtc.model.UserListCallback;

import java.util.List;

/**
 * 会议引擎接口
 * 定义了会议系统所需的核心功能和操作
 */
public interface MeetingEngine
{
    /**
     * 初始化会议引擎
     *
     * @param context Android上下文
     */
    void init(Context context);

    /**
     * 用户登录
     *
     * @param appId      应用ID
     * @param userId     用户ID
     * @param userSig    用户签名
     * @param callback   登录结果回调
     */
    void login(int appId, String userId, String userSig, ResultCallback callback);

    /**
     * 是否已登录
     *
     * @return true表示已登录，false表示未登录
     */
    boolean isLoggedIn();

    /**
     * 用户登出
     *
     * @param callback 登出结果回调
     */
    void logout(ResultCallback callback);

    /**
     * 创建房间
     *
     * @param roomId   房间ID
     * @param callback 创建结果回调
     */
    void createRoom(String roomId, ResultCallback callback);

    /**
     * 加入房间
     *
     * @param roomId   要加入的房间ID
     * @param callback 加入结果回调
     */
    void joinRoom(String roomId, ResultCallback callback);

    /**
     * 是否在房间内
     *
     * @return true表示在房间内，false表示不在房间内
     */
    boolean isInRoom();

    /**
     * 获取当前房间ID
     *
     * @return 当前房间ID
     */
    String getRoomId();

    /**
     * 退出房间
     *
     * @param callback 退出结果回调
     */
    void exitRoom(ResultCallback callback);

    /**
     * 引擎是否正在运行
     *
     * @return true表示正在运行，false表示未运行
     */
    boolean isRunning();

    /**
     * 设置用户配置文件服务
     *
     * @param profileService 配置文件服务实例
     */
    void setProfileService(ProfileService profileService);

    /**
     * 更新用户信息
     *
     * @param userId    用户ID
     * @param userInfo  用户信息
     * @param callback  更新结果回调
     */
    void updateUserInfo(String userId, String userInfo, ResultCallback callback);

    /**
     * 查询用户信息
     * @param userIds 要查询的用户ID列表
     * @param callback 查询结果回调
     */
    void queryUserInfos(List<String> userIds, UserListCallback callback);

    /**
     * 发送自定义消息
     *
     * @param roomId   房间ID
     * @param message  消息内容
     * @param callback 发送结果回调
     */
    void sendCustomMessage(String roomId, String message, ResultCallback callback);

    /**
     * 设置视频质量
     *
     * @param quality  视频质量等级
     * @param callback 设置结果回调
     */
    void setVideoQuality(int quality, ResultCallback callback);

    /**
     * 创建会议
     *
     * @param roomId   会议房间ID
     * @param password 会议密码
     * @param topic    会议主题
     * @param callback 创建结果回调
     */
    void createMeeting(String roomId, String password, String topic, ResultCallback callback);


}
