/*
 * Hold-to-record voice recorder that returns a recorded file to the activity that opened it.
 * Pressing the record button creates a new UUID-named file and starts MediaRecorder writing AMR_NB
 * to it. It also starts a one-second timer that ends the take at 60 s, and an AmplitudeThread that
 * samples loudness every 200 ms and posts a level index to AmplitudeHandler, which swaps the level
 * image. Dragging up past a threshold marks the take for discard, and releasing calls
 * finishRecording, which stops the recorder and then returns the path and whole-second duration,
 * shows a toast, or shows a too-short hint and deletes the file. The microphone permission is
 * requested in onCreate, and denial closes the screen.
 */
package com.daldaren.basicres.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.util.AppConstants;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class  VoiceRecorderActivity extends BasicAppComapctActivity
		implements View.OnTouchListener, View.OnClickListener{

	private static final String TAG = "VoiceRecorderActivity";

	/**
	 * finishRecording keeps a take only if it lasts at least 1000 ms and the file is at least 100
	 * bytes.
	 */
	private static final int MIN_DURATION_MS = 1000;
	private static final int MIN_FILE_SIZE = 100;

	/**
	 * Pixel form of cancelThresholdDp, computed in onCreate from the screen density.
	 */
	private int cancelThresholdPx;

	/**
	 * Loaded from the caller's class name; it is the target of the result intent.
	 */
	private Class resultClass;

	private View panelView;
	private ImageView exitButton;
	private ImageView recordButton;
	private TextView indicatorText;
	private View indicatorPanel;

	private RelativeLayout animArea;
	private RelativeLayout cancelArea;
	private LinearLayout tooShortHint;
	private FrameLayout recordingHint;
	
	private ImageView animImage;

	private MediaRecorder mediaRecorder;
	private AmplitudeThread amplitudeThread;

	private Handler uiHandler;

	/**
	 * Seven level images, indexed by the msg.what values 0 to 6 that AmplitudeThread sends.
	 */
	private static final int[] AMPLITUDE_IMAGES = new int[] {
		R.drawable.amp1,
		R.drawable.amp2,
		R.drawable.amp3,
		R.drawable.amp4,
		R.drawable.amp5,
		R.drawable.amp6,
		R.drawable.amp7
	};

	private long startTime;
	private long stopTime;
	private float touchStartY = 0;
	/**
	 * Static, so the rapid-tap window is shared by every instance of this activity.
	 */
	private static long lastClickTime;
	private Context appContext;
	/**
	 * This field defined in dp.
	 */
	private final int cancelThresholdDp = 35;

	/**
	 * Set false by an upward drag and set back to true when the finger returns or a new take
	 * starts; finishRecording saves only while it is true.
	 */
	private boolean saveOnRelease = true;
	/**
	 * Set false when starting or stopping the recorder throws; finishRecording then shows a
	 * failure toast instead of returning the file.
	 */
	private boolean recordSucceeded = true;

	private String currentFilePath = null;

	/**
	 * Created while the activity is constructed on the main thread, so timerTask runs there too.
	 */
	private Handler timerHandler = new Handler();

	private boolean limitReached = false;

	private long elapsedMs = 0L;

	private Runnable timerTask = new Runnable() {

		@Override
		public void run() {
			// The first run is posted at once with 0, and each run adds 1000, so the 61st run,
			// about 60 s after the start, sees 60000 and ends the take.
			if (elapsedMs == 60000L) {
				limitReached = true;
				finishRecording();
			}
			elapsedMs += 1000;
			// Once the limit is hit the task stops rescheduling itself, so finishRecording is not
			// called a second time.
			if (!limitReached)
				timerHandler.postDelayed(this, 1000);
		}
	};

	private void startTimer() {
		elapsedMs = 0L;
		limitReached = false;

		// Posted without delay, so the first tick counts as second 0.
		timerHandler.post(timerTask);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_recorder);

		appContext = getApplicationContext();


		bindViews();

		float fScale = appContext.getResources().getDisplayMetrics().density;
		// Rounded to the nearest pixel; for example, at density 2.0 the result is 35*2.0+0.5 =
		// 70.5, which truncates to 70 px.
		cancelThresholdPx = (int) (cancelThresholdDp * fScale + 0.5f);


		// Created on the main thread, so handleMessage can update the image view.
		uiHandler = new AmplitudeHandler();

		try {
			String clazzName = getIntent().getStringExtra(VoiceRecordFragment.CONTEXT_CLASS);
			resultClass = Class.forName(clazzName);
		} catch (ClassNotFoundException e) {
			AppLog.i2(TAG, "Original class not specified.");
			resultClass = null;
		}
		requestRecordPermission();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerListeners();
	}

	private void bindViews() {
		/*Exit button at left*/
		exitButton = (ImageView)findViewById(R.id.voice_recorder_action_exit);

		/*Start Recording*/
		recordButton = (ImageView) findViewById(R.id.voice_recorder_action_record);

		/* Various tips shown below the record button for guidance*/
		/*below tips visible/invisible accrodingly*/
		indicatorText = (TextView) findViewById(R.id.voice_recorder_action_indicator);
		/*Upper part has the indicator animation and various tips*/
		indicatorPanel = findViewById(R.id.voice_recorder_indicator_panel);

		//tips for Animation
		animArea = (RelativeLayout) findViewById(R.id.voice_rcd_hint_anim_area);
		cancelArea = (RelativeLayout) findViewById(R.id.voice_rcd_hint_cancel_area);
		tooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		animImage = (ImageView) findViewById(R.id.voice_rcd_hint_anim);
		recordingHint = (FrameLayout) findViewById(R.id.voice_rcd_hint_rcding);
	}

	private void requestRecordPermission() {
		// Granting the permission needs no action; a denial shows a toast and closes the activity.
		PermissionHelper.companion.with(this).addAudioPermission().setDescription(getString(R.string.txt_record_audio_share_desc)).request(new PermissionCallback() {
			@Override
			public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
			}

			@Override
			public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
				onMicPermissionDenied();
			}
		});
	}

	private void onMicPermissionDenied() {
		ToastUtils2.show(this, R.string.permission_record_audio_need_mic);
		finish();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.voice_recorder_action_exit) {
			// Leaving is refused while the amplitude thread is still running, which means a take
			// is in progress.
			if (amplitudeThread != null && amplitudeThread.isAlive()) {
				ToastUtils2.show( this, R.string.please_finish_recording);
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The exit button is hidden for the whole press and shown again on UP or CANCEL.
				exitButton.setVisibility(View.INVISIBLE);
				if (!FileUtils.isSdcardMounted()) {
					Toast.makeText(appContext, appContext.getString(R.string.toast_message_sdcard_unmounted, AppInfo.getAppLabel(appContext)), Toast.LENGTH_SHORT).show();

					return false ;/*There is no Sdcard mounted*/
				}

				// Returning false turns down this gesture, so no take is started.
				if(isRapidTap()){
					/*User is tapping too fast*/
					return false ;
				}
				startRecording();
				// The starting y is stored so that ACTION_MOVE can measure how far the finger
				// moved up.
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Pending timer ticks are dropped so the 60 s limit cannot call finishRecording
				// again after release.
				timerHandler.removeCallbacksAndMessages(null);
				finishRecording();
				exitButton.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				// Screen y grows downward, so a positive difference means an upward drag; for
				// example, a press at 500 and a move to 420 gives 80 > 70, which cancels.
				if(touchStartY - event.getY() > cancelThresholdPx)
				{
					saveOnRelease = false;
					showCancelHintState();
					break;
				}
				saveOnRelease = true;
				showRecordingState();
				try {
					// enterCancelState nulls the thread, so returning from the cancel zone starts
					// a new one.
					if(amplitudeThread == null)
					{
						amplitudeThread = new AmplitudeThread();
						amplitudeThread.start();
					}
				}
				catch (RuntimeException e) 
				{
					AppLog.errorWithTrace("", "", e);
				}
				break;
		}
		return true;
	}

	public boolean isRapidTap() {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - lastClickTime;

		// For example, a tap at t+500 after an accepted tap at t is rejected, and lastClickTime
		// stays at t, so the next tap is accepted from t+1000 on.
		if (0 < diffTime && diffTime < 1000 ) {
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}
	}

	/**
	 * Finish recording after saving
	 * */
	private void finishRecording() {
		// The recorder is stopped first so the file is finished and stopTime is set before the
		// take is measured.
		stopRecorder();

		/* Check whether the recording is valid.
					    1. Check if the Length is larger than 1 seconds, if not return.
						2. Check if the length of file is larger than 100 Bytes, if not return.*/

		long duration = stopTime-startTime;;
		// A take that the timer ended is treated as exactly 60000 ms, whatever the timestamps say.
		if (limitReached) {
			/*if recording is stopped by timer, then indicate a max recording duration length*/
			duration = 60000L;
		}
		long  length = getRecordingDuration(currentFilePath);

		// A decoded length of -1, meaning MediaPlayer could not read the file, does not reject the
		// take on its own.
		if (duration >= MIN_DURATION_MS //duration is long enough
				&& (length == -1 || length >= MIN_DURATION_MS) /*real (decodable) audio file  length is long enough*/
				&& FileUtils.getFileSize(new File(currentFilePath)) >= MIN_FILE_SIZE //audio file size is large enough
		) {
			if (saveOnRelease) {
				if (recordSucceeded) {
					Intent intent = new Intent(this, resultClass);
					intent.putExtra(VoiceRecordFragment.AUDIO_FILE_PATH, currentFilePath);
					// The duration is sent in whole seconds; for example, 4750 ms becomes 4.
					intent.putExtra(VoiceRecordFragment.AUDIO_FILE_TIME_INTERVAL, duration/1000);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// The take is not returned; the activity stays open so the user can try again.
					Toast.makeText(appContext, R.string.record_failed_unknown_reason, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(appContext, R.string.cancel_record_success, Toast.LENGTH_SHORT).show();
			}
		} else {
			/* voice is too short */
			showTooShortState();
			// The too-short hint stays up for one second, and then the whole panel is hidden.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getIndicatorPanel(VoiceRecorderActivity.this).setVisibility(View.GONE);
				}
			}, 1000);
			/* Delete the temporary file*/
			new File(currentFilePath).delete();
		}
	}

	/**
	 * These static accessors let AmplitudeThread and AmplitudeHandler reach the activity's fields.
	 */
	private static MediaRecorder getMediaRecorder(VoiceRecorderActivity m) {
		return m.mediaRecorder;
	}

	private static Handler getUiHandler(VoiceRecorderActivity m) {
		return m.uiHandler;
	}

	private static int[] getAmplitudeImages() {
		return AMPLITUDE_IMAGES;
	}

	private static ImageView getAnimImage(VoiceRecorderActivity m) {
		return m.animImage;
	}
	
	private static View getIndicatorPanel(VoiceRecorderActivity m) {
		return m.indicatorPanel;
	}

	public void resetIndicator() {
		// Stops level polling, puts back the press-to-speak text, and hides the panel.
		stopAmplitudeThread();

		indicatorText.setText(R.string.voice_recorder_press_to_speak);
		indicatorPanel.setVisibility(View.GONE);
	}

	/**
	 * Polls the recorder's amplitude and posts the matching level image index to the UI handler.
	 */
	public class AmplitudeThread extends Thread {

		/**
		 * Volatile, so a write from the main thread in stopMonitoring is seen by the polling loop.
		 */
		private volatile boolean running = true;

		private AmplitudeThread() {
		}

		public void stopMonitoring() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					AppLog.errorWithTrace("", "", e);
				}
				
				MediaRecorder m = getMediaRecorder(VoiceRecorderActivity.this);
				// stopRecorder sets the recorder to null, which ends the loop.
				if(m == null)
					break;
			    
			    if(!running)
			    	break;
			    
				int amplitude = 0;
				try {
					// Any exception leaves the amplitude at 0, so that sample is skipped.
					amplitude = getMediaRecorder(VoiceRecorderActivity.this).getMaxAmplitude();
				} catch (Exception e) {
				}    
				
			    
				if (amplitude == 0) {
					continue;
				}
				
				// The decibel-like value is 10*log10(amplitude); for example, an amplitude of 1000
				// gives 30, which falls in the vol<34 bucket and shows image index 2.
				int vol = (int)(10.0 * Math.log(amplitude) / Math.log(10.0));
				if (vol < 26) {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(0);
				} else if (vol < 30) {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(1);
				} else if (vol < 34) {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(2);
				} else if (vol < 38) {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(3);
				} else if (vol < 40) {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(4);
				} else if (vol < 44) {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(5);
				} else {
					getUiHandler(VoiceRecorderActivity.this).sendEmptyMessage(6);
				}
			}
		}
	}

	/**
	 * Create the output directory if needed and build a new file path in it.
	 * @return String Path of file.
	 */
	private String createOutputFile() {
		String path = AppConstants.getAudioDir();
		File f = new File(path);

		if (!f.exists())
			f.mkdirs();
		// A random UUID name makes every take get its own file.
		String file = path + File.separator + UUID.randomUUID().toString() + ".adat" ;
		return file;
	}

	public class AmplitudeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			getAnimImage(VoiceRecorderActivity.this).setImageResource(getAmplitudeImages()[msg.what]);
		}
	}

	/**
	 * Get the duration of given recording.
	 * @param path Recording's path.
	 * @return -1 if failed to get duration, or value in millisecond.
	 * Find the total duration of audio file given as input
	 */
	private long getRecordingDuration(String path) {
		try {

			MediaPlayer mp = new MediaPlayer();

			mp.reset();
			mp.setDataSource(currentFilePath);

			// prepare reads the file so getDuration can report its length in milliseconds.
			mp.prepare();
			long ret = mp.getDuration();
			mp.release();
			return ret;
		} catch (IllegalArgumentException e) {
			AppLog.errorWithTrace("", "", e);
		} catch (SecurityException e) {
			AppLog.errorWithTrace("", "", e);
		} catch (IllegalStateException e) {
			AppLog.errorWithTrace("", "", e);
		} catch (IOException e) {
			AppLog.errorWithTrace("", "", e);
		}

		// Returned after any caught exception; finishRecording accepts this value.
		return -1;
	}
	
	private void showRecordingState() {
		indicatorPanel.setVisibility(View.VISIBLE);
		recordingHint.setVisibility(View.VISIBLE);
		animArea.setVisibility(View.VISIBLE);
		
		cancelArea.setVisibility(View.GONE);
		tooShortHint.setVisibility(View.GONE);
	}
	
	private void showCancelState() {
		indicatorPanel.setVisibility(View.VISIBLE);
		cancelArea.setVisibility(View.VISIBLE);
		recordingHint.setVisibility(View.VISIBLE);
		
		animArea.setVisibility(View.GONE);
		tooShortHint.setVisibility(View.GONE);
	}
	
	private void showTooShortState() {
		indicatorPanel.setVisibility(View.VISIBLE);
		animArea.setVisibility(View.GONE);
		cancelArea.setVisibility(View.GONE);
		tooShortHint.setVisibility(View.VISIBLE);

		recordingHint.setVisibility(View.GONE);
	}
	
	public void showRecordingIndicator()
	{
		startAmplitudeThread();

		indicatorText.setText(R.string.voice_recorder_release_to_cancel);
		indicatorPanel.setVisibility(View.VISIBLE);
		showRecordingState();
	}
	
	private void showCancelHintState()
	{
		enterCancelState();
	}
	
	public void enterCancelState()
	{
		stopAmplitudeThread();

		indicatorText.setText(R.string.voice_recorder_press_to_speak);
		showCancelState();
	}
	
	
	private void startAmplitudeThread() {
		// Any earlier thread is stopped first, so only one polling thread stays referenced.
		stopAmplitudeThread();
		amplitudeThread = new AmplitudeThread();
		amplitudeThread.start();
	}
	
	private void stopAmplitudeThread() {
		
		if (amplitudeThread != null) {
			if (amplitudeThread.isAlive()) {
				// This only sets a flag, and the thread exits at its next check, within about 200
				// ms.
				amplitudeThread.stopMonitoring();
			}
			
			amplitudeThread = null;
		}
	}
	
	public void setHintResource(int resourceId)
	{
	}

	private void startRecording() {
		currentFilePath = createOutputFile();
		AppLog.d2(TAG, "Final File name:" + currentFilePath);
		saveOnRelease = true;
		recordSucceeded = true;
		try{
			mediaRecorder = new MediaRecorder();
			// MediaRecorder has to be set up in this order (source, format, encoder, output file,
			// prepare, start) before it can record.
			mediaRecorder.reset();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.setOutputFile(currentFilePath);
			mediaRecorder.prepare();
			mediaRecorder.start();
			// startTime is taken only after start succeeds, so it matches the real start of
			// capture.
			startTime = System.currentTimeMillis();
			showRecordingIndicator();
			startTimer();
		} catch (IOException e) {
			// An IOException marks the take failed without a toast, while a RuntimeException also
			// shows one.
			recordSucceeded = false;
			AppLog.e2(TAG, "startRecording failed cause " + e.toString());
		} catch (RuntimeException e) {
			recordSucceeded = false;
			AppLog.e2(TAG, "startRecording failed cause " + e.toString());
			Toast.makeText(appContext, R.string.record_failed, Toast.LENGTH_LONG).show();
		}
	}

	private void stopRecorder() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				// stop throws when too little was recorded; the catch then marks the take failed
				// and still releases the recorder.
				stopTime = System.currentTimeMillis();
				mediaRecorder.release();
			} catch (Exception e) {
				recordSucceeded = false;
				AppLog.e2(TAG, "stopRecording failed cause " + e.toString());
				mediaRecorder.release();
			}
			// Setting the recorder to null also tells AmplitudeThread to exit.
			mediaRecorder = null;
		}
		// Always resets the indicator, even when no recorder exists.
		resetIndicator();
	}

	private void registerListeners() {
		// Listeners are attached only while the activity is resumed; onPause removes them.
		recordButton.setOnTouchListener(this);
		exitButton.setOnClickListener(this);
	}

	private void unregisterListeners() {
		recordButton.setOnTouchListener(null);
		exitButton.setOnClickListener(null);
	}
}
