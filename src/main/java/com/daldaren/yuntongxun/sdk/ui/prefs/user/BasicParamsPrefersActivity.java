/*
 * Settings screen for call recording, earpiece playback, live-video decoding and video recording
 * quality. onCreate finds the widgets, then loadSets fills them from CoreConfig, IMPluginManager
 * and SettingsHelper; onDestroy writes three of the check boxes back through saveSets. Video
 * quality is instead picked in a single-choice dialog and stored at once. A fast rightward swipe
 * on the root layout, checked in onTouch, closes the screen.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import app.util.SettingsHelper;
import app.config5.CommonConfig;
import app.ui.velocity.VelocityTrackerUtils;

import java.util.HashMap;

public class BasicParamsPrefersActivity extends BasicToolBarAppComapctActivity implements View.OnTouchListener,
		View.OnClickListener {

	private static final String TAG = "BasicParamsPrefersActivity";

	public HashMap<String, Boolean> preferenceValues;

	public CheckBox autoRecordCallsCheckBox;

	public CheckBox audioImplementationCheckBox;
	
	public CheckBox displayIconInStatusBarCheckBox;

	/**
	 * 听筒播放
	 */
	public CheckBox audioPlayEarpieceCheckBox;

	/**
	 * Switcher的控件
	 */
	public CheckBox liveCodecSwitcher;

	/**
	 * Desc
	 */
	public TextView liveCodecSwitcherDesc;

	/**
	 * 视频录制质量
	 */
	public TextView videoRecordQualityText;

	/**
	 * 视频录制质量设置布局
	 */
	public View videoRecordQualityRootLayout;

	public BasicParamsPrefersActivity() {
		this.preferenceValues = new HashMap<String, Boolean>();
	}

	/**
	 * onCreate runs this before loadSets, which reads the check boxes found here. The
	 * auto-download layout also gets this activity as click listener, but onClick only acts on the
	 * quality layout.
	 */
	private void initViews() {
		this.autoRecordCallsCheckBox = (CheckBox) findViewById(R.id.auto_record_calls_chckbox);
		this.displayIconInStatusBarCheckBox = (CheckBox) findViewById(R.id.display_icon_in_status_bar_chckbox);
		this.audioImplementationCheckBox = (CheckBox) findViewById(R.id.audio_implementation_chckbox);
		this.audioPlayEarpieceCheckBox = (CheckBox) findViewById(R.id.audio_play_earpiece_chckbox);
		this.liveCodecSwitcher = (CheckBox) findViewById(R.id.live_codec_switcher);
		this.liveCodecSwitcherDesc = (TextView) findViewById(R.id.live_codec_switcher_desc);
		// 视频录制质量，默认普通
		this.videoRecordQualityRootLayout = findViewById(R.id.video_record_quality_root_layout);
		
		findViewById(R.id.video_auto_download_root_layout).setOnClickListener(this);
		videoRecordQualityRootLayout.setOnClickListener(this);
		// Touches on the root layout go to onTouch, which closes the screen on a fast rightward
		// swipe.
		findViewById(R.id.basic_parameters_preferences_layout).setOnTouchListener(this);

	}

	private void applyDefaults() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.basic_parameters_preferences;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_record_quality_root_layout) {
			showVideoRecordQualityDialog();
		}
	}

	private void showVideoRecordQualityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.video_record_quality);
		final String[] qualityNames = getResources().getStringArray(R.array.video_record_quality_array);
		String quality = SettingsHelper.getInstance(this, CommonConfig.ImPrefs.INSTANCE)
				.getString(CommonConfig.ImPrefs.VIDEO_RECORD_QUALITY);
		// Maps the stored value to a dialog row: high is 0, normal 1, low 2. Any other value,
		// including none stored, falls back to row 1, so normal is preselected.
		int checkedIndex = 0;
		if (CommonConfig.ImPrefs.VIDEO_QUALITY_HIGH.equals(quality)) {
			checkedIndex = 0;
		} else if (CommonConfig.ImPrefs.VIDEO_QUALITY_NORMAL.equals(quality)) {
			checkedIndex = 1;
		} else if (CommonConfig.ImPrefs.VIDEO_QUALITY_LOW.equals(quality)) {
			checkedIndex = 2;
		} else {
			checkedIndex = 1;
		}
		builder.setSingleChoiceItems(R.array.video_record_quality_array, checkedIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reverse of the mapping above; a row outside 0 to 2 keeps normal. The
						// choice is stored right away rather than in saveSets.
						String quality = CommonConfig.ImPrefs.VIDEO_QUALITY_NORMAL;
						switch (which) {
						case 0:
							quality = CommonConfig.ImPrefs.VIDEO_QUALITY_HIGH;
							break;
						case 1:
							quality = CommonConfig.ImPrefs.VIDEO_QUALITY_NORMAL;
							break;
						case 2:
							quality = CommonConfig.ImPrefs.VIDEO_QUALITY_LOW;
							break;
						}
						SettingsHelper.getInstance(BasicParamsPrefersActivity.this, CommonConfig.ImPrefs.INSTANCE).putString(
								CommonConfig.ImPrefs.VIDEO_RECORD_QUALITY, quality);
						// The guard skips the label update when no label view is set or the row
						// has no name in the array.
						if (videoRecordQualityText != null && qualityNames != null && qualityNames.length > which) {
							videoRecordQualityText.setText(qualityNames[which]);
						}
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadSets();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Check box changes are written only here, after the base class teardown.
		saveSets();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void loadSets() {
		autoRecordCallsCheckBox.setChecked(CoreConfig.Common.isAutoRecorderCall());

		audioPlayEarpieceCheckBox.setChecked(IMPluginManager.getInstance(getContext()).isEarpieceMode());
		
		// The check box means software decoding, the inverse of the stored hardware flag, so a
		// stored true leaves it unchecked. The listener is attached after setChecked, so the first
		// description is set by hand below.
		final boolean softwareDecode = !SettingsHelper.getInstance(this, CommonConfig.LiveVideoPrefs.INSTANCE)
				.getBoolean(CommonConfig.LiveVideoPrefs.LIVE_DECODE_HARDCODE);
		liveCodecSwitcher.setChecked(softwareDecode);
		liveCodecSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				liveCodecSwitcherDesc
						.setText(!isChecked ? R.string.live_decode_hardware : R.string.live_decode_software);
			}
		});
		liveCodecSwitcherDesc.setText(softwareDecode ? R.string.live_decode_software : R.string.live_decode_hardware);
		applyDefaults();
	}
	
	private void saveSets() {
		CoreConfig.Common.setAutoRecorderCall(autoRecordCallsCheckBox.isChecked());
		IMPluginManager.getInstance(this).setEarpieceMode(audioPlayEarpieceCheckBox.isChecked());
		// Negated again on save: a checked box stores false for the hardware flag.
		SettingsHelper.getInstance(this, CommonConfig.LiveVideoPrefs.INSTANCE)
				.putBoolean(CommonConfig.LiveVideoPrefs.LIVE_DECODE_HARDCODE, !liveCodecSwitcher.isChecked());

	}

	/**
	 * Raw screen X of the press and of the latest move, used to measure the swipe distance.
	 */
	private float touchDownX, touchLastX;

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		// Every event feeds the velocity tracker. On a move the screen closes once the finger is
		// more than 150 px right of where it went down and the horizontal speed reported by
		// VelocityTrackerUtils exceeds 200; for example, down at 100 and now at 300 gives a delta
		// of 200, enough if the speed is 250. Leftward moves give a negative delta and never
		// close.
		VelocityTrackerUtils.addMovement(evt);

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = evt.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			touchLastX = evt.getRawX();
			int deltaX = (int) (touchLastX - touchDownX);
			int aveV = VelocityTrackerUtils.getHorizontalSpeed();
			if (deltaX > 150 && aveV > 200) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			break;
		case MotionEvent.ACTION_UP:
			VelocityTrackerUtils.release();
			break;
		}
		// Returning true consumes every event on the root layout, so the rest of the gesture keeps
		// arriving here.
		return true;
	}
	
	@Override
	public int getTitleStringId() {
		return R.string.user_prefs;
	}
}
