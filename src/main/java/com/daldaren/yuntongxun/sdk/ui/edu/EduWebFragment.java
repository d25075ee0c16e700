/*
 * Hosts a web page in a MyeWebView and links it to native features through JS bridges. onCreate
 * reads the URL and toolbar flag from the arguments and asks for a refresh of the allowed domains,
 * and onViewCreated sets the clients and loads the URL. The first time a page starts on an allowed
 * host, the bridges are added and the page is reloaded; a policy checker then tests each bridge
 * call against the host of the current page. Media requests from bridges and from the page's file
 * input go out as activity requests, and onActivityResult routes each result by request code to
 * the stored callback or to UploadHandler, clearing it after one reply.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.ImgBean;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.AccountJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.AppUtilsJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.AudioJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.CloudDiskJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.ContactsJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.ImageJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.LiveVideoJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.MyeCustomJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.OnPermissionCallback;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.RouteJsBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.VideoJsBridge;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.circleimage.CameraPickUtils;
import app.transfer.FileTransfer;
import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.JsonUtils;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;

/**
 * A web page of the app (H5 tabs, menus, message links) in a MyeWebView. The JS bridges answer
 * only pages whose host is on the JS-domain allowlist (JsDomainsBean).
 */
@Route(path = "/common/webview")
public class EduWebFragment extends Fragment implements BackPressListener, TabSwitchable {
    public static final String THIS_FILE = "EduWebFragment";
    /**
     * Three distinct request codes that onActivityResult uses to tell the file-chooser,
     * gallery-picker and video-recorder results apart.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x3e1;
    private static final int REQUEST_PICK_PICTURES = 0x3e2;
    private static final int REQUEST_RECORD_VIDEO = 0x3e3;
    /** The gallery picker's result extra (PhotoViewFragment.KEY_IMAGE_PATH_LIST). */
    private static final String KEY_IMAGE_PATH_LIST = "image_list";

    /** The QQ share SDK's result hook; no QQ SDK is bundled, so the service stays null. */
    public interface QqShareService {
        void handleActivityResult(int requestCode, int resultCode, Intent data, Object listener);
    }

    public boolean needToolbar = true;
    public Object iUiListener;
    public UploadHandler mUploadHandler;
    public HybridJsInterface hybridJsInterface;
    public String callback;
    public Dialog mUploadingAvatarDialog;
    /** Set once startScreenCapture has checked the page for a blank screen. */
    public boolean hadCaptureScreen;

    private MyeWebView webView;
    private ProgressBar loadingView;
    private String url;
    private boolean bridgesInstalled;
    /** The host of the page shown now (the last page started). */
    private String pageHost;
    /** Shown as the current home tab (H5 tabs). */
    private boolean currentTab;
    /**
     * The callback waiting for a picture or video result. It is cleared after its one reply, and a
     * second request made before the first returns replaces it, so only the last caller is
     * answered.
     */
    private ResultCallBack pendingCallBack;
    /**
     * Output path of the current recording; its existence is checked when the recorder returns.
     */
    private String recordVideoPath;
    /**
     * The getters return these same instances, so callers read and fill them in place.
     */
    private final ArrayList<String> remoteContactsIds = new ArrayList<>();
    private final ArrayList<String> remoteContactsNames = new ArrayList<>();

