/*
 * A setup screen shown before RTMP publishing: it shows a live camera preview and lets the user
 * pick camera facing, encode method, resolution and orientation with selectable toggles. onCreate
 * reads the stream URL and picks a camera index from the saved facing. onCreateView loads the
 * saved choices into the toggle selection states. onResume opens the camera after a short delay,
 * and onStop and onDestroy release it. Taps only change which toggle is selected; on start the
 * choices are copied back into the fields, saved to SettingsHelper and put into the host
 * activity's Intent, and then the publisher fragment is bound through WebContainer.
 */
package com.daldaren.live.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.live.R;

import app.ui.tabs.BackPressListener;
import app.video.player.ToolbarVisibility;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.VersionUtils;
import app.util.ToastUtils2;
import app.util.DeviceUtils;
import app.base.common.lib.util.camera.CameraUtils;
import app.hybrid.web.WebContainer;

/**
 * Registered with ARouter under this path so it can be looked up and created from the route
 * string.
 */
@Route(path = "/live/rtmppublishfragment")
public class RtmpPublishFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener, BackPressListener{
	/**
	 * onCreate reads this through getArguments() with no null check, so the fragment must be
	 * created with an argument bundle.
	 */
	public static final String RTMP_URL_ARG = "rtmp_url";
	private static final String TAG = "RtmpPublishFragment";
	private String rtmpUrl;
	private SurfaceView previewView = null;
	private Camera camera = null;
	/**
	 * Index into the Camera list; set by chooseCameraId and advanced cyclically by switchCamera,
	 * and stays 0 if no camera has the wanted facing.
	 */
	private int cameraId;
	// room for one NV21 frame at 1920x1080
	private byte[] previewBuffer = new byte[1920 * 1080 * 3 / 2];
	/**
	 * Assigned to this in onCreate and registered with the camera in startCamera.
	 */
	private Camera.PreviewCallback previewCallback = null;

	/**
	 * Loaded from "is_back_camera" in chooseCameraId; at start it is recomputed from the
	 * front-camera toggle.
	 */
	private boolean isBackCamera = false;

	private ImageView backImage;
	private RelativeLayout basicSetLayout;
	private LinearLayout startPublishLayout;
	private TextView frontCameraTv;
	private TextView backCameraTv;
	private TextView liveStableTv;
	private TextView liveSmoothTv;
	private TextView qualitySmoothTv;
	private TextView qualityHdTv;
	private TextView qualitySuperTv;
	private TextView liveLandscapeTv;
	private TextView liveVerticalTv;
	private LinearLayout verticalLayout;
	private LinearLayout landscapeLayout;
	private ImageView verticalImage;
	private ImageView landscapeImage;

	/**
	 * The value 3 marks the stable toggle and 2 marks the smooth one. loadSettings replaces this
	 * initial 2 with a default of 3 when nothing is saved.
	 */
	private int encodeMethod = 2;
	/**
	 * The value 1, 2 or 3 selects the smooth, HD or super quality toggle in updateToggleStates.
	 */
	private int videoResolution = 2;
	private boolean landscape = false;
	/**
	 * Set as soon as start is tapped, before the URL is checked; onDestroyView skips forcing
	 * portrait while it is true.
	 */
	private boolean publishStarted = false;
	private SettingsHelper settings;

