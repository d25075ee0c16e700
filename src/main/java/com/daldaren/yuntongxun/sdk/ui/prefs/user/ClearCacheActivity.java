/*
 * Shows how much disk space the app's cache folders take and lets the user delete them in groups.
 * The groups are everything, a primary group (image, web, data and database folders), the file
 * cache folder, and, in debuggable builds only, a log row. The compute methods measure folders,
 * store byte counts in the size fields and return formatted text; the labels are then filled from
 * those shared fields. Every clear action asks for confirmation in a BasicDialog, shows a waiting
 * dialog and runs one CacheCleaner method inside an AsyncTaskMgr mapper. The subscriber then
 * updates the affected labels and the total. Sizes are loaded on create and again on each resume.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;

import app.util.AppConstants;
import app.util.FileUtils;
import app.common.CacheCleaner;
import app.widget.clicks.DetachableOnClickListener;

/**
 * 清除缓存界面
 */
public class ClearCacheActivity extends BasicToolBarAppComapctActivity {

    private RelativeLayout clearAllLayout;
    private LinearLayout clearNewsLayout;
    private LinearLayout clearFileLayout;
    private RelativeLayout clearLogLayout;

    /**
     * Size label for each row; allCacheNum shows the total.
     */
    private TextView clearNewsNum;
    private TextView clearFileNum;
    private TextView clearLogNum;

    private TextView allCacheNum;

    /**
     * Created in onCreate before loadCacheSizes, which uses it to show the measuring dialog; every
     * clear action also shows and cancels it.
     */
    private WaitingDialogHandler waitingHandler;

    private FileUtils cacheUtil;

    /**
     * Byte counts shared between the compute methods, which write them, and the label updates,
     * which read them. They keep their last measured values until the next compute, even after
     * resetCacheNums zeroes the labels.
     */
    private long imageCacheSize;
    private long webCacheSize;
    private long dataCacheSize;
    private long fileCacheSize;
    private long logCacheSize;
    private long databaseSize;

