/*
 * Keeps a local table of muted usernames, read and changed through CONTENT_URI with the content
 * resolver, and reconciles that table with a list held by the server. syncMuteList fetches the
 * server's mute and top lists at most once until a request fails, and the result decides the next
 * step. If the server returns nothing, it either uploads the local mute rows and top attributes
 * (once per active profile) or clears both local lists. Otherwise replaceMuteList makes the table
 * match the server, and the top list is passed to MessageTopFilter. updateMuteView runs the
 * isMuted query on one static worker thread and applies the result on the main thread.
 */
package com.daldaren.component.commonlib.api.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.transfer.ProcessNotifyInterface;
import f.q.g.a.message.filter.MessageTopFilter;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import storage.prefs.MmkvPreferences;
import app.chat.socket.HttpRequestConfig;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single chat and group chat message do not send notification blacklist processing
 */
public class MessageNotifyFilter {

	private static final String TAG = "MessageNotifyFilter";

	public static final String TABLE = "message_notify_filter";

	private Context context;
	
	public static final String COLUMN_USERNAME = "username";
	
	public static final Uri CONTENT_URI = Uri
            .parse("content://" + SipManager.AUTHORITY_DB + "/" + TABLE);
	public static final Uri CONTENT_URI_WITH_SLASH = Uri
            .parse("content://" + SipManager.AUTHORITY_DB + "/" + TABLE + "/");
	
	/**
	 * Shared by every caller: WORKER_HANDLER runs the database queries for updateMuteView, and
	 * MAIN_HANDLER takes the results back to the UI thread.
	 */
	private static final Handler MAIN_HANDLER;
	private static final Handler WORKER_HANDLER;
	private static final HandlerThread WORKER_THREAD;
	
	
	static {
	    // The thread is started here, before getLooper is called, because a HandlerThread has no
	    // looper until it runs.
	    WORKER_THREAD = new HandlerThread("Worker-MessageNotifyFilter");
        WORKER_THREAD.start();
        WORKER_HANDLER = new Handler(WORKER_THREAD.getLooper());
        MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }

	public MessageNotifyFilter() {
	}
    
	public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

	public static void syncMuteList(final Context context){

		// Fetch only once; the flag is cleared again when the request fails
		if(MmkvPreferences.getInstance(context).getBoolean("key_session_attribute",false)){

			return;
		}

		AppLog.i2(TAG,"Try to get the mute session list");
		// The flag is set before the request is sent, so a second call made while this one is in
		// flight also returns early.
		MmkvPreferences.getInstance(context).edit().putBoolean("key_session_attribute",true);

		HttpRequestConfig httpRequestConfig = new HttpRequestConfig( ApiUrls.getSessionAttributeListUrl());
						JsonHttpClient.getInstance().request2(context, httpRequestConfig, null, null, new ProcessNotifyInterface() {

							@Override
							public void onSuccess(@NotNull String responseContent) {
								AppLog.i2(TAG, "getSessionAttributeList success");
								SessionAttributeListResponse response = JsonUtils.fromJson(responseContent,SessionAttributeListResponse.class);

								// Covers three empty cases: no parsed response, no data, or both
								// lists null.
								if(response == null || response.getData() == null ||
										(response.getData().getMuteList() == null &&
												response.getData().getTopList() == null)){
									// The upload flag is stored per active profile username and
									// defaults to true, so the first empty response for an account
									// pushes local data up, and later ones clear local data
									// instead.
									if (MmkvPreferences.getInstance(context).getBoolean(
											"key_session_attribute_upload" + SipProfile.getActiveProfileUsername(), true)) {

										AppLog.d2(TAG, "app update need upload old data");
										// The flag is cleared before uploading, so a later empty
										// response for this account goes to the clearing branch
										// even if these uploads fail.
										MmkvPreferences.getInstance(context).edit()
												.putBoolean("key_session_attribute_upload"
														+ SipProfile.getActiveProfileUsername(), false);

										uploadLocalMuteAttributes(context);

										MessageTopFilter.syncTopAttributes(context);
									} else {
										replaceMuteList(context, null);

										MessageTopFilter.updateTopList(context, null);
									}
								}else {
									List<String> muteList = null;
									List<String> topList  = null;
									if(response!=null&&response.getData()!=null){
										muteList = response.getData().getMuteList();
										topList  = response.getData().getTopList();

									}
									// Either list may still be null here, for example a null mute
									// list with a non-null top list; replaceMuteList then deletes
									// every local mute row.
									replaceMuteList(context,muteList);

									MessageTopFilter.updateTopList(context,topList);
								}

							}

							@Override
							public void onFailure(int statusCode) {
								MmkvPreferences.getInstance(context).edit().putBoolean("key_session_attribute",false);

							}

							@Override
							public void onComplete(int statusCode, @Nullable String content) {
                            }

				});
	}
	
