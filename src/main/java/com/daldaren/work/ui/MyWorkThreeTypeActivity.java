/*
 * Shows a "my work" menu with four entries, three of which carry count badges for approvals,
 * instructions and logs. onResume first shows the counts cached in SettingsHelper under per-user
 * keys, then asks OrgApi for fresh counts. Each show method updates its badge and writes the count
 * back, so the cache keeps the last value shown. The user name that scopes the keys comes from the
 * launch intent, filled by start or startWithTitle from the active SipProfile, and initData reads
 * it before any key is built. Tapping the first entry opens the full list; the other three route
 * to one page with circle_type 3, 2 or 1.
 */
package com.daldaren.work.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.api.wrok.UntreatedCount;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.work.R;

import app.transfer.ProcessNotifyInterface;
import app.util.SettingsHelper;
import shared.app.base.core.util.DisplayConfig;
import app.org.OrgApi;

@Route(path = "/work/myWorkThreetypeActivity")
public class MyWorkThreeTypeActivity extends BasicToolBarAppComapctActivity {

    private static final String TAG = "MyWorkThreeTypeActivity";
    private LinearLayout allLayout;
    private LinearLayout approvalLayout;
    private LinearLayout instructionLayout;
    private LinearLayout logLayout;
    /**
     * 记录用于保存相关信息的key值中的用户名，保存和读取相关信息之前，要考虑是否是同一个用户名下
     */
    private String userName;
    /**
     * Last parsed server response; it is read only right after parsing.
     */
    private UntreatedCount.Response untreatedCount = null;
    private static final String EXTRA_TITLE = "title";
    public static final String EXTRA_USER_NAME = "KEY_USER_NAME";
    /**
     * Key prefixes with userName appended. When the intent lacks the user-name extra, the keys end
     * in the text "null".
     */
    public static final String KEY_APPROVAL_COUNT_PREFIX = "work_approval_count_";
    public static final String KEY_CMD_COUNT_PREFIX = "work_cmd_count_";
    public static final String KEY_LOG_COUNT_PREFIX = "work_log_count_";