    /**
     * Clear everything: after confirmation, CacheCleaner.clearAll runs inside the mapper and the
     * subscriber sets all four labels to the formatted zero without re-measuring.
     */
    private View.OnClickListener clearAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final BasicDialog dialog = new BasicDialog();
            dialog.showDialog(ClearCacheActivity.this, getSupportFragmentManager());
            dialog.setMessageResId(R.string.clear_cache_all);
            // Cancel only dismisses; OK dismisses and then starts the clearing work.
            dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    waitingHandler.showWithResId(R.string.clear_cache_ing);
                    // just(1) only seeds the chain; the mapper ignores the value and returns 0,
                    // which the subscriber also ignores.
                    AsyncTaskMgr.just(1)
                            .map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
                                @Override
                                public Integer apply(Integer i) {
                                    CacheCleaner.getInstance().clearAll();
                                    return 0;
                                }
                            })
                            .observeOnMainBound(ClearCacheActivity.this)
                            .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                                @Override
                                public void onReceived(Integer integer) {
                                    resetCacheNums();
                                    // The waiting dialog is cancelled only after the labels are
                                    // updated.
                                    waitingHandler.cancel();
                                }
                            });
                }
            });
            dialog.showIfNotAdded();

        }
    };

    /**
     * Clears the primary cache group, then re-measures the image, web, data and database folders
     * for this row and refreshes the total from the updated fields.
     */
    private View.OnClickListener clearNewsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final BasicDialog dialog = new BasicDialog();
            dialog.showDialog(ClearCacheActivity.this, getSupportFragmentManager());
            dialog.setMessageResId(R.string.clear_cache_all_news);
            dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    waitingHandler.showWithResId(R.string.clear_cache_ing);

                    AsyncTaskMgr.just(1)
                            .map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
                                @Override
                                public Integer apply(Integer i) {
                                    CacheCleaner.getInstance().clearPrimaryCache();
                                    return 0;
                                }
                            })
                            .observeOnMainBound(ClearCacheActivity.this)
                            .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                                @Override
                                public void onReceived(Integer integer) {
                                    clearNewsNum.setText(computeDefaultCacheText());
                                    updateTotalCacheView();
                                    waitingHandler.cancel();
                                }
                            });
                }
            });
            dialog.showIfNotAdded();
        }
    };

    /**
     * Clears the secondary cache, re-measures FILE_CACHE_DIR for this row and refreshes the total.
     */
    private View.OnClickListener clearFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final BasicDialog dialog = new BasicDialog();
            dialog.showDialog(ClearCacheActivity.this, getSupportFragmentManager());
            dialog.setMessageResId(R.string.clear_cache_all_file);
            dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    waitingHandler.showWithResId(R.string.clear_cache_ing);

                    AsyncTaskMgr.just(1)
                            .map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
                                @Override
                                public Integer apply(Integer i) {
                                    CacheCleaner.getInstance().clearSecondaryCache();
                                    return 0;
                                }
                            })
                            .observeOnMainBound(ClearCacheActivity.this)
                            .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                                @Override
                                public void onReceived(Integer integer) {
                                    clearFileNum.setText(computeFileCacheText());
                                    updateTotalCacheView();
                                    waitingHandler.cancel();
                                }
                            });
                }
            });
            dialog.showIfNotAdded();
        }
    };

    /**
     * Attached only in debuggable builds. Runs clearImageCaches, then re-measures LOG_DIR for this
     * row and refreshes the total.
     */
    private View.OnClickListener clearLogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final BasicDialog dialog = new BasicDialog();
            dialog.showDialog(ClearCacheActivity.this, getSupportFragmentManager());
            dialog.setMessageResId(R.string.clear_cache_all_log);
            dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    waitingHandler.showWithResId(R.string.clear_cache_ing);

                    AsyncTaskMgr.just(1)
                            .map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
                                @Override
                                public Integer apply(Integer i) {
                                    CacheCleaner.getInstance().clearImageCaches();
                                    return 0;
                                }
                            })
                            .observeOnMainBound(ClearCacheActivity.this)
                            .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                                @Override
                                public void onReceived(Integer integer) {
                                    clearLogNum.setText(computeLogCacheText());
                                    updateTotalCacheView();
                                    waitingHandler.cancel();
                                }
                            });
                }
            });
            dialog.showIfNotAdded();
        }
    };

    /**
     * Measures FILE_CACHE_DIR, stores the byte count in fileCacheSize and returns it formatted.
     */
    private String computeFileCacheText() {
        String result = null;
        fileCacheSize = FileUtils.getFolderSize(AppConstants.FILE_CACHE_DIR);
        result = FileUtils.formatFileSize(fileCacheSize);
        return result;
    }

    /**
     * Same pattern for LOG_DIR, storing into logCacheSize.
     */
    private String computeLogCacheText() {
        String result = null;
        logCacheSize = FileUtils.getFolderSize(AppConstants.LOG_DIR);
        result = FileUtils.formatFileSize(logCacheSize);
        return result;
    }

    /**
     * Measures four folders, stores each in its field and returns their sum formatted. For
     * example, 1,048,576 + 2,097,152 + 0 + 1,048,576 bytes gives the formatted text of 4,194,304
     * bytes.
     */
    private String computeDefaultCacheText() {
        String result = null;
        imageCacheSize = FileUtils.getFolderSize(AppConstants.IMAGE_CACHE_DIR);
        webCacheSize = FileUtils.getFolderSize(AppConstants.WEB_CACHE_DIR);
        dataCacheSize = FileUtils.getFolderSize(AppConstants.DATA_CACHE_DIR);
        databaseSize = FileUtils.getFolderSize(AppConstants.DATABASE_DIR);
        long sum = imageCacheSize + webCacheSize + dataCacheSize + databaseSize;
        result = FileUtils.formatFileSize(sum);
        return result;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app flags; any exception while reading yields false,
     * which hides the log row.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Shows the measuring dialog, refreshes every size field inside the mapper, then fills all
     * labels from the fields in the subscriber. The news label adds the same four fields that
     * computeDefaultCacheText sums.
     */
    private void loadCacheSizes() {
        waitingHandler.showWithResId(R.string.get_cache_num);
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer i) {
                        computeTotalCacheText();
                        computeFileCacheText();
                        computeLogCacheText();
                        computeDefaultCacheText();

                        return 0;
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                    @Override
                    public void onReceived(Integer integer) {
                        updateTotalCacheView();
                        clearFileNum.setText(FileUtils.formatFileSize(fileCacheSize));
                        clearNewsNum.setText(FileUtils.formatFileSize(imageCacheSize + dataCacheSize + webCacheSize + databaseSize));
                        clearLogNum.setText(FileUtils.formatFileSize(logCacheSize));
                        waitingHandler.cancel();
                    }
                });
    }

    /**
     * Sets the labels to zero only; the size fields are not changed.
     */
    private void resetCacheNums() {
        allCacheNum.setText(FileUtils.formatFileSize(0L));
        clearFileNum.setText(FileUtils.formatFileSize(0L));
        clearNewsNum.setText(FileUtils.formatFileSize(0L));
        clearLogNum.setText(FileUtils.formatFileSize(0L));

    }

    /**
     * Sums five fields and leaves out logCacheSize, so the shown total does not include the log
     * folder; the fields must be measured first.
     */
    private void updateTotalCacheView() {
        allCacheNum.setText(FileUtils.formatFileSize(imageCacheSize + dataCacheSize + webCacheSize + fileCacheSize + databaseSize));
    }

    /**
     * Re-measures all three groups and returns the formatted sum of all six fields, log included,
     * unlike updateTotalCacheView.
     */
    public String computeTotalCacheText() {
        computeLogCacheText();
        computeDefaultCacheText();
        computeFileCacheText();
        return FileUtils.formatFileSize(imageCacheSize + webCacheSize + dataCacheSize + fileCacheSize + logCacheSize + databaseSize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    public int getTitleStringId() {
        return R.string.clear_cache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The casts must match the view types in activity_clear_cache, otherwise a
        // ClassCastException is thrown here.
        clearAllLayout = (RelativeLayout) findViewById(R.id.clear_all);
        clearAllLayout.setOnClickListener(clearAllListener);

        clearNewsLayout = (LinearLayout) findViewById(R.id.clear_news);
        clearNewsLayout.setOnClickListener(clearNewsListener);

        clearFileLayout = (LinearLayout) findViewById(R.id.clear_file);
        clearFileLayout.setOnClickListener(clearFileListener);

        clearLogLayout = (RelativeLayout) findViewById(R.id.clear_log);
        // The log row and its label are shown only for debuggable builds; otherwise the row is
        // hidden and gets no click listener.
        if (isDebuggable(this)) {
            clearLogLayout.setOnClickListener(clearLogListener);
        } else {
            clearLogLayout.setVisibility(View.GONE);
        }

        allCacheNum = (TextView) findViewById(R.id.all_cache_num);
        clearNewsNum = (TextView) findViewById(R.id.clear_news_num);
        clearFileNum = (TextView) findViewById(R.id.clear_file_num);
        clearLogNum = (TextView) findViewById(R.id.clear_log_num);
        if (isDebuggable(this)) {
            clearLogNum.setVisibility(View.VISIBLE);
        } else {
            clearLogNum.setVisibility(View.GONE);
        }

        // Must exist before loadCacheSizes below and before any clear listener runs.
        waitingHandler = new WaitingDialogHandler(this);

        cacheUtil = new FileUtils();

        loadCacheSizes();
    }

    /**
     * Measures again on every resume, so the sizes refresh whenever the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCacheSizes();
    }
}
