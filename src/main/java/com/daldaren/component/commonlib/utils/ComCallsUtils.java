/*
 * Starts a call by broadcasting ACTION_MAKE_CALL_WITH_OPTIONS inside the app, after a static rate
 * limit and checks of network, login state and GPRS/EDGE bearer. makeCall builds a short-lived
 * instance only to read the login state through getCallState, while lastCallTime is shared by
 * every caller.
 */
package com.daldaren.component.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.sipapi.SipManager;

import app.common.util.ServiceProvider;
import app.util.AppLog;
import app.util.SettingsHelper;

import java.util.HashMap;
import java.util.Map;

public class ComCallsUtils {
	private static final String TAG = "ComCallsUtils";
	private static final long CALL_INTERVAL_MS = 3000;			// ms, minimum interval between two calls
	private static long lastCallTime = 0;

	public Context context;

	public ComCallsUtils(Context context) {
		this.context = context;
	}

	/**
	 * Makes a call; repeated calls within the minimum interval are ignored.
	 */
	public static void makeCall(final String callNum, Context context, Bundle extraData) {
		AppLog.d2(TAG, "Make a call->>>>callee=" + callNum);
		long now = System.currentTimeMillis();
		// Calls at most CALL_INTERVAL_MS apart are dropped, and a dropped call still moves
		// lastCallTime: with calls at 0, 2000 and 4000 ms, the second is ignored and restarts the
		// window, so the third, 2000 ms later, is ignored too.
		if ((now - lastCallTime) <= CALL_INTERVAL_MS)
		{
			AppLog.w(TAG, String.format("Make the call within %d ms, ignore it!", CALL_INTERVAL_MS));
			lastCallTime = now;
			return;
		}

		ComCallsUtils mComCallsUtils;
		// The time is recorded before the null check, so a call with a null context still starts
		// the interval.
		lastCallTime = now;

		if (null != context) {
			mComCallsUtils = new ComCallsUtils(context);
		} else {
			AppLog.w(TAG, "Make the call with a NULL context, ignore it!");
			return;
		}
		StringBuilder notUseOutgoingChooserStringBuilder = new StringBuilder();
		notUseOutgoingChooserStringBuilder
				.append("No need to start OutgoingChooser Activity for the reason that \n");
		final boolean isNetworkConnected = SettingsHelper.getInstance(context).isNetworkConnected();
		final ComCallsUtils.CallState callState = mComCallsUtils.getCallState();
		final boolean isGprsOrEdge = ConnectivityManagerWrap.isGprsOrEdge(context);

		// When connected, the call is sent only if logged in and not on GPRS/EDGE; in every other
		// connected case nothing is sent.
		if (isNetworkConnected) {

			// Edge/GPRS filter, resume the call immediately!
			if (callState.loggedIn) {
				Map<String, String> kvValues = new HashMap<String, String>();
				if (!isGprsOrEdge) {
					String option = "direct call";
					kvValues.put("type", option);
					AppLog.d2(TAG, notUseOutgoingChooserStringBuilder.append("Everything is Okey and make the direct call now~").toString());
					sendCallBroadcast(context, callNum, extraData);
				}
			}
		} else {

			AppLog.d2(TAG, notUseOutgoingChooserStringBuilder
					.append("No available network!").toString());
			// With no network the call is broadcast anyway, with no login or bearer check.
			sendCallBroadcast(context, callNum, extraData);
		}
	}

	private CallState getCallState() {
		final ComCallsUtils.CallState callState = new ComCallsUtils.CallState();
		// Logged in means the account manager reports exactly LoginStatus.SUCCESS.
		callState.loggedIn = ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS;
		return callState;
	}

	public class CallState {

		public boolean loggedIn;

		private CallState() {
		}
	}

	/**
	 * Callee and the caller's options bundle travel as extras; setting the package keeps the
	 * broadcast inside this app.
	 */
	private static void sendCallBroadcast(Context context, String callNum, Bundle extraData) {
		Intent callIntent = new Intent(SipManager.ACTION_MAKE_CALL_WITH_OPTIONS);
		callIntent.putExtra("callee", callNum);
		callIntent.putExtra("options", extraData);
		callIntent.setPackage(context.getPackageName());
		context.sendBroadcast(callIntent);
	}
}
