/*
 * Constants shared by contact and group code: a contact-info key, contact request types 0 to 3,
 * friend result codes 1400 to 1409, group result codes 1500 to 1503, a time-type key with its two
 * values, and a group-name key. The class holds no logic or state. Each field is a compile-time
 * constant, so Java copies its value into the classes that use it, and changing a value requires
 * recompiling those callers.
 */
package app.util;

/**
 * 联系人相关常量
 */
public class ContactConstants {

	/**
	 * 联系人信息
	 */
	public static final String CONTACT_INFO = "contact_info";
	/**
	 * 无任何状态
	 */
	public static final int CONTACT_TYPE_0 = 0;

	/**
	 * 好友关注请求
	 */
	public static final int CONTACT_TYPE_1 = 1;

	/**
	 * 好友群聊请求
	 */
	public static final int CONTACT_TYPE_2 = 2;

	/**
	 * 好友互加请求
	 */
	public static final int CONTACT_TYPE_3 = 3;

	// 1400–1409:好友相关的消息返回码
	/**
	 * 关注好友成功
	 */
	public static final int CODE_1400 = 1400;

	/**
	 * 成功向对方 发送申请 请求
	 */
	public static final int CODE_1401 = 1401;

	/**
	 * 参数错误
	 */
	public static final int CODE_1402 = 1402;

	/**
	 * 用户信息不存在
	 */
	public static final int CODE_1403 = 1403;

	/**
	 * 已是好友
	 */
	public static final int CODE_1404 = 1404;

	/**
	 * 该好友已请求
	 */
	public static final int CODE_1405 = 1405;

	/**
	 * 不能添加对方
	 */
	public static final int CODE_1406 = 1406;

	/**
	 * 该用户正在被删除
	 */
	public static final int CODE_1407 = 1407;

	/**
	 * 你们已经不是好友了
	 */
	public static final int CODE_1408 = 1408;

	/**
	 * 你们已经不是好友了-4003 默认提示
	 */
	public static final int CODE_1409 = 1409;

	// 1500–1509:群相关的消息返回码
	/**
	 * 添加群组请求完成
	 */
	public static final int CODE_1500 = 1500;

	/**
	 * 群组分享：群不存在 或 群已删除
	 */
	public static final int CODE_1501 = 1501;

	/**
	 * 群组分享：群已满
	 */
	public static final int CODE_1502 = 1502;

	/**
	 * 分享取消成功，即预设的分享链接不可用
	 */
	public static final int CODE_1503 = 1503;

	/**
	 * Key string paired with the two time-type values below, 0 and 1; nothing here limits a stored
	 * value to those two.
	 */
	public static final String KEY_TIME_TYPE = "key_time_type";
	public static final int TIME_TYPE_0 = 0;
	public static final int TIME_TYPE_1 = 1;

	/**
	 * Key string for a group name, kept distinct from the other keys in this class.
	 */
	public static final String KEY_GROUP_NAME = "key_group_name";
}
