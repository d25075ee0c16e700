/*
 * Runs a sign-up screen that collects a username, a Chinese display name, a password typed twice
 * and an SMS verification code, then hands the new credentials back to its caller. Text watchers
 * recheck after every edit which fields are non-empty and enable the code-request and register
 * controls. The click handlers then run full validation, which toasts and shakes the first bad
 * field. Both requests sign the username with an MD5 key and call the remote user service. A
 * successful code request starts a 60-second countdown, and while it runs an SMS content observer
 * fills the code field automatically.
 */
package com.daldaren.yuntongxun.sdk.wizards;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.remote.demoHttp.UserEM;

import app.common.HashUtils;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.ToastUtils2;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BasicToolBarAppComapctActivity {

	private static final String TAG = "RegisterActivity";
	/**
	 * Set true only by a successful code request. The watcher requires it before registration can
	 * be enabled, so a typed code without a request keeps the register button disabled.
	 */
	private boolean codeSent;
	/**
	 * True while the resend countdown runs. It stops the watcher from re-enabling the request
	 * control and gates the SMS observer.
	 */
	private final AtomicBoolean countingDown = new AtomicBoolean(false);
	private boolean displayNameFilled;
	private EditText displayNameEditText;
	private boolean passwordAgainFilled;
	private EditText passwordAgainEditText;
	private boolean passwordFilled;
	private EditText passwordEditText;
	private Button registerButton;
	/**
	 * Read by finish(): it returns RESULT_OK with the stored username and password only after
	 * createUser succeeded.
	 */
	private boolean registered;
	private String resultPassword;
	private String resultUsername;

	private final Uri smsUri = Uri.parse("content://sms");
	private SmsObserver smsObserver;

	private boolean usernameFilled;
	private EditText usernameEditText;

	private boolean verifyCodeFilled;
	private EditText verifyCodeEditText;
	private TextView verifyCodeView;
	private TextView errorView;
	private WaitDialog waitDialog;
	/**
	 * In-flight guards, one per request, released only in that request's onComplete, so repeated
	 * taps send nothing new.
	 */
	private boolean sendingCode;
	private boolean registering;

	private static final int LONG_DELAY_MS = 1500;
	private static final int DELAY_MS = 1000;
	private static final int MIN_USERNAME_LENGTH = 11; // 用户名的最小长度
	private static final int VERIFY_CODE_LENGTH = 6; // 验证码长度
	private static final String DISPLAY_NAME_REGEX = "[\u4e00-\u9fa5]+"; // 昵称必须是中文
	private static final String VERIFY_CODE_REGEX = "[0-9]{6}"; // 验证码必须是数字

	/**
	 * Each validation group has one bit; FLAG_ALL is 1|2|4|8|16 = 0x1F, which selects all five
	 * groups.
	 */
	private static final int FLAG_USERNAME = 0x01;
	private static final int FLAG_DISPLAY_NAME = 0x01 << 0x01;
	private static final int FLAG_PASSWORD = 0x01 << 0x02;
	private static final int FLAG_PASSWORD_AGAIN = 0x01 << 0x03;
	private static final int FLAG_VERIFY_CODE = 0x01 << 0x04;
	private static final int FLAG_ALL = 0x1F; // 所有的验证位or起来的值


	/**
	 * Appended after a colon to the username and MD5-hashed to form the request key.
	 */
	public static final String SIGN_SALT = "YOUR_SIGN_SALT"; // 这是为了安全验证的salt
	private static final int COUNTDOWN_SECONDS = 60;
	public static final String USERNAME_EXTRA = "username";
	public static final String PASSWORD_EXTRA = "password";

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public int getTitleStringId() {
		return R.string.register_new_user;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResigterOfflineBroadcast(false);

		// bindViews must run first, because disableButtons and bindListeners both dereference the
		// view fields. The buttons stay disabled until a watcher enables them.
		bindViews();
		disableButtons();
		bindListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes a pending countdown tick restore the label and stop rescheduling
		// itself, instead of counting on.
		if (countingDown.get()) countingDown.set(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 监听短信以自动填入验证码
		smsObserver = new SmsObserver(new Handler(Looper.getMainLooper()));
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (smsObserver != null) getContentResolver().unregisterContentObserver(smsObserver);
	}

	private void bindListeners() {
		verifyCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVerifyCode();
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRegister();
			}
		});
		// Every field has its own watcher, but each one recomputes the state from all five fields,
		// so a single rule decides enablement.
		usernameEditText.addTextChangedListener(new InputWatcher());
		displayNameEditText.addTextChangedListener(new InputWatcher());
		passwordEditText.addTextChangedListener(new InputWatcher());
		passwordAgainEditText.addTextChangedListener(new InputWatcher());
		verifyCodeEditText.addTextChangedListener(new InputWatcher());
	}

	private void disableButtons() {
		verifyCodeView.setEnabled(false);
		registerButton.setEnabled(false);
	}


	/**
	 * Goes through the overridden finish so a result is always set.
	 */
	private void finishScreen() {
		finish();
	}

	@Override
	public void finish() {
		// Back navigation or a failed registration leaves registered false, which yields
		// RESULT_CANCELED with no extras.
		if (registered && !TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultPassword)) {
			Intent data = new Intent();
			data.putExtra(USERNAME_EXTRA, resultUsername);
			data.putExtra(PASSWORD_EXTRA, resultPassword);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	/**
	 * Checks only the groups whose bits are set, in a fixed order, and returns false at the first
	 * failure, so each call produces at most one toast and shake. With showErrorMsg false it only
	 * reports the result.
	 */
	private boolean validateFields(int fields, boolean showErrorMsg) {
		String username = usernameEditText.getText().toString();
		String displayName = displayNameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String passwordAgain = passwordAgainEditText.getText().toString();
		String verifyCode = verifyCodeEditText.getText().toString();
		
		if ((fields & FLAG_USERNAME) == FLAG_USERNAME) {
			if (TextUtils.isEmpty(username)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_username_empty));
					shakeView(usernameEditText);
				}
				return false;
			}
			// Only the length is checked, not the characters. For example, a 10-character username
			// fails and an 11-character one passes.
			if (username.length() < MIN_USERNAME_LENGTH) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_username_length));
					shakeView(usernameEditText);
				}
				return false;
			}
		}
		if ((fields & FLAG_DISPLAY_NAME) == FLAG_DISPLAY_NAME) {
			if (TextUtils.isEmpty(displayName)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_displayname_empty));
					shakeView(displayNameEditText);
				}
				return false;
			}
			// Pattern.matches needs the whole string inside the CJK range, so "张三" passes while
			// "张三a" or "张 三" fail.
			if (!Pattern.matches(DISPLAY_NAME_REGEX, displayName)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_displayname_not_chinese));
					shakeView(displayNameEditText);
				}
				return false;
			}
		}
		if ((fields & FLAG_PASSWORD) == FLAG_PASSWORD) {
			if (TextUtils.isEmpty(password)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_password_empty));
					shakeView(passwordEditText);
				}
				return false;
			}
			if (password.length() < 8) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_password_length));
					shakeView(passwordEditText);
				}
				return false;
			}
		}
		if ((fields & FLAG_PASSWORD_AGAIN) == FLAG_PASSWORD_AGAIN) {
			if (TextUtils.isEmpty(passwordAgain)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_password_again_empty));
					shakeView(passwordAgainEditText);
				}
				return false;
			}
			// The confirmation is compared with the password field even when FLAG_PASSWORD is not
			// in fields.
			if (!password.equals(passwordAgain)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_password_not_match));
					shakeView(passwordAgainEditText);
				}
				return false;
			}
		}
		if ((fields & FLAG_VERIFY_CODE) == FLAG_VERIFY_CODE) {
			if (TextUtils.isEmpty(verifyCode)) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_verifycode_empty));
					shakeView(verifyCodeEditText);
				}
				return false;
			}
			// Only the length is enforced here; digits are not checked, unlike VERIFY_CODE_REGEX
			// used by the observer.
			if (verifyCode.length() != VERIFY_CODE_LENGTH) {
				if (showErrorMsg) {
					showToast(getString(R.string.register_error_verifycode_length));
					shakeView(verifyCodeEditText);
				}
				return false;
			}
		}
		return true;
	}

	private void requestVerifyCode() {
		String key = "";
		// 先验证用户名和密码
		if (!validateFields(FLAG_USERNAME | FLAG_DISPLAY_NAME | FLAG_PASSWORD | FLAG_PASSWORD_AGAIN, true)) return;
		// The guard comes after validation, so a repeated tap during a request can still show
		// validation toasts but sends nothing.
		if(sendingCode) return;
		sendingCode = true;

		showWaitDialog(R.string.register_request_loading);
		final String username = usernameEditText.getText().toString();
		String temp = username + ":" + SIGN_SALT;
		try {
			// UTF-8 must be supported on every Java platform, so the catch only satisfies the
			// checked exception. If it were reached, the key would stay empty and the request
			// would still be sent.
			key = HashUtils.toHexString(HashUtils.md5(temp.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			AppLog.errorWithTrace("", "", e);
		}
		UserEM.RegisterRequest request = new UserEM.RegisterRequest();
		request.username = username.toString();
		request.key = key;
		UserEM.getVerifyCode(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
				ToastUtils2.show(RegisterActivity.this, R.string.register_request_verifycode_send_success, Toast.LENGTH_SHORT);
				// Changing codeSent does not rerun the watcher, so the register button only
				// reflects it on the next edit.
				codeSent = true;
				startCountdown();
			}

			@Override
			public void onFailure(int errorCode) {
				codeSent = false;
				if (errorCode == 400)
					ToastUtils2.show(RegisterActivity.this, R.string.register_request_register_failed, Toast.LENGTH_SHORT);
				else ToastUtils2.show(RegisterActivity.this, R.string.register_error_server_register_failed, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(int errorCode, String json) {
				// Hiding the dialog and releasing the guard happen only here.
				hideWaitDialog();
				sendingCode = false;
			}
		});
	}

	private void submitRegister() {
		String key = "";
		// Every group must pass, including the six-character code length.
		if (!validateFields(FLAG_ALL, true)) return;

		final String username = usernameEditText.getText().toString();
		final String displayName = displayNameEditText.getText().toString();
		final String password = passwordEditText.getText().toString();
		final String verifyCode = verifyCodeEditText.getText().toString();
		if (registering) return;
		registering = true;

		showWaitDialog(R.string.register_request_loading);

		final String temp = username + ":" + SIGN_SALT;
		try {
			key = HashUtils.toHexString(HashUtils.md5(temp.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			AppLog.errorWithTrace("", "", e);
		}

		UserEM.RegisterRequest request = new UserEM.RegisterRequest();
		request.username = username.toString();
		request.displayName = displayName.toString();
		request.password = password.toString();
		request.verifyCode = verifyCode.toString();
		request.key = key;
		UserEM.getInstance().createUser(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
				registered = true;
				// The result is re-read from the fields when the request succeeds, not taken from
				// the values captured at submit time.
				resultUsername = usernameEditText.getText().toString();
				resultPassword = passwordEditText.getText().toString();
				finishScreen();
			}

			@Override
			public void onFailure(int errorCode) {
				if (errorCode == 400)
					ToastUtils2.show(RegisterActivity.this, R.string.register_request_verifycode_send_failed, Toast.LENGTH_SHORT);
				else ToastUtils2.show(RegisterActivity.this, R.string.register_error_server_register_failed, Toast.LENGTH_SHORT);
				// Clearing the result makes a later finish report cancellation.
				registered = false;
				resultUsername = null;
				resultPassword = null;
			}

			@Override
			public void onComplete(int errorCode, String json) {
				hideWaitDialog();
				registering = false;
			}
		});
	}

	private void bindViews() {
		usernameEditText = (EditText) findViewById(R.id.et_username);
		displayNameEditText = (EditText) findViewById(R.id.et_displayname);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		passwordAgainEditText = (EditText) findViewById(R.id.et_password_ag);
		verifyCodeEditText = (EditText) findViewById(R.id.et_verifycode);
		verifyCodeView = (TextView) findViewById(R.id.getVerifyCodeTxt);
		registerButton = (Button) findViewById(R.id.btn_register);
		errorView = (TextView) findViewById(R.id.tv_error);
	}

	private void shakeView(View view) {
		// Moves 0 to 10 pixels along x. CycleInterpolator(7) over 1000 ms turns this into seven
		// back-and-forth swings in one second.
		TranslateAnimation translate = new TranslateAnimation(0, 10, 0, 0);
		translate.setInterpolator(new CycleInterpolator(7));
		translate.setDuration(1000);
		view.startAnimation(translate);
	}

	private void showToast(final String msg) {
		ToastUtils2.show(this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * The label shows 60 at once. Each 1000 ms tick decrements the count, so the first tick shows
	 * 59. On the sixtieth tick the count reaches 0 and the control is re-enabled, about 60 seconds
	 * after the start. The same Runnable reposts itself on the view, so it runs on the UI thread.
	 */
	private void startCountdown() {
		verifyCodeView.setEnabled(false);
		verifyCodeView.setText(getString(R.string.register_get_verifycode_with_seconds, COUNTDOWN_SECONDS));
		final AtomicInteger countdown = new AtomicInteger(COUNTDOWN_SECONDS);
		countingDown.set(true);
		verifyCodeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag was cleared from outside, for example in onDestroy, so the loop ends by
				// resetting the label.
				if (!countingDown.get()) {
					verifyCodeView.setText(R.string.register_get_verifycode);
					verifyCodeView.setEnabled(true);
				} else {
					int curr = countdown.decrementAndGet();
					AppLog.d2(TAG, "Count down task: curr=" + curr);
					if (curr > 0) {
						verifyCodeView.setText(getString(R.string.register_get_verifycode_with_seconds, curr));
						verifyCodeView.postDelayed(this, DELAY_MS);
					} else {
						countingDown.set(false);
						verifyCodeView.setText(R.string.register_get_verifycode);
						verifyCodeView.setEnabled(true);
					}
				}
			}
		}, DELAY_MS);
	}

	public class InputWatcher implements TextWatcher {
		private InputWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The callback arguments are ignored; all fields are reread on each change, whichever
			// field fired.
			usernameFilled = !TextUtils.isEmpty(usernameEditText.getText().toString());
			displayNameFilled = !TextUtils.isEmpty(displayNameEditText.getText().toString());
			passwordFilled = !TextUtils.isEmpty(passwordEditText.getText().toString());
			passwordAgainFilled = !TextUtils.isEmpty(passwordAgainEditText.getText().toString());
			verifyCodeFilled = !TextUtils.isEmpty(verifyCodeEditText.getText().toString()) && codeSent;
			boolean enableSend = usernameFilled && displayNameFilled && passwordFilled && passwordAgainFilled;
			// While the countdown runs the request control is left alone, so edits cannot
			// re-enable it early.
			if (verifyCodeView.isEnabled() != enableSend && !countingDown.get()) {
				verifyCodeView.setEnabled(enableSend);
			}
			// Registration needs the four send conditions plus a non-empty code and codeSent.
			// Format checks are deferred to the click.
			boolean enableRegister = enableSend && verifyCodeFilled;
			if (registerButton.isEnabled() != enableRegister) {
				registerButton.setEnabled(enableRegister);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}


	public class SmsObserver extends ContentObserver {
		private static final String TAG = "RegisterActivity#SmsObserver";
		private final String BODY_COLUMN = "body";
		private final String TYPE_COLUMN = "type";
		private final String DATE_COLUMN = "date";
		private final int MESSAGE_TYPE_INBOX = 1<<0;

		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean filter) {
			// Auto-fill runs only when the code field is empty and the countdown is active. A
			// typed code is never overwritten, and messages outside a request window are ignored.
			String verifyCode = verifyCodeEditText.getText().toString();
			if (TextUtils.isEmpty(verifyCode) && countingDown.get()) {
				Cursor cr = null;
				try {
					// Selects inbox messages (type 1) whose date is later than now minus 60000 ms,
					// newest first. For example, at now = 1000060000 the filter is date >
					// 1000000000.
					cr = getContentResolver().query(smsUri,
							new String[]{BODY_COLUMN},               // 取得短信内容
							TYPE_COLUMN + "=? AND " + DATE_COLUMN + ">" + (System.currentTimeMillis() - COUNTDOWN_SECONDS * 1000), // 1 代表接收的消息 &在default{now(millis) - 60s}内部
							new String[]{String.valueOf(MESSAGE_TYPE_INBOX)},  // 查询类型
							DATE_COLUMN + " DESC");                   // 以时间排序
					if (cr != null) {
						// find() takes the first run of six consecutive digits anywhere in the
						// body, so "code 1234567" yields "123456". The loop stops at the newest
						// message that matches.
						Pattern pat = Pattern.compile(VERIFY_CODE_REGEX);
						for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
							String messages = cr.getString(0);
							if (!TextUtils.isEmpty(messages)) {
								AppLog.d2(TAG, "Watching sms msg");
								Matcher matcher = pat.matcher(messages);
								if (matcher.find()) {
									String code = matcher.group();
									if (!TextUtils.isEmpty(code)) {
										AppLog.d2(TAG, "Got our verifycode");
										// setText fires the watchers, which may then enable the
										// register button without any typing.
										verifyCodeEditText.setText(code);
										verifyCodeEditText.requestFocus();
										break;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					AppLog.errorWithTrace("", "", e);
				} finally {
					try {
						// The cursor is closed in finally. Errors from the query or from close are
						// logged and swallowed, leaving the field unchanged.
						if (cr != null) cr.close();
					} catch (Exception e) {
						AppLog.errorWithTrace("", "", e);
					}
				}
			}
		}
	}
}