	public MessageNotifyFilter(Context context){
		this.context = context;
	}
	
	/**
	 * Is there a gag
	 */
	public static boolean isMuted(Context context, String userName) {
		
		if (context == null || userName == null) {
			return false;
		}

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI, null,
					COLUMN_USERNAME + " = ?", new String[] { userName }, null);

			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			AppLog.errorWithTrace(TAG, "Something went wrong while do isNotNotify method", e);
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}
	
	/**
	 * Set the not notify status
	 */
	public static boolean muteUser(Context context, String userName) {

		if (context == null || userName == null) {
			return false;
		}

		try {
			ContentValues value = new ContentValues();
			value.put(COLUMN_USERNAME, userName);
			Uri result = context.getContentResolver().insert(CONTENT_URI, value);

			return result != null ? true : false;
		} catch(Exception e) {
			AppLog.errorWithTrace(TAG, "Something went wrong while setNotNotify", e);
			return false;
		}
	}
	
	/**
	 * Cancel not notify status
	 */
	public static boolean unmuteUser(Context context, String userName) {
		if (context == null || userName == null) {
			return false;
		}
		
		try {
			int count = context.getContentResolver().delete(CONTENT_URI,
					COLUMN_USERNAME+" =? ",new String[]{userName});
			
			// Only a delete of exactly one row counts as success, so a name with no rows or with
			// two matching rows returns false.
			if(count == 1) {
				return true;
			}else {
				return false;
			}
			
		}catch(Exception e){
			AppLog.errorWithTrace("", "",e);
		}
		
		return false;
	}

	/**
	 * The bean is sent as a JSON request body, and processNotify, which may be null, receives the
	 * outcome.
	 */
	public static void postSessionAttribute(Context context,SessionAttributeBean sessionAttributeBean,ProcessNotifyInterface processNotify){
		HttpRequestConfig httpRequestConfig = new HttpRequestConfig(ApiUrls.getSessionAttributeUrl(),false);
		JsonHttpClient.getInstance().request2(context, httpRequestConfig, JsonUtils.toJson(sessionAttributeBean), null, processNotify);
	}

	/**
	 * Posts one mute request (cancel set to false) for each local row, with no callback, so the
	 * results are not observed. An empty table sends nothing, and a null cursor only logs.
	 */
	public static void uploadLocalMuteAttributes(final Context context){

		AsyncTaskMgr.just(1).subscribeOnMain()
				.subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
					@Override
					public void onReceived(Integer taskId) {
						Cursor cursor = context.getContentResolver().query(CONTENT_URI,null,null,null,null);
						if(cursor !=null){
							while (cursor.moveToNext()){
								String sessionId = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
								AppLog.d2(TAG,"syncMuteAttribute:"+sessionId);
								SessionAttributeBean sessionAttributeBean = new SessionAttributeBean();
								sessionAttributeBean.setSessionId(sessionId);
								sessionAttributeBean.setCancel(false);
								sessionAttributeBean.setType(SessionAttributeBean.Companion.getMuteType());
								postSessionAttribute(context,sessionAttributeBean,null);
							}
							cursor.close();
						}else {
							AppLog.d2(TAG,"syncMuteAttribute no data");
						}
					}
				});

	}


	/**
	 * Check in getView() of adapter to see if the corresponding user put on mute
	 */
	public static void updateMuteView(final Context context, final String userName, final ImageView imageView) {
		if (context == null || imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(userName)) {
			return;
		}

		// The icon stays hidden until the query answers, so a recycled row never shows the
		// previous user's state.
		imageView.setVisibility(View.INVISIBLE);
		imageView.setTag(imageView.getId(), userName);
		Runnable task = new Runnable() {

			@Override
			public void run() {
				// The tag is checked three times: before the query, after it, and on the main
				// thread. Because of this, only the last user bound to the view changes its
				// visibility.
				String remoteId = (String) imageView.getTag(imageView.getId());
				if (!userName.equals(remoteId)) {
					return;
				}

				final boolean shouldNotify = isMuted(context, userName);

				remoteId = (String) imageView.getTag(imageView.getId());
				if (userName.equals(remoteId)) {
					getMainHandler().post(new Runnable() {

						@Override
						public void run() {
							String remoteId = (String) imageView.getTag(imageView.getId());
							if (userName.equals(remoteId)) {
								AppLog.d2(TAG, "updateChatMuteViewWithRemoteNameAsync: remoteName=" + userName +
										" shouldNotify=" + shouldNotify +
										" thr=" + Thread.currentThread());
								// isMuted's result is stored in shouldNotify, so the icon is shown
								// when the user is muted.
								imageView.setVisibility(shouldNotify ? View.VISIBLE : View.INVISIBLE);
							}
						}
					});
				}
			}
		};

		// When already on the worker thread, the task runs inline instead of being queued behind
		// itself.
		if (WORKER_THREAD.getThreadId() == Process.myTid()) {
			task.run();
		}else{
			WORKER_HANDLER.post(task);
		}
	}


	/**
	 * Applies the difference instead of rewriting the table. Example: local rows {a, b} and server
	 * list [b, c] give muteExist [b] and needRemove [a]; c is bulk-inserted and a is deleted. A
	 * null or empty list deletes every row.
	 */
	public static void replaceMuteList(Context context, List<String> muteList) {
		if (muteList != null && muteList.size() > 0) {

			List<String> muteExist = new ArrayList<>();
			List<String> needRemove = new ArrayList<>();
			Cursor c = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String sessionId = c.getString(c.getColumnIndex(COLUMN_USERNAME));
					if (muteList.contains(sessionId)) {
						muteExist.add(sessionId);
					} else {
						needRemove.add(sessionId);
					}
				}
				c.close();
			}
			// This changes the caller's list, leaving only the names not yet stored.
			muteList.removeAll(muteExist);

			if (muteList.size() > 0) {
				ContentValues[] contents = new ContentValues[muteList.size()];
				for (int i = 0; i < muteList.size(); i++) {
					contents[i] = new ContentValues();
					contents[i].put(MessageNotifyFilter.COLUMN_USERNAME, muteList.get(i));
				}
				context.getContentResolver().bulkInsert(MessageNotifyFilter.CONTENT_URI, contents);
			}

			if (needRemove.size() > 0) {
				// Builds "username in (?,?,…)" with one placeholder per name; for two names this
				// gives "username in (?,?)".
				StringBuilder sb = new StringBuilder(MessageNotifyFilter.COLUMN_USERNAME).append(" in (");
				for (int i = 0; i < needRemove.size(); i++) {
					if (i != needRemove.size() - 1) {
						sb.append("?,");
					} else {
						sb.append("?)");
					}
				}
				String[] servers = new String[needRemove.size()];
				needRemove.toArray(servers);
				context.getContentResolver().delete(MessageNotifyFilter.CONTENT_URI, sb.toString(), servers);
			}
		} else {
			context.getContentResolver().delete(MessageNotifyFilter.CONTENT_URI, null, null);
		}
	}
}
