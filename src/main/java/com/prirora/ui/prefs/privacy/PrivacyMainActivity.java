/*
 * Shows the privacy settings screen. It has a checkbox that turns the lock pattern on and off, a
 * row for choosing a new pattern, and a right-swipe gesture that closes the screen. The activity
 * adds one PrivacyFragment to its root view and keeps a reference to it. The fragment reads and
 * writes the "privacy_turn_on_lock_pattern" flag through SettingsHelper. Checking the box opens
 * the pattern screen with the flag reset to false. The result comes back to the activity's
 * onActivityResult, which through PrivacySettingsUtils either stores the flag as true or unchecks
 * the box again.
 */
package com.prirora.ui.prefs.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;
import com.prirora.app.CloudApplicationLike;

import app.privacy.lock.PrivacySettingsUtils;
import app.ui.velocity.VelocityTrackerUtils;
import app.util.AppLog;
import app.util.SettingsHelper;

public class PrivacyMainActivity extends BasicToolBarAppComapctActivity {

	private final static String TAG = "PrivacyMainActivity";
	private final static boolean DEBUG = true;

	/**
	 * Set in onCreate and used by the result callbacks, so it must point at the attached fragment
	 * before a pattern result arrives.
	 */
	private PrivacyFragment fragment;


	public static  class PrivacyFragment extends BasicNoToolBarFragment implements View.OnTouchListener{

		private CheckBox turnOnPatternCheckBox;
		private View patternChooseLayout;
		private SettingsHelper prefs;
		private View turnOnPatternLayout;
		/**
		 * Created when the fragment is constructed, so it already exists when onCreateView
		 * attaches it to the pattern row.
		 */
		private View.OnClickListener patternClickListener = new PrivacyPatternClickListener(this);
		/**
		 * Raw screen X of the latest move and, below, of the first touch, in pixels; their
		 * difference is the swipe distance.
		 */
		private float currentX;
		private float downX;

		public static PrivacyFragment newInstance() {
			return new PrivacyFragment();
		}

		/**
		 * Called after the pattern screen reports success; in the shown code this is the only path
		 * that leaves the flag true after the box is checked.
		 */
		public void enablePatternLock() {
			prefs.putBoolean("privacy_turn_on_lock_pattern", true);
		}

		/**
		 * Changing the box fires its checked-change listener, so unchecking here also writes false
		 * to the flag and hides the pattern row.
		 */
		public void setPatternChecked(boolean isChecked) {
			turnOnPatternCheckBox.setChecked(isChecked);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			View view = inflater.inflate(R.layout.privacy_settings, null);
			turnOnPatternCheckBox = (CheckBox)view.findViewById(R.id.privacy_turn_on_pattern_chckbox);
			turnOnPatternLayout = view.findViewById(R.id.privacy_turn_on_pattern_layout);
			patternChooseLayout = view.findViewById(R.id.privacy_pattern_choose_layout);
			prefs = SettingsHelper.getInstance(this.getActivity());
			// The box is set from the stored flag before the listener is attached, so restoring
			// the saved state does not open the pattern screen.
			boolean isLockPatternTurnOn = this.prefs.getBoolean("privacy_turn_on_lock_pattern", false);
			turnOnPatternCheckBox.setChecked(isLockPatternTurnOn);
			updatePatternVisibility(isLockPatternTurnOn);
			turnOnPatternCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					prefs.putBoolean("privacy_turn_on_lock_pattern", isChecked);
					updatePatternVisibility(isChecked);
					if (isChecked) {
						// The flag is cleared again before the pattern screen opens, so it stays
						// false unless the user confirms a pattern; the choose row stays visible
						// from the call above.
						prefs.putBoolean("privacy_turn_on_lock_pattern", false);
						//打开锁屏
						PrivacySettingsUtils.startLockPatternActivity(getActivity(), true);
					}
				}
			});
			View appcompactView = view.findViewById(R.id.privacy_settings_layout);
			appcompactView.setOnTouchListener(this);
			return view;
		}

		/**
		 * When the pattern is on and a stored pattern string exists, marks the application as
		 * pattern-unlocked before showing the choose row. When off, the row is hidden and its
		 * click listener removed so it cannot be clicked.
		 */
		private void updatePatternVisibility(boolean isChecked) {
            if (isChecked) {
                String pstr = this.prefs.getString("privacy_pattern_pwd");
                if (!TextUtils.isEmpty(pstr)) {
                    CloudApplicationLike.getInstance().patternUnlocked(true);
                }
                patternChooseLayout.setVisibility(View.VISIBLE);
                patternChooseLayout.setOnClickListener(patternClickListener);
            } else {
                patternChooseLayout.setVisibility(View.GONE);
                patternChooseLayout.setOnClickListener(null);
            }
        }

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event feeds the velocity tracker, so the horizontal speed read on moves
			// reflects the whole gesture.
			VelocityTrackerUtils.addMovement(event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					currentX = event.getRawX();

					int offsetX = (int)(currentX - downX);
					int speed = VelocityTrackerUtils.getHorizontalSpeed();
					// Closes the screen on a fast right swipe. With a down at x=100 and a move to
					// x=300 the offset is 200, and with a speed of 250 both limits (150 and 200)
					// are passed, so the activity finishes with a left-to-right slide. A leftward
					// swipe gives a negative offset and never closes.
					if (offsetX > 150 && speed > 200) {
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
					break;
				case MotionEvent.ACTION_UP:
					VelocityTrackerUtils.release();
					break;
			}
			// Returns true for every event so this view keeps receiving the moves and the up of
			// the same gesture.
			return true;
		}
	}



	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public int getTitleStringId() {
		return R.string.privacy_settings;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DEBUG) {
			AppLog.d2(TAG, "onActivityResult[requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data + "]");
		}
		// PrivacySettingsUtils decides from the codes which callback runs. On cancel the box is
		// unchecked, which through its listener stores false and hides the row; on confirm the
		// flag is stored as true.
		PrivacySettingsUtils.handlePatternResult(requestCode, resultCode, data,
				new PrivacySettingsUtils.PatternResultCallback() {

					@Override
					public void onCancelled() {
						AppLog.d2(TAG, "onCanceled()");
						fragment.setPatternChecked(false);
					}

					@Override
					public void onConfirmed() {
						AppLog.d2(TAG, "onOk()");
						fragment.enablePatternLock();

					}
				});
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm= this.getSupportFragmentManager();  
		// The fragment is added only when none was restored into the root view.
		fragment = (PrivacyFragment) fm.findFragmentById(R.id.root);
		if (fragment == null) {
			FragmentTransaction ft = fm.beginTransaction();  
			fragment = PrivacyFragment.newInstance() ;  
			ft.add(R.id.root, fragment);  
			ft.commit();  
		}
	}



}
