/*
 * Activity that sends one plain-text message taken from its launching intent and then finishes.
 * onCreate requires a non-empty phone number and content, then reads the contact name, loads the
 * active SIP profile, builds the peer SIP URI from that profile and the number, and broadcasts a
 * text/plain MessageEntity. The getters cache the number and content in fields, and both paths
 * through onCreate end in finish().
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.os.Bundle;
import android.text.TextUtils;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.commonlib.codec.ContactActionUtil;
import app.util.AppLog;
import app.lib.common.core.util.IntentNumberUtils;

public class MessageSendApi extends BasicAppComapctActivity{

	private static final String TAG = "MessageSendApi";
	public static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_NAME = "name";
	private String contactName = null;
	private String phoneNumber = null;
	private String content = null;
	private SipProfile sipProfile = null;

	/**
	 * Relies on sipProfile and phoneNumber having been set by the earlier steps in onCreate, and
	 * finishes right after handing the message to the broadcast.
	 */
	private void sendMessage() {
		String peerSipUri = ContactActionUtil.buildSipUri(sipProfile, phoneNumber);
		HttpMessageUtils.sendMessageEntityBroadcast(this,new MessageEntity("text/plain", content, peerSipUri));
		finish();
	}

	private void loadActiveProfile(){
		this.sipProfile = SipProfile.getActiveProfile();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number is checked first. A missing content extra is turned into an empty string, so
		// it fails this check the same way an empty one does.
		if(TextUtils.isEmpty(getPhoneNumber()) || TextUtils.isEmpty(getContent())){
			AppLog.e2(TAG, "No number detected for : "+getIntent().getAction());
			finish();
			return;
		}
		readContactName();
		loadActiveProfile();
		sendMessage();
	}

	public void readContactName(){
		this.contactName = getIntent().getStringExtra(EXTRA_NAME);
		AppLog.d2(TAG, "content: "+this.content);
	}

	public String getContent(){
		this.content = getIntent().getStringExtra(EXTRA_CONTENT);
		if(this.content == null){
			this.content = "";
		}
		AppLog.d2(TAG, "content: "+this.content);
		return this.content;
	}

	public String getPhoneNumber() {

		// The number is resolved from the intent only on the first call. Later calls return the
		// cached value and only log it.
		if (phoneNumber == null) {
			this.phoneNumber = IntentNumberUtils.getNumber(getIntent(), this);
		}else{
			AppLog.d2(TAG, "phoneNumber: "+phoneNumber);
		}
		return phoneNumber;
	}

}
