/*
 * Shows one attached voice clip: an add button when there is no clip file, or a play row with its
 * duration and, when editable, a delete button. The path, duration and editable flag come from
 * newInstance, and onCreateView may override the path from arguments before binding the views and
 * setting their visibility in refreshViews. Add opens VoiceRecorderActivity for a result, and
 * onActivityResult stores the returned path and whole-second duration and then refreshes. Click
 * listeners exist only between onResume and onPause, and the path and duration survive recreation
 * through saved instance state.
 */
package com.daldaren.basicres.ui.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;

import permission.ui.PermissionHelper;
import app.util.AppLog;
import app.util.ToastUtils2;
import app.util.TimeUtils;
import app.router2.AudioPlayer;

import java.io.File;

public class VoiceRecordFragment  extends BasicNoToolBarFragment implements View.OnClickListener{
	private static final String TAG = "VoiceRecordFragment";

	/**
	 * Request code that onActivityResult matches to tell a recorder result apart from other
	 * results.
	 */
	public static final int REQUEST_RECORD = 1001;
	/**
	 * These keys are shared with VoiceRecorderActivity, which reads CONTEXT_CLASS and writes the
	 * path and duration keys into its result intent; the same path and duration keys are reused
	 * for saved instance state.
	 */
	public static final String AUDIO_FILE_PATH = "audio_file_path";
	public static final String AUDIO_FILE_TIME_INTERVAL = "audio_file_time_interconst val";
	public static final String CONTEXT_CLASS = "context_class";

	/**rootView**/
	public View rootView;

	/**audio file path**/
	private String audioFilePath;
	/**audio time interval**/
	private long timeInterval;

	/**activity attached**/
	private Activity attachedActivity;

	/**voice record add button**/
	private View addButton;

	/**voice record play button**/
	private View recordButton;

	/**voice record time**/
	private TextView timerText;

	/**voice record delete button**/
	private ImageView deleteButton;

	/**show record layout**/
	private LinearLayout recordLayout;

	/**is voice record is editable**/
	private boolean editable = false;

	/**
	 * Get audio file path.
	 * @return String
	 */
	public String getAudioFilePath() {
		return audioFilePath;
	}

	/**
	 * Get audio time interval.
	 * @return long
	 */
	public long getTimeInterval() {
		return timeInterval;
	}

	/**
	 * Check whether this fragment has audio file.
	 * @return boolean
	 */
	public boolean hasAudioFile() {
		// Both a non-empty path and an existing file are required, so a path whose file has been
		// deleted counts as no audio and refreshViews shows the add button.
		return !TextUtils.isEmpty(audioFilePath) && new File(audioFilePath).exists();
	}