    @Override
    public int getLayoutId() {
        return R.layout.my_work_three_type_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_my_work;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found first because the listeners need them, and the intent is read before
        // onResume builds any key from userName.
        findViews();
        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        allLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWorkThreeTypeActivity.this, MyAllWorkActivity.class);
                startActivity(intent);
            }
        });


        // The three typed entries route to the same page and differ only in circle_type: approval
        // 3, instruction 2, log 1.
        approvalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/myPublishOrOpinionActivity").withInt("circle_type", 3).navigation();
            }
        });
        instructionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/myPublishOrOpinionActivity").withInt("circle_type", 2).navigation();
            }
        });
        logLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/myPublishOrOpinionActivity").withInt("circle_type", 1).navigation();
            }
        });
    }

    private void findViews() {
        allLayout = (LinearLayout) findViewById(R.id.my_all_llyt);
        approvalLayout = (LinearLayout) findViewById(R.id.my_approval_llyt);
        instructionLayout = (LinearLayout) findViewById(R.id.my_instruction_llyt);
        logLayout = (LinearLayout) findViewById(R.id.my_log_llty);
    }

    /**
     * Overwrites the per-user key. The show methods call this for every value, including 0.
     */
    private void saveApprovalCount(long amount) {
        SettingsHelper.getInstance(this)
                      .putLong(KEY_APPROVAL_COUNT_PREFIX + userName, amount);
    }

    private void saveCmdCount(long amount) {
        SettingsHelper.getInstance(this)
                      .putLong(KEY_CMD_COUNT_PREFIX + userName, amount);
    }

    private void saveLogCount(long amount) {
        SettingsHelper.getInstance(this)
                      .putLong(KEY_LOG_COUNT_PREFIX + userName, amount);
    }

    /**
     * Badge rule: 1 to 99 is shown as the number, anything above 99 as "99+", and 0 or less hides
     * the badge. For example, 7 shows "7" and 150 shows "99+". The amount is cached in every case.
     */
    private void showApprovalCount(long amount) {
        TextView amountIndicator = (TextView) findViewById(R.id.approval_amount_indicator);
        scaleIndicator(amountIndicator);
        amountIndicator.setVisibility(View.VISIBLE);
        if (amount > 0) {
            if (amount > 99) {
                amountIndicator.setText("99+");
            } else {
                amountIndicator.setText(String.valueOf(amount));
            }
        } else {
            amountIndicator.setVisibility(View.GONE);
        }
        saveApprovalCount(amount);
    }

    private void showCmdCount(long amount) {
        TextView amountIndicator = (TextView) findViewById(R.id.instruction_amount_indicator);
        scaleIndicator(amountIndicator);
        amountIndicator.setVisibility(View.VISIBLE);
        if (amount > 0) {
            if (amount > 99) {
                amountIndicator.setText("99+");
            } else {
                amountIndicator.setText(String.valueOf(amount));
            }
        } else {
            amountIndicator.setVisibility(View.GONE);
        }
        saveCmdCount(amount);
    }

    private void showLogCount(long amount) {
        TextView amountIndicator = (TextView) findViewById(R.id.log_amount_indicator);
        scaleIndicator(amountIndicator);
        amountIndicator.setVisibility(View.VISIBLE);
        if (amount > 0) {
            if (amount > 99) {
                amountIndicator.setText("99+");
            } else {
                amountIndicator.setText(String.valueOf(amount));
            }
        } else {
            amountIndicator.setVisibility(View.GONE);
        }
        saveLogCount(amount);
    }

    /**
     * Both launchers store the active profile's user name, which scopes the cached counts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWorkThreeTypeActivity.class);
        intent.putExtra(EXTRA_USER_NAME, SipProfile.getActiveProfile().getUserName());
        context.startActivity(intent);
    }

    public static void startWithTitle(final Context context, final String title) {
        Intent intent = new Intent(context, MyWorkThreeTypeActivity.class);
        intent.putExtra(EXTRA_USER_NAME, SipProfile.getActiveProfile().getUserName());
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Enlarges the badge once by the font scale when the scale is above the threshold. The tag
     * marks the badge as done so repeated show calls do not compound the size. For example, with a
     * scale of 1.3, a 20-pixel width becomes 26, because the compound assignment truncates back to
     * int.
     */
    private void scaleIndicator(TextView indicator) {
        float indicatorScale = SettingsHelper.getInstance(getContext()).getFontScale();
        if (indicator.getTag() == null && indicatorScale > DisplayConfig.SCALE_THRESHOLD) {
            ViewGroup.LayoutParams indicatorParams = indicator.getLayoutParams();
            indicatorParams.width *= indicatorScale;
            indicatorParams.height *= indicatorScale;
            indicator.setLayoutParams(indicatorParams);
            indicator.setTag(Boolean.TRUE);
        }
    }

    private void initData() {
        if (getIntent() != null) {
            userName = getIntent().getStringExtra(EXTRA_USER_NAME);
            final String title = getIntent().getStringExtra(EXTRA_TITLE);
            // The title extra overrides the toolbar title only when it is non-empty.
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached values are shown first so the badges appear before the network reply. The load
        // methods show only positive values and leave the badges as laid out otherwise.
        loadApprovalCount();
        loadCmdCount();
        loadLogCount();
        fetchUntreatedCount();
    }

    private void loadApprovalCount() {
        long amount = SettingsHelper.getInstance(this)
                                    .getLong(KEY_APPROVAL_COUNT_PREFIX + userName);
        if (amount > 0) {
            showApprovalCount(amount);
        }
    }

    private void loadCmdCount() {
        long amount = SettingsHelper.getInstance(this)
                                    .getLong(KEY_CMD_COUNT_PREFIX + userName);
        if (amount > 0) {
            showCmdCount(amount);
        }
    }

    private void loadLogCount() {
        long amount = SettingsHelper.getInstance(this)
                                    .getLong(KEY_LOG_COUNT_PREFIX + userName);
        if (amount > 0) {
            showLogCount(amount);
        }
    }

    /**
     * 获取未处理的统计数量APP接口
     */
    private void fetchUntreatedCount() {
        // On a non-empty success body, the response is parsed, and all three badges are updated
        // and cached when parsing yields a result. Completion and failure do nothing, so the
        // cached badges stay.
        OrgApi.fetchDefaultOrg(this, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String action) {
                if (!TextUtils.isEmpty(action)) {
                    untreatedCount = UntreatedCount.parseResponse(action);
                    if (untreatedCount != null) {
                        showApprovalCount(untreatedCount.approve);
                        showCmdCount(untreatedCount.cmd);
                        showLogCount(untreatedCount.log);
                    }
                }
            }

            @Override
            public void onComplete(int statusCode,String action) {
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }
}