	/**
	 * On success the focus run is cancelled; a failed focus is left alone and is not retried.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				camera.cancelAutoFocus();
			}
		}
	};

	/**
	 * Created together with this fragment; bound into the WebContainer on start and exposed
	 * through getPublisher.
	 */
	private RtmpPublishFragment2 publisher = new RtmpPublishFragment2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getActivity() instanceof ToolbarVisibility) {
            ((ToolbarVisibility) getActivity()).hideSightToolbar();
        }

    	// Only logs and shows a toast; onCreate carries on whatever it returns.
    	checkPermissions();
		previewCallback = this;
		rtmpUrl = getArguments().getString(RTMP_URL_ARG);
		// Must run before onResume, because startCamera opens whatever cameraId holds.
		chooseCameraId();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.push_rtmp, container, false);
		previewView = (SurfaceView) view.findViewById(R.id.preview);
		backImage = view.findViewById(R.id.img_back);
		basicSetLayout = view.findViewById(R.id.basic_set_layout);
		basicSetLayout.setAlpha(0.8f);
		startPublishLayout = view.findViewById(R.id.start_publish_layout);

		frontCameraTv = view.findViewById(R.id.front_camera_tv);
		backCameraTv = view.findViewById(R.id.back_camera_tv);
		liveStableTv = view.findViewById(R.id.live_stable_tv);
		liveSmoothTv = view.findViewById(R.id.live_smooth_tv);
		// Below API 18 the smooth option keeps whatever visibility the layout gives it.
		if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)){
			liveSmoothTv.setVisibility(View.VISIBLE);
		}
		qualitySmoothTv = view.findViewById(R.id.quality_smooth_tv);
		qualityHdTv = view.findViewById(R.id.quality_hd_tv);
		qualitySuperTv = view.findViewById(R.id.quality_super_tv);
		liveLandscapeTv = view.findViewById(R.id.live_landscape_tv);
		liveVerticalTv = view.findViewById(R.id.live_vertical_tv);
		verticalLayout = view.findViewById(R.id.vertical_layout);
		landscapeLayout = view.findViewById(R.id.landscape_layout);
		verticalImage  = view.findViewById(R.id.img_vertical);
		landscapeImage = view.findViewById(R.id.img_landscape);

		// loadSettings has to come first because updateToggleStates mirrors the fields it fills; a
		// saved landscape choice also rotates the activity here.
		loadSettings();
		updateToggleStates();

		// The surface callbacks only log; the holder is attached to the camera in startCamera.
		previewView.getHolder().addCallback(this);
		backImage.setOnClickListener(this);
		startPublishLayout.setOnClickListener(this);
		frontCameraTv.setOnClickListener(this);
		backCameraTv.setOnClickListener(this);
		liveStableTv.setOnClickListener(this);
		liveSmoothTv.setOnClickListener(this);
		qualitySmoothTv.setOnClickListener(this);
		qualityHdTv.setOnClickListener(this);
		qualitySuperTv.setOnClickListener(this);
		verticalLayout.setOnClickListener(this);
		landscapeLayout.setOnClickListener(this);
		return view;
	}

	/**
	 * Checks CAMERA and then RECORD_AUDIO, and returns false with a toast at the first one that is
	 * missing. If an exception is thrown it is logged and the method returns true.
	 */
	private boolean checkPermissions(){
		try {
			final PackageManager packageManager = getActivity().getPackageManager();
			if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(Manifest.permission.CAMERA,
					getActivity().getPackageName())) {
				AppLog.e2(TAG, "do not have CAMERA permission, please check");
				ToastUtils2.show(getActivity(), R.string.no_camera_permission, 1);
				return false;
			}
			if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(Manifest.permission.RECORD_AUDIO,
					getActivity().getPackageName())) {
				AppLog.e2(TAG, "do not have AudioRecord permission, please check");
				ToastUtils2.show(getActivity(), R.string.no_audio_permission, 1);
				return false;
			}
		} catch (Exception e) {
			AppLog.errorWithTrace("", "", e);
		}
		return true;
	}

	/**
	 * When nothing is saved, encodeMethod defaults to 3 and videoResolution to 2.
	 */
	private void loadSettings(){
		settings = SettingsHelper.getInstance(getActivity());
		encodeMethod = settings.getInt("ENCDODE_METHOD", 3);
		videoResolution = settings.getInt("video_resolution", 2);
		landscape = settings.getBoolean("landscape");
		if (landscape) {
			DeviceUtils.setLandscape(getActivity());
		}
	}

	/**
	 * Dims every toggle to 0.6 alpha, then selects one option per group from the fields. An
	 * encodeMethod other than 2 or 3, or a resolution outside 1 to 3, leaves that group's
	 * selection unchanged.
	 */
	private void updateToggleStates(){
		frontCameraTv.setAlpha(0.6f);
		backCameraTv.setAlpha(0.6f);
		liveStableTv.setAlpha(0.6f);
		liveSmoothTv.setAlpha(0.6f);
		qualitySmoothTv.setAlpha(0.6f);
		qualityHdTv.setAlpha(0.6f);
		qualitySuperTv.setAlpha(0.6f);
		verticalLayout.setAlpha(0.6f);;
		landscapeLayout.setAlpha(0.6f);

		if (isBackCamera){
			frontCameraTv.setSelected(false);
			backCameraTv.setSelected(true);
		}else if (!isBackCamera){
			frontCameraTv.setSelected(true);
			backCameraTv.setSelected(false);
		}
		if (encodeMethod == 2){
			liveStableTv.setSelected(false);
			liveSmoothTv.setSelected(true);
		}else if (encodeMethod == 3){
			liveStableTv.setSelected(true);
			liveSmoothTv.setSelected(false);
		}
		if (videoResolution == 1){
			qualitySmoothTv.setSelected(true);
			qualityHdTv.setSelected(false);
			qualitySuperTv.setSelected(false);
		}else if (videoResolution == 2){
			qualitySmoothTv.setSelected(false);
			qualityHdTv.setSelected(true);
			qualitySuperTv.setSelected(false);
		}else if (videoResolution == 3){
			qualitySmoothTv.setSelected(false);
			qualityHdTv.setSelected(false);
			qualitySuperTv.setSelected(true);
		}
		if (landscape){
			liveVerticalTv.setSelected(false);
			verticalImage.setSelected(false);
			liveLandscapeTv.setSelected(true);
			landscapeImage.setSelected(true);
		}else {
			liveVerticalTv.setSelected(true);
			verticalImage.setSelected(true);
			liveLandscapeTv.setSelected(false);
			landscapeImage.setSelected(false);
		}
	}

	private void saveBackCameraFace(boolean isBackCameraFace) {
		SettingsHelper settings = SettingsHelper.getInstance(getActivity());
		settings.putBoolean("is_back_camera", isBackCameraFace);
	}

	/**
	 * Takes the first camera whose facing matches the saved choice. If none matches, cameraId
	 * keeps its previous value.
	 */
	private void chooseCameraId() {
		SettingsHelper settings = SettingsHelper.getInstance(getActivity());
		isBackCamera = settings.getBoolean("is_back_camera");
		int facing = isBackCamera? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == facing) {
				cameraId = i;
				break;
			}
		}
	}

	private void saveEncodeMethod(int encode_method){
		SettingsHelper settings = SettingsHelper.getInstance(getActivity());
		settings.putInt("ENCDODE_METHOD", encode_method);
	}

	private void saveLandscape(boolean landscape){
		SettingsHelper settings = SettingsHelper.getInstance(getActivity());
		settings.putBoolean("landscape", landscape);
	}

	private void saveVideoResolution(int videoResolution){
		SettingsHelper settings = SettingsHelper.getInstance(getActivity());
		settings.putInt("video_resolution", videoResolution);
	}

    /**
     * Work is posted on basicSetLayout with a 100 ms delay. The runnable returns early if a camera
     * is already open or the index is out of range.
     */
    private void startCamera() {
		basicSetLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (camera != null) {
                	AppLog.d2(TAG, "start camera, already started. return");
                	return;
                }
                // For example, with 2 cameras only ids 0 and 1 pass.
                if (cameraId > (Camera.getNumberOfCameras() - 1) || cameraId < 0) {
                	AppLog.e2(TAG, "####### start camera failed, inviald params, camera No.=" + cameraId);
                	return;
                }
                try {
					camera  = Camera.open(cameraId);
					Camera.Parameters parameters = camera.getParameters();
					CameraUtils.setCameraDisplayOrientation(getActivity(), cameraId, camera);
					// pick a supported preview size for a 1280x720 target
					Camera.Size size = CameraUtils.getOptimalPreviewSize(
							parameters.getSupportedPreviewSizes(), 1280, 720);
					parameters.setPreviewSize(size.width, size.height);
					// Asks CameraUtils for the supported range that best fits 15 fps; index 0 is
					// passed as the minimum and index 1 as the maximum.
					int[] range = CameraUtils.chooseFpsRange(15,
							parameters.getSupportedPreviewFpsRange());
					parameters.setPreviewFpsRange(range[0], range[1]);
					parameters.setPreviewFormat(ImageFormat.NV21);
					camera.setParameters(parameters);
					// Buffered callbacks deliver a frame only while a buffer is queued, so one
					// must be added before the callback is set.
					camera.addCallbackBuffer(previewBuffer);
					camera.setPreviewCallbackWithBuffer(previewCallback);
					camera.setPreviewDisplay(previewView.getHolder());
				} catch (Exception e) {
					// An open or setup failure is only logged; the null check below then skips
					// starting the preview if open failed.
					AppLog.errorWithTrace("", "", e);
				}
                if (camera != null) {
                	camera.startPreview();
                }
                // Runs after the preview has started; autoFocus does nothing when no camera is
                // open.
                autoFocus(autoFocusCallback);
			}
        }, 100);
	}

    /**
     * Clears the callback before releasing the camera, and nulls the field so startCamera can open
     * a camera again.
     */
    private void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

    /**
     * Acts only while a camera is open, stepping the index modulo the camera count: with 2 cameras
     * 0 becomes 1 and 1 becomes 0. The new camera opens 100 ms later because startCamera is
     * delayed.
     */
    private void switchCamera(){
    	if (camera != null){
			cameraId = (cameraId +1) % Camera.getNumberOfCameras();
			stopCamera();
			startCamera();
		}
	}

    @Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		camera.addCallbackBuffer(previewBuffer);
	}

    @Override
    public void onResume() {
    	super.onResume();
    	startCamera();
    }

    @Override
    public void onStop() {
    	super.onStop();
    	stopCamera();
    }

    /**
     * Calling stopCamera again is harmless because it does nothing once the camera is null.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	stopCamera();
    	AppLog.i2(TAG, "onDestroy()");
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	if (!publishStarted){
			DeviceUtils.setPortrait(getActivity());
			DeviceUtils.lockCurrentOrientation(getActivity());
		}
    }

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
		AppLog.d2(TAG, "surfaceCreated");
	}

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		AppLog.d2(TAG, "surfaceChanged");
	}

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppLog.d2(TAG, "surfaceDestroyed");
	}

    public RtmpPublishFragment2 getPublisher() {
        return publisher;
    }

    /**
     * Exceptions thrown by Camera.autoFocus, for example when no preview is running, are caught
     * and logged.
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        try {
            if(camera == null) return;
            camera.autoFocus(callback);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }
    }

    @Override
    public boolean onBackPressed(){
        if (isAdded()) {
            if (getActivity() instanceof ToolbarVisibility) {
                ((ToolbarVisibility)getActivity()).showSightToolbar();
            }
            if (getActivity() instanceof WebContainer) {
                ((WebContainer)getActivity()).unbindFragment(getActivity().getSupportFragmentManager(), this);
            }
            return true;
        }
        return false;
    }

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img_back){
			if (isAdded()) {
				if (getActivity() instanceof ToolbarVisibility) {
					((ToolbarVisibility) getActivity()).showSightToolbar();
				}
				if (getActivity() instanceof WebContainer) {
					((WebContainer) getActivity()).unbindFragment(getActivity().getSupportFragmentManager(), this);
				}
			}
		}else if (id == R.id.front_camera_tv){
			// Switches only when the tapped side was not selected. The selection still flips when
			// no camera is open, and in that case switchCamera does nothing.
			if (!frontCameraTv.isSelected()){
				switchCamera();
			}
			frontCameraTv.setSelected(true);
			backCameraTv.setSelected(false);
		}else if (id == R.id.back_camera_tv){
			if (!backCameraTv.isSelected()){
				switchCamera();
			}
			frontCameraTv.setSelected(false);
			backCameraTv.setSelected(true);
		}else if (id == R.id.live_stable_tv){
			liveStableTv.setSelected(true);
			liveSmoothTv.setSelected(false);
		}else if (id == R.id.live_smooth_tv){
			liveStableTv.setSelected(false);
			liveSmoothTv.setSelected(true);
		}else if (id == R.id.quality_smooth_tv){
			qualitySmoothTv.setSelected(true);
			qualityHdTv.setSelected(false);
			qualitySuperTv.setSelected(false);
		}else if (id == R.id.quality_hd_tv){
			qualitySmoothTv.setSelected(false);
			qualityHdTv.setSelected(true);
			qualitySuperTv.setSelected(false);
		}else if (id == R.id.quality_super_tv){
			qualitySmoothTv.setSelected(false);
			qualityHdTv.setSelected(false);
			qualitySuperTv.setSelected(true);
		}else if (id == R.id.vertical_layout){
			liveVerticalTv.setSelected(true);
			liveLandscapeTv.setSelected(false);
			verticalImage.setSelected(true);
			landscapeImage.setSelected(false);
			// Orientation changes apply at once; onConfigurationChanged then corrects the preview
			// rotation.
			DeviceUtils.setPortrait(getActivity());
		}else if (id == R.id.landscape_layout){
			liveVerticalTv.setSelected(false);
			liveLandscapeTv.setSelected(true);
			verticalImage.setSelected(false);
			landscapeImage.setSelected(true);
			DeviceUtils.setLandscape(getActivity());
		}else if (id == R.id.start_publish_layout){
			publishStarted = true;
			if ( TextUtils.isEmpty(rtmpUrl) || !rtmpUrl.startsWith("rtmp")){
				AppLog.e2(TAG, "rtmp url is null or is not valid");
				return;
			}
			// Camera facing comes from the toggle, not from which camera switchCamera actually
			// opened.
			isBackCamera = !frontCameraTv.isSelected();
			if(qualitySmoothTv.isSelected()){
				videoResolution = 1;
			}else if (qualityHdTv.isSelected()){
				videoResolution = 2;
			}else if (qualitySuperTv.isSelected()){
				videoResolution = 3;
			}
			// Stable maps to 3, and anything else, including no selection, maps to 2.
			if (liveStableTv.isSelected()){
				encodeMethod = 3;
			}else{
				encodeMethod = 2;
			}
			// If neither orientation toggle is selected, landscape keeps its loaded value.
			if (liveLandscapeTv.isSelected()){
				landscape = true;
			}else if (liveVerticalTv.isSelected()){
				landscape = false;
			}
			saveBackCameraFace(isBackCamera);
			saveVideoResolution(videoResolution);
			saveLandscape(landscape);
			saveEncodeMethod(encodeMethod);
			// The extras use the same keys as the stored settings, and replace the activity's
			// Intent before the publisher is bound.
			Intent intent = new Intent();
			intent.putExtra("url", rtmpUrl);
			intent.putExtra("video_resolution", videoResolution);
			intent.putExtra("landscape", landscape);
			intent.putExtra("ENCDODE_METHOD", encodeMethod);
			intent.putExtra("start_auto", true);
			getActivity().setIntent(intent);
			if (getActivity() instanceof WebContainer) {
				((WebContainer) getActivity()).bindFragment(getActivity().getSupportFragmentManager(), publisher);
			}
		}
	}

	public interface Dismissible{
		public void onDismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (camera != null) {
			CameraUtils.setCameraDisplayOrientation(getActivity(), cameraId, camera);
		}
	}
}