    /**
     * The extras become the arguments that onCreate reads under key_url and needToolbar.
     */
    public static EduWebFragment newInstanceForWebActivity(Bundle extras) {
        EduWebFragment fragment = new EduWebFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("key_url");
            needToolbar = args.getBoolean("needToolbar", true);
        }
        // installBridgesFor and the policy checker consult this same domain list.
        JsDomainsBean.getInstance(requireContext()).refreshDomains();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code: the web view fills the frame, a centred progress bar sits
        // above it, and the video container is added last, so it is drawn on top.
        FrameLayout root = new FrameLayout(requireContext());
        webView = new MyeWebView(requireContext());
        loadingView = new ProgressBar(requireContext());
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        root.addView(loadingView, lp);
        // The page's video and live players (bridges, child fragments) are placed here.
        FrameLayout videoContainer = new FrameLayout(requireContext());
        // A fragment can only be added to a container that has an id, so the container gets
        // R.id.video_container.
        videoContainer.setId(R.id.video_container);
        root.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hybridJsInterface = new HybridJsInterface();
        // A new view brings a new web view without bridges, so installation starts over.
        bridgesInstalled = false;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String pageUrl, Bitmap favicon) {
                // Runs on every page start, including the reload that installBridgesFor triggers,
                // which keeps pageHost current.
                installBridgesFor(pageUrl);
            }

            @Override
            public void onPageFinished(WebView v, String pageUrl) {
                // Hides the spinner after every finished page; loadUrl shows it again.
                hiddenHyJsLoading();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView v, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Each file input gets a new handler, which onActivityResult answers through
                // onResult.
                mUploadHandler = new UploadHandler(filePathCallback);
                String[] types = params.getAcceptTypes();
                String mime = types != null && types.length > 0 && !TextUtils.isEmpty(types[0]) ? types[0] : "*/*";
                mUploadHandler.open(mime);
                // Returning true tells WebView the callback will be answered; it must then be
                // called exactly once, even with null.
                return true;
            }
        });
        loadUrl();
    }

    /**
     * Bridges are added once, when a page's host is allowed; each call is answered only while the
     * page shown is on an allowed host (the web view's policy), since a link may lead elsewhere.
     */
    private void installBridgesFor(String pageUrl) {
        // pageHost is updated before the allow check, so the policy checker sees the latest page
        // even when its host is not allowed. A null URL or a URL without a host gives a null host.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        pageHost = host;
        // Installation happens at most once per view; later pages only update pageHost.
        if (bridgesInstalled || !JsDomainsBean.getInstance(requireContext()).isDomainValid(host)) {
            return;
        }
        bridgesInstalled = true;
        Activity activity = requireActivity();
        // The checker reads pageHost at call time rather than the host seen at installation, so
        // after navigating to a host that is not allowed, bridge calls are refused.
        webView.setPolicyChecker((cls, method) -> JsDomainsBean.getInstance(activity).isDomainValid(pageHost));
        webView.addJavascriptInterface(hybridJsInterface, "hybrid");
        webView.addBridge(new AccountJsBridge(activity), "account", "account");
        webView.addBridge(new AppUtilsJsBridge(requireActivity()), "appUtils", "appUtils");
        webView.addBridge(new MyeCustomJsBridge((androidx.appcompat.app.AppCompatActivity) activity), "custom", "custom");
        webView.addBridge(new RouteJsBridge(activity, this), "route", "route");
        webView.addBridge(new ImageJsBridge(this), "image", "image");
        webView.addBridge(new AudioJsBridge(requireActivity(), this), "audio", "audio");
        webView.addBridge(new VideoJsBridge(requireActivity(), this, getChildFragmentManager()), "video", "video");
        webView.addBridge(new LiveVideoJsBridge(requireActivity(), this, getChildFragmentManager()), "live", "live");
        webView.addBridge(new CloudDiskJsBridge(requireActivity()), "cloudDisk", "cloudDisk");
        webView.addBridge(new ContactsJsBridge(requireActivity(), this), "contacts", "contacts");
        // The bridges exist from the next load on, so the page is loaded again.
        webView.reload();
    }

    public void loadUrl() {
        // Does nothing before the view exists or when there is no URL; otherwise the spinner stays
        // visible until onPageFinished.
        if (webView != null && !TextUtils.isEmpty(url)) {
            loadingView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    public void hiddenHyJsLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** A blank page after load: offer to load it again. */
    public void showWhiteDialog() {
        // The dialog needs an activity, so nothing is shown once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.web_page_blank_reload)
                .setPositiveButton(android.R.string.ok, (d, w) -> loadUrl())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press while the page has history; returning false leaves back handling
        // to the host.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean isCurrentTab() {
        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean isCurrent) {
        currentTab = isCurrent;
    }

    public QqShareService getQqShareService() {
        return null;
    }

    public HybridJsInterface getHybridJsInterface() {
        return hybridJsInterface;
    }

    public ArrayList<String> getRemoteContactsIds() {
        return remoteContactsIds;
    }

    public ArrayList<String> getRemoteContactsNames() {
        return remoteContactsNames;
    }

    /** Pages may start the name-card scan once the bridges are installed for them. */
    public boolean scanNameCardJsbridge() {
        return bridgesInstalled;
    }

    // ---- permissions ----

    private void request(PermissionHelper helper, final OnPermissionCallback callback) {
        // Turns PermissionHelper's list-based callbacks into the bridge callback's no-argument
        // onGranted or onDenied. The permission list and the allGranted and doNotAskAgain flags
        // are not passed on.
        helper.request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                callback.onGranted();
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                callback.onDenied();
            }
        });
    }

    public void applyStoragePermissions(OnPermissionCallback callback) {
        request(PermissionHelper.with(this).addStoragePermission(), callback);
    }

    public void applyCameraPermissions(OnPermissionCallback callback) {
        request(PermissionHelper.with(this).addCameraPermission(), callback);
    }

    public void applyLocationPermissions(OnPermissionCallback callback) {
        request(PermissionHelper.with(this).addLocationPermission(), callback);
    }

    public void applyVideoPermissions(OnPermissionCallback callback) {
        request(PermissionHelper.with(this).addCameraAndAudioPermission(), callback);
    }

    // ---- media for the page ----

    /** Opens the picker; the chosen paths go back to the page as ImgBean src/path pairs. */
    public void choosePicturesV2(Intent pickerIntent, ResultCallBack callBack) {
        // The chosen paths arrive in onActivityResult under REQUEST_PICK_PICTURES.
        pendingCallBack = callBack;
        startActivityForResult(pickerIntent, REQUEST_PICK_PICTURES);
    }

    public void recordVideo() {
        // With no callback, onActivityResult skips the recording result entirely.
        recordVideo(null);
    }

    public void recordVideo(ResultCallBack callBack) {
        pendingCallBack = callBack;
        // The file name is the current time in milliseconds plus .mp4, inside the image directory.
        recordVideoPath = AppConstants.getImageDir() + File.separator + System.currentTimeMillis() + ".mp4";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // From Android 7 on a file:// URI may not leave the app; the camera writes through the FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraPickUtils.getOutputUri(requireContext(), recordVideoPath, intent));
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    public void playLocalVideo(String src) {
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        intent.putExtra(PlayVideoActivity.VIDEO_PATH, src);
        startActivity(intent);
    }

    /** Downloads the recording into the audio cache and plays it. */
    public void playRecord(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        String dir = AppConstants.getFileRootPath() + File.separator;
        // The saved file keeps the URL's last path segment: a src ending in /a/voice.amr is saved
        // as voice.amr under the file root path.
        String fileName = Uri.parse(src).getLastPathSegment();
        WaitDialog dialog = new WaitDialog(requireContext());
        dialog.show();
        // The folder, the name and the dialog go to PlayRecordNotify.
        FileTransfer.getInstance().downloadFile(src, dir + fileName, new PlayRecordNotify(dir, fileName, this, dialog), null);
    }

    /** Uploads the name-card photo; RecBusinessCardNotify hands the recognised result to the page. */
    public void recBusinessCard(String imagePath, ResultCallBack callBack) {
        UploadForRecognitionKt.uploadForRecognition(this, imagePath, new RecBusinessCardNotify(callBack, this));
    }

    /** Reply to a page's image request with local file paths the page can show. */
    public void chooseImgCallBackJs(List<HomeworkBean> list) {
        ArrayList<ImgBean> beans = new ArrayList<>();
        // Each entry becomes one ImgBean, and an empty list still gives the page an empty reply.
        for (HomeworkBean bean : list) {
            ImgBean img = new ImgBean();
            // guid carries the local path here, url the address the page loads it from.
            img.setPath(bean.guid);
            img.setSrc(bean.url);
            beans.add(img);
        }
        // Only the first reply reaches the page; once the callback is cleared, later results are
        // dropped.
        if (pendingCallBack != null) {
            pendingCallBack.onResult(beans);
            pendingCallBack = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code; a chooser result that arrives with no handler is
        // ignored.
        if (requestCode == REQUEST_FILE_CHOOSER && mUploadHandler != null) {
            mUploadHandler.onResult(resultCode, data);
        } else if (requestCode == REQUEST_PICK_PICTURES) {
            ArrayList<HomeworkBean> list = new ArrayList<>();
            // A cancelled pick or a missing extra still answers the page, with an empty list.
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(KEY_IMAGE_PATH_LIST);
            if (resultCode == Activity.RESULT_OK && paths != null) {
                for (String path : paths) {
                    list.add(new HomeworkBean(path, "https://localhost" + path));
                }
            }
            chooseImgCallBackJs(list);
        } else if (requestCode == REQUEST_RECORD_VIDEO && pendingCallBack != null) {
            ImgBean bean = new ImgBean();
            // A cancelled recording or a missing file still gets a reply, with an ImgBean that has
            // no path or src set.
            if (resultCode == Activity.RESULT_OK && new File(recordVideoPath).exists()) {
                bean.setPath(recordVideoPath);
                bean.setSrc("https://localhost" + recordVideoPath);
            }
            pendingCallBack.onResult(bean);
            pendingCallBack = null;
        }
    }

    /**
     * The page's own JS object ("hybrid"): replies to JsCallBackDao requests by calling the named
     * JS function with the dao as JSON.
     */
    public class HybridJsInterface {
        public void callBackJs(JsCallBackDao dao) {
            // No web view, no dao or an empty callback name means no reply.
            if (webView == null || dao == null || TextUtils.isEmpty(dao.callback)) {
                return;
            }
            // For a dao whose callback is "onName", the script is onName( followed by the whole
            // dao as JSON and a closing parenthesis.
            final String script = dao.callback + "(" + JsonUtils.toJson(dao) + ")";
            // WebView must be used from its own thread, and callers may run elsewhere, so
            // evaluation is posted.
            webView.post(() -> webView.evaluateScript(script));
        }

        @JavascriptInterface
        public void hiddenLoading() {
            // JavaScript-interface methods run on a background thread, so hiding the spinner is
            // posted to the view's thread.
            webView.post(EduWebFragment.this::hiddenHyJsLoading);
        }
    }

    /**
     * Answers a page's file input: camera, camcorder or a document picker, and hands the chosen
     * file back to the page's callback exactly once.
     */
    public class UploadHandler {
        private final ValueCallback<Uri[]> filePathCallback;
        /**
         * Set only by createCameraIntent; onResult falls back to it when the returned intent
         * carries no URI.
         */
        private File cameraFile;

        UploadHandler(ValueCallback<Uri[]> filePathCallback) {
            this.filePathCallback = filePathCallback;
        }

        void open(String mime) {
            // Image types first ask for the camera permission, and video types for camera and
            // audio, before the chooser callbacks continue; any other type opens the document
            // picker at once.
            if (mime.startsWith("image")) {
                applyCameraPermissions(new ChooserPermissionCallback(this, mime, EduWebFragment.this));
            } else if (mime.startsWith("video")) {
                applyVideoPermissions(new VideoChooserPermissionCallback(this, mime, EduWebFragment.this));
            } else {
                startActivity(createOpenableIntent(mime));
            }
        }

        public void onResult(int resultCode, Intent intent) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getData() != null) {
                    result = intent.getData();
                } else if (cameraFile != null && cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                }
            }
            // The page gets null on a cancel or when no file is found, and a one-URI array
            // otherwise. Clearing mUploadHandler keeps later chooser results from reaching a
            // callback that has already been answered.
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadHandler = null;
        }

        public void startActivity(Intent intent) {
            try {
                // This is the fragment's startActivityForResult, so the result comes back to
                // onActivityResult under REQUEST_FILE_CHOOSER.
                startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            } catch (android.content.ActivityNotFoundException e) {
                AppLog.e2(THIS_FILE, "no activity for file chooser: " + e);
                // With no activity to pick a file, the page is answered with null at once.
                onResult(Activity.RESULT_CANCELED, null);
            }
        }

        public Intent createCameraIntent() {
            // Each call makes a new file named by the current time and replaces the earlier
            // cameraFile.
            cameraFile = new File(AppConstants.getImageDir(), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android 7 on a file:// URI may not leave the app; the camera writes through the FileProvider.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraPickUtils.getOutputUri(requireContext(), cameraFile.getPath(), intent));
            return intent;
        }

        public Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        public Intent createOpenableIntent(String mime) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // A null type lets any file type be picked.
            intent.setType(mime == null ? "*/*" : mime);
            return intent;
        }

        public Intent createChooserIntent(Intent... initial) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            // The given intents are offered as the chooser's initial choices.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initial);
            return chooser;
        }
    }
}
