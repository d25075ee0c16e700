/*
 * Sends account requests: creating a user, fetching a verification code, changing a password and
 * sending a broadcast. Each static method builds an HttpRequestConfig from its ApiUrls address
 * with the flag false. It turns the request object into a JSON string with JsonUtils and hands
 * both to the shared JsonHttpClient through request2. The outcome reaches the caller's
 * ProcessNotifyInterface. The methods keep no state, so they can be called in any order.
 */
package com.daldaren.yuntongxun.sdk.remote.demoHttp;

import android.content.Context;

import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.yuntongxun.sdk.remote.passport.ModifyPwd;

import app.transfer.ProcessNotifyInterface;
import app.chat.socket.HttpRequestConfig;
import app.panel.PanelItemTag;
import app.util.JsonUtils;
import app.util.ApiUrls;

public class UserEM {

	private static UserEM  instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the static
	 * request methods below do not go through it.
	 */
	public static UserEM getInstance(){
		if(instance==null)
		{
			instance=new UserEM();
		}
		return instance;
	}

	public static class RegisterRequest implements PanelItemTag {

		public String key;
		public String username;
		public String displayName;
		public String verifyCode;
		public String password;

	}

	/**
	 * 注册帐号，创建新用户
	 */
	public static void createUser(Context ctx, RegisterRequest request,
			ProcessNotifyInterface callback) {

		HttpRequestConfig config = new HttpRequestConfig(
				ApiUrls.getCreateUserUrl(), false);
		JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(request), null,
				callback);
	}

	public static void modifyPassword(Context ctx,
			ModifyPwd.Request request, ProcessNotifyInterface callback) {

		HttpRequestConfig config = new HttpRequestConfig(
				ApiUrls.getModifyPasswordUrl(), false);
		JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(request), null,
				callback);
	}

	public static void sendBroadcast(Context ctx,
			BroadcastRequest request, ProcessNotifyInterface callback) {

		HttpRequestConfig config = new HttpRequestConfig(
				ApiUrls.getBroadcastUrl(), false);
		JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(request), null,
				callback);
	}

	public static class BroadcastRequest implements PanelItemTag {
		public String callee;
	}

	/**
	 * The body is the same five-field RegisterRequest type that createUser sends, so whatever
	 * fields the caller filled in are serialized with it.
	 */
	public static void getVerifyCode(Context ctx,
			RegisterRequest request, ProcessNotifyInterface callback) {

		HttpRequestConfig config = new HttpRequestConfig(
				ApiUrls.getVerifyCodeUrl(), false);
		JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(request), null,
				callback);
	}


}
