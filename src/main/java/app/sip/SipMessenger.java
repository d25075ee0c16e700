/*
 * Sends SIP instant messages from the current account on the SipManager2 handler thread. The
 * public methods check for a current account, a valid SIP URI and a non-empty MIME type and
 * content. They then queue the send and return true, or log and return false, so true means
 * queued, not delivered. Each delivery creates a temporary Buddy for the target URI, encrypts the
 * body with SipEncryptor, adds an x-msgid header and an optional x-at header, sends, and deletes
 * the wrapper objects. The cache variant first records cancel ids and stores some message types in
 * the database.
 */
package app.sip;

import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.entity.MessageCache;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.commonlib.codec.ContactActionUtil;
import app.util.AppLog;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;

public class SipMessenger {
	private static final String TAG = "SipMessenger";
	private static SipMessenger instance;

	private SipMessenger() {
	}

	public static SipMessenger getInstance() {
		if (instance == null) {
			instance = new SipMessenger();
		}

		return instance;
	}

	/**
	 * Runs on the handler thread. The body is encrypted before the try block, so an exception from
	 * encrypt escapes this method without reaching the catch below.
	 */
	private void deliverMessage(String params, SipAccount current, String x_msgid, String to, String mimeType, String content, long messageId, String x_msgAt) {
		AppLog.i2(TAG, "sendMessage mimeType:"+mimeType+" x_msgid:"+x_msgid+",content:"+content);

		Buddy buddy = new Buddy();
		BuddyConfig cfg = new BuddyConfig();
		SendInstantMessageParam prm = new SendInstantMessageParam();

		String content2 = SipEncryptor.encrypt(content);

		try {
			// Configure buddy's URI.
			cfg.setUri(to);

			// Create the buddy.
			buddy.create(current, cfg);

			prm.setContentType(mimeType);
			prm.setContent(content2);

			// params is parsed into the message's user data. For example, "42" becomes 42, while a
			// non-numeric value throws NumberFormatException, which the catch logs, and nothing is
			// sent.
			prm.setUserData(new SipUserData(Long.parseLong(params), true));

			SipTxOption tx = prm.getTxOption();
			SipHeaderVector headers = tx.getHeaders();
			SipHeader x_msid_header = new SipHeader();
			x_msid_header.setHName("x-msgid");
			x_msid_header.setHValue(x_msgid);
			headers.add(x_msid_header);

			// x-at is added only when x_msgAt is non-empty; a null value counts as empty.
			if (!TextUtils.isEmpty(x_msgAt)) {
				SipHeader x_at_header = new SipHeader();
				x_at_header.setHName("x-at");
				x_at_header.setHValue(x_msgAt);
				headers.add(x_at_header);
			}

			// The extended header vector is written back with setHeaders and setTxOption, so the
			// added headers reach the send param.
			tx.setHeaders(headers);
			prm.setTxOption(tx);
				buddy.sendInstantMessage(prm);
		} catch (Throwable e) {
			AppLog.e2(TAG,"send Message failed."+e);
		} finally {
			// we have to delete objects ourselves.
			prm.delete();
			buddy.delete();
			cfg.delete();
		}
	}

	private void deliverMessageWithCache(SipAccount current, String x_msgid, String to, String mimeType, String content, long messageId, String x_msgAt) {
		AppLog.i2(TAG, "sendMessage to:"+to+" mimeType:"+mimeType+" messageId:"+messageId+" x_msgid:"+x_msgid+"\nbody:"+content);

		Buddy buddy = new Buddy();
		BuddyConfig cfg = new BuddyConfig();
		SendInstantMessageParam prm = new SendInstantMessageParam();
		try{

			// Cancel messages register messageId with the app before sending, whether or not the
			// send later succeeds.
			if ("text/cancel".equals(mimeType)) {
				MyApplication.getApp().addCancelHashcode(messageId);
			}

			// For these four types the body is looked up in the message cache by body, the
			// target's section id and the current username. A new entry is cached under messageId
			// only when none exists, so resending the same body adds no duplicate.
			if ("text/webNative".equals(mimeType) || "text/receiptResponse".equals(mimeType) || "text/api".equals(mimeType) || "text/emojiReply".equals(mimeType)) {
				String value = content;
				String sectionId = ContactActionUtil.getSectionId(to);

				MessageCache messageCache = MyApplication.getApp().getRoomDatabase().messageCacheDao().findByBodyReceiverUsername(value, sectionId, SipProfile.getCurrentAccountUsername());

				if(messageCache==null){
					messageCache = new MessageCache(messageId, sectionId, value, mimeType);
					MyApplication.getApp().cacheMessage(messageId, messageCache);
				}
			}

			// This runs inside the try block, so a failure here, unlike in deliverMessage, is
			// logged and the wrappers are still freed.
			String content2 = SipEncryptor.encrypt(content);


				// Configure buddy's URI.
				cfg.setUri(to);

				// Create the buddy.
				buddy.create(current, cfg);

				prm.setContentType(mimeType);
				prm.setContent(content2);

				// Here the user data is messageId itself, not a parsed string.
				prm.setUserData(new SipUserData(messageId,true));

				SipTxOption tx = prm.getTxOption();
				SipHeaderVector headers = tx.getHeaders();
				SipHeader x_msid_header = new SipHeader();
				x_msid_header.setHName("x-msgid");
				x_msid_header.setHValue(x_msgid);
				headers.add(x_msid_header);
				if (!TextUtils.isEmpty(x_msgAt)) {
					SipHeader x_at_header = new SipHeader();
					x_at_header.setHName("x-at");
					x_at_header.setHValue(x_msgAt);
					headers.add(x_at_header);
				}

				tx.setHeaders(headers);
				prm.setTxOption(tx);
				buddy.sendInstantMessage(prm);
		} catch (Throwable e) {
			AppLog.e2(TAG,"send Message failed."+e);
		} finally {
			// we have to delete objects ourselves.
			prm.delete();
			buddy.delete();
			cfg.delete();
		}
	}

	public boolean sendMessage(final String params, final String toUri, String x_msgid, final String mimeType, final String content, final long messageId, final String x_msgAt) {
		final SipAccount current = SipAccountMgr.getInstance().getCurrentAccount();
		// Every check runs on the caller's thread. Only the delivery runs later on the handler
		// thread.
		if (current != null && ContactActionUtil.isValidSipUri(toUri) && ! TextUtils.isEmpty(mimeType) && ! TextUtils.isEmpty(content)) {
			SipManager2.getInstance().postToHandler(new Runnable() {
				@Override
				public void run() {
					deliverMessage(params, current, x_msgid, toUri, mimeType, content, messageId, x_msgAt);
				}
			});
			return true;
		} else {
			AppLog.e2(TAG, "send params not valid. uri:"+toUri+" mimeType:"+mimeType+" content:"+content);
			return false;
		}
	}

	public boolean sendMessageToUri(final String toUri, String x_msgid, final String mimeType, final String content, final long messageId,final String x_msgAt) {
		final SipAccount current = SipAccountMgr.getInstance().getCurrentAccount();
		if (current != null && ContactActionUtil.isValidSipUri(toUri) && ! TextUtils.isEmpty(mimeType) && ! TextUtils.isEmpty(content)) {
			SipManager2.getInstance().postToHandler(new Runnable() {
				@Override
				public void run() {

					deliverMessageWithCache(current, x_msgid, toUri, mimeType, content, messageId, x_msgAt);
				}
			});
			return true;
		} else {
			AppLog.e2(TAG, "send params not valid. uri:"+toUri+" mimeType:"+mimeType+" content:"+content);
			return false;
		}
	}
}