	/**
	 * Get editable is or not.
	 * @return boolean
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Set editable.
	 * @param editable boolean
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * The fields are set directly rather than through arguments, so an instance the system
	 * recreates gets the path and duration back only through onSaveInstanceState and
	 * onViewStateRestored.
	 */
	public static VoiceRecordFragment newInstance(String audioFilePath, long timeInterval, boolean editable) {
		VoiceRecordFragment instance = new VoiceRecordFragment();
		instance.audioFilePath = audioFilePath;
		instance.timeInterval = timeInterval;
		instance.editable = editable;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_voice_record, container, false);
		// readArguments runs before refreshViews so an argument path decides the first state, and
		// bindViews must come first because refreshViews dereferences every bound view.
		readArguments();
		bindViews();
		refreshViews();
		return rootView;
	}
	
	/**
	 * Clear the current recording
	 */
	private void clearRecording() {
		// In read-only mode this does nothing; otherwise it only forgets the path and duration and
		// leaves the file on disk.
		if (editable) {
			audioFilePath = null;
			timeInterval = 0;
			refreshViews();
		}
	}
	
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			String filePath = args.getString(AUDIO_FILE_PATH);

			// A missing or empty argument path keeps whatever path newInstance set.
			if (!TextUtils.isEmpty(filePath))
				audioFilePath = filePath;
		}
	}

	private void bindViews() {
		addButton = rootView.findViewById(R.id.voice_record_fragment_add);
		recordButton = rootView.findViewById(R.id.voice_record_fragment_record);
		timerText = (TextView) rootView.findViewById(R.id.voice_record_fragment_timer);
		deleteButton = (ImageView) rootView.findViewById(R.id.voice_record_fragment_delete);
		recordLayout = (LinearLayout)rootView.findViewById(R.id.voice_record_llty);
	}

	private void refreshViews() {
		if (hasAudioFile()) {
			addButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			// timeInterval is in seconds, because the recorder returns its millisecond duration
			// divided by 1000.
			timerText.setText(TimeUtils.formatSecondsShort(timeInterval));
			recordLayout.setVisibility(View.VISIBLE);
			// In read-only mode this branch leaves the delete button's visibility unchanged.
			if(editable)
				deleteButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			recordLayout.setVisibility(View.GONE);
		}
	}
	
	private void playRecording() {
		if (attachedActivity != null)
			AudioPlayer.openVoiceRecordPreview(audioFilePath, timeInterval);
	}

	private void launchRecorder() {
		// The permission is checked first, so without it the user gets only a toast, even in
		// read-only mode.
		if (!PermissionHelper.companion.hasRecordAudioPermission(requireContext())) {
			ToastUtils2.show(getActivity(), R.string.permission_record_audio);
			return;
		}
		// The caller's class name is passed so the recorder can address its result intent to this
		// activity; in read-only mode the add button starts nothing.
		if(attachedActivity != null && editable) {
			Intent startRecording = new Intent(attachedActivity, VoiceRecorderActivity.class);
			startRecording.putExtra(CONTEXT_CLASS, attachedActivity.getClass().getName());
			// The fragment's own startActivityForResult is used so the result is delivered to this
			// fragment's onActivityResult.
			startActivityForResult(startRecording, REQUEST_RECORD);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.i2(TAG, "onActivityResult Called requestCode=" + requestCode + "  resultCode=" + resultCode);

		if (requestCode == REQUEST_RECORD && resultCode == Activity.RESULT_OK ) {
			String path = data.getStringExtra(AUDIO_FILE_PATH);

			// An empty returned path keeps the previous path, but the duration is always
			// overwritten and becomes 0 if the extra is missing.
			if (!TextUtils.isEmpty(path))
				audioFilePath = path;

			timeInterval = data.getLongExtra(AUDIO_FILE_TIME_INTERVAL, 0);

			AppLog.i2(TAG, "PATH:" + path + "  interval=" + timeInterval);
			refreshViews();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept only while attached, so playRecording and launchRecorder do nothing after onDetach
		// clears it.
		this.attachedActivity = activity;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.voice_record_fragment_add) {
			launchRecorder();
		} else if (id == R.id.voice_record_fragment_record) {
			playRecording();
		} else if(id == R.id.voice_record_fragment_delete) {
			clearRecording();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.attachedActivity = null;

		if (rootView != null) {
			rootView.setOnClickListener(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Because listeners are detached while paused, clicks made during that time are ignored;
		// onResume attaches them again.
		addButton.setOnClickListener(null);
		deleteButton.setOnClickListener(null);
		recordButton.setOnClickListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// State is saved only when the file still exists, so a cleared or missing clip is not
		// restored.
		if (hasAudioFile()) {
			outState.putString(AUDIO_FILE_PATH, audioFilePath);
			outState.putLong(AUDIO_FILE_TIME_INTERVAL, timeInterval);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			String path = savedInstanceState.getString(AUDIO_FILE_PATH);
			long interval = savedInstanceState.getLong(AUDIO_FILE_TIME_INTERVAL, 0);

			// This runs after onCreateView, so the views are already bound, and a saved path
			// replaces the one from newInstance or the arguments.
			if (!TextUtils.isEmpty(path)) {
				audioFilePath = path;
				timeInterval = interval;
				refreshViews();
			}
		}
	}
}
