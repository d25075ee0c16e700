/*
 * Shows the detail page of an expression package passed in as a serialized ExpressionMessage: its
 * cover, name, description and an animated preview. One button downloads and installs the package,
 * or removes it once installed. The button state comes from ExpressionManager's installed flag, a
 * server existence check in checkExists, and a per-package boolean kept in SettingsHelper under
 * the package URL. That boolean is true when the package was found missing on the server. onResume
 * reattaches to a transfer still running for that URL, so the progress bar continues when the page
 * is reopened.
 */
package com.daldaren.yuntongxun.sdk.ui.gif;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.yuntongxun.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.cache.manager.ExpressionManager;
import app.skin.SkinManager;
import app.transfer.DoneListener;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.SettingsHelper;
import app.common.GifUtils;

import java.io.File;

import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

import org.json.JSONObject;

/**
 * 表情包的详情activity
 */
public class GifDetailActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "GifDetailActivity";
    private static final String EXTRA_EXPRESSION_MESSAGE = "expressionMessage";
    private static final String GIF_DETAIL_NAME = "gif_detail";

    private ImageView coverImage;

    private TextView nameText;
    private TextView describText;
    private Button downloadButton;
    private ProgressBar progressBar;
    private LinearLayout bottomLayout;
    private LinearLayout gifLayout;
    private ExpressionMessage expressionMessage;

    private TextView notSupportText;
    private GifImageView gifImageView;
    /**
     * Set when the GIF view cannot be created. initData then shows notSupportText instead of the
     * preview.
     */
    private boolean loadFailed = false;

    /**
     * Stores the per-package "missing on server" flags. It is created in initData, before any
     * button update reads it.
     */
    private SettingsHelper manager;

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.gif_img_index);
        nameText = (TextView) findViewById(R.id.gif_name_tv);
        describText = (TextView) findViewById(R.id.gif_describ_tv);
        describText.setVisibility(View.GONE);
        downloadButton = (Button) findViewById(R.id.down_load_gif_btn);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        bottomLayout = (LinearLayout) findViewById(R.id.gif_bottom_layout);
        gifLayout = (LinearLayout) findViewById(R.id.gifLayout);
        notSupportText = (TextView) findViewById(R.id.txt_gif_not_support);

        loadFailed = false;

        // When creation throws, gifImageView is not added to the layout and can stay null.
        try {
            // 创建gif控件失败时显示不支持提示
            gifImageView = GifUtils.createGifView(this);
            gifImageView.setVisibility(View.GONE);
            gifLayout.addView(gifImageView, 0);
        } catch (Exception e) {
            loadFailed = true;
        }

        progressBar.setProgressDrawable(SkinManager.getInstance().getDrawableById(R.drawable.progressbar_horizontal));
    }

    // 未安装且未下载时下载该表情
    private void saveExpression(ExpressionMessage message) {
        if (message == null) {
            return;
        }
        ExpressionManager manager =
                ExpressionManager.getInstance();
        if (!manager.isInstalled(message.tag) &&
                !manager.isDownloaded(message.tag, message.name, message.url)) {
            manager.downloadExpression(message);
        }
    }

    /**
     * With true, the button is enabled with a Remove or Download label, based on the installed
     * state, and the stored missing flag is cleared. With false, it is disabled with the deleted
     * label, the progress bar is hidden and the flag is stored as true, so later
     * updateDownloadState calls keep it disabled.
     */
    private void updateButtonState(boolean isExsist) {
        if (isExsist) {
            downloadButton.setClickable(true);
            downloadButton.setEnabled(true);
            boolean isInstalled = ExpressionManager.getInstance().isInstalled(expressionMessage.tag);
            int textId = isInstalled ? R.string.expression_remove : R.string.expression_download;

            downloadButton.setText(textId);
            downloadButton.setTextColor(SkinManager.getInstance().getThemeColor());
            downloadButton.setBackground(SkinManager.getInstance().getDrawableById(R.drawable.btn_selector));

            manager.putBoolean(expressionMessage.getPkUrl(), false);
        } else {
            downloadButton.setClickable(false);
            downloadButton.setEnabled(false);
            int textId = R.string.expression_has_del;
            downloadButton.setText(textId);
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            downloadButton.setTextColor(getResources().getColor(R.color.gray));
            manager.putBoolean(expressionMessage.getPkUrl(), true);
            downloadButton.setBackgroundResource(R.drawable.btn_disable_bg);
        }
    }

    /**
     * Passes the message as a Serializable extra under the key that initData reads back.
     */
    public static void start(Context context, ExpressionMessage expressionMessage) {
        Intent intent = new Intent(context, GifDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_EXPRESSION_MESSAGE, expressionMessage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * While downloading, the button is swapped for the progress bar; otherwise the label is
     * refreshed from the installed state. In both cases it ends by applying the stored missing
     * flag, so a package marked missing stays disabled after a download attempt ends.
     */
    private void updateDownloadState(boolean isDownloading) {
        if (isDownloading) {
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            boolean isInstalled = ExpressionManager.getInstance().isInstalled(expressionMessage.tag);
            int textId = isInstalled ? R.string.expression_remove : R.string.expression_download;

            downloadButton.setText(textId);

            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // The stored value means "missing", so it is negated: a stored true leads to
        // updateButtonState(false).
        boolean isExsist = manager.getBoolean(expressionMessage.getPkUrl(), false);
        updateButtonState(!isExsist);
    }

    private void initData() {
        // Created only once, so a repeat call reuses the same helper.
        if (manager == null)
            manager = SettingsHelper.getInstance(this);
        // 获取传递过来的信息
        if (getIntent() != null) {
            expressionMessage = (ExpressionMessage) getIntent().getExtras().getSerializable(EXTRA_EXPRESSION_MESSAGE);
        }
        // Without a message the rest of this method is skipped, because every step after it reads
        // the message's fields.
        if (expressionMessage == null) {
            AppLog.e2(TAG, "expressionMessage is null");
            return;
        }

        // gifImageView can be null when loadFailed is true, so the else branch checks it before
        // use.
        if (!loadFailed) {
            notSupportText.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            loadGif();
        } else {
            if (gifImageView != null) {
                gifImageView.setVisibility(View.GONE);
            }
            notSupportText.setVisibility(View.VISIBLE);
        }

        // A package with no zip URL has nothing to download, so the whole button area is hidden.
        if (TextUtils.isEmpty(expressionMessage.zipUrl)) {
            bottomLayout.setVisibility(View.GONE);
        }

        loadCover();

        nameText.setText(expressionMessage.pkName);
        if (!TextUtils.isEmpty(expressionMessage.pkDesc)) {
            describText.setVisibility(View.VISIBLE);
            describText.setText(expressionMessage.pkDesc);
        }

        //检查是否存在
        checkExists();
    }

    //检查是否存在
    private void checkExists() {
        ExpressionManager.getInstance().checkExpression(this, expressionMessage.tag, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int status, String jsonStr) {
            }

            @Override
            public void onSuccess(String jsonStr) {
                // An empty reply or an empty JSON array leaves the button as updateDownloadState
                // last set it.
                if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
                    return;
                }

                // Defaults to true, so a reply with no "exists" key, or one that fails to parse,
                // counts as present.
                boolean isExsist = true;

                try {
                    JSONObject jsonObjectWrapper = new JSONObject(jsonStr);
                    if (jsonObjectWrapper.has("exists")) {
                        isExsist = jsonObjectWrapper.getBoolean("exists");
                    }
                } catch (JSONException e) {
                    AppLog.errorWithTrace("", "", e);
                }

                boolean isInstalled = ExpressionManager.getInstance().isInstalled(expressionMessage.tag);
                // An installed package keeps an enabled Remove button even when the server reports
                // it gone. For example, exists=false and installed=true still gives true.
                updateButtonState(isExsist | isInstalled);
            }

            @Override
            public void onFailure(int status) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initViews must run first, because initData reads loadFailed and the views that initViews
        // assigns.
        initViews();
        initData();
        setupClickListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gif_detail_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_gif_info;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same package URL is passed to downloadFile in setupClickListener, so this finds a
        // download that was started on an earlier visit.
        final String zipUrl = expressionMessage.getPkUrl();
        FileTransfer transfer = FileTransfer.getTransfer();
        if (transfer.isTransferring(zipUrl)) {
            updateDownloadState(true);
            // The DoneListener restores the button when that transfer finishes.
            transfer.attachProgressBar(zipUrl, progressBar, new DoneListener() {
                @Override
                public void onDone(boolean result) {
                    updateDownloadState(false);
                }
            });
        } else {
            updateDownloadState(false);
        }
    }

    private void setupClickListener() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressionMessage == null) {
                    return;
                }

                final ExpressionManager expresssionManager = ExpressionManager.getInstance();
                // The button toggles: an installed package is removed and the label goes back to
                // the download text.
                if (expresssionManager.isInstalled(expressionMessage.tag)) {
                    expresssionManager.removeExpression(expressionMessage.tag);
                    updateDownloadState(false);
                } else {
                    // 开始下载
                    updateDownloadState(true);

                    final String zipUrl = expressionMessage.getPkUrl();
                    // Saves the zip as <tag>.zip under EXPRESSION_PATH. onSuccess rebuilds the
                    // same path to pass to installExpression.
                    FileTransfer.getTransfer().
                            downloadFile(zipUrl,
                                    zipUrl,
                                    AppConstants.EXPRESSION_PATH,
                                    expressionMessage.tag + ".zip",
                                    new ProcessNotifyInterface() {
                                        @Override
                                        public void onSuccess(final String bodyContent) {
                                            AppLog.d2(TAG, "onSuccess content:" + bodyContent);

                                            String zipFilePath = AppConstants.EXPRESSION_PATH +
                                                    File.separator +
                                                    expressionMessage.tag +
                                                    ".zip";

                                            // The base URL is the message url up to and including
                                            // its last slash, so "a/b/c.gif" gives "a/b/". A url
                                            // with no slash gives an empty string.
                                            final String baseUrl = expressionMessage.url.substring(0,
                                                    expressionMessage.url.lastIndexOf("/") + 1);

                                            expresssionManager.installExpression(expressionMessage.pkName,
                                                    expressionMessage.tag,
                                                    zipUrl,
                                                    zipFilePath,
                                                    expressionMessage.coverUrl,
                                                    baseUrl);
                                        }

                                        @Override
                                        public void onComplete(int status, String jsonStr) {
                                            // A 404 disables the button and stores the missing
                                            // flag. Any other completion status restores the
                                            // button with a label from the installed state, while
                                            // onFailure only logs.
                                            if (404 == status) {
                                                //表示当前服务器上，资源已经不可用
                                                updateButtonState(false);
                                            } else {
                                                updateDownloadState(false);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode) {
                                            AppLog.e2(TAG, "onFailure statusCode:" + statusCode);
                                        }
                                    },
                                    progressBar,
                                    null);
                }
            }
        });
    }

    public void loadGif() {
        // Runs on the main thread through a single-value task. It first starts the package
        // download when saveExpression finds it neither installed nor downloaded, then loads the
        // GIF or a still image into gifImageView.
        AsyncTaskMgr.just(1).observeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
            @Override
            public void onReceived(Integer data) {
                saveExpression(expressionMessage);
                GifUtils.loadGifOrImage(gifImageView, expressionMessage);
            }
        });
    }

    private void loadCover() {
        // Shows the cached cover file when it exists. Otherwise it downloads the cover and shows
        // it on completion only if the file then exists, so a failed download leaves the cover
        // empty. Both branches display it through a file URI.
        final String coverPath = ExpressionManager.getInstance().getCoverPath(expressionMessage.tag);
        if (FileUtils.fileExists(coverPath)) {
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(coverPath)).toString(), coverImage);
        } else {
            final String cover = expressionMessage.coverUrl;
            ExpressionManager.getInstance().downloadExpressionItem(expressionMessage.tag, cover, "coverImg", new ProcessNotifyInterface() {
                @Override
                public void onSuccess(String jsonStr) {
                }

                @Override
                public void onComplete(int status, String jsonStr) {
                    if (FileUtils.fileExists(coverPath)) {
                        ImageLoader.getInstance().displayImage("file://" + coverPath, coverImage);
                    }
                }

                @Override
                public void onFailure(int statusCode) {

                }
            });
        }
    }
}
