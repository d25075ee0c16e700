/*
 * Shows one receipt message and, for group or mass numbers, who has and has not read it. onCreate
 * binds the header views, reads the launch extras written by start, and fills in the sender, time
 * and text. It builds the two-tab pager only for group or mass numbers, then requests the receipt
 * details. The reply's read and unread member lists are appended to the two page fragments, and
 * the read count is stored locally. For other numbers the fragments stay null, so only the count
 * is stored.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.basicres.widgets.MyViewPager;
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.component.commonlib.api.ReceiptMsg;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.httprequest.ReceiptMsgEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;
import app.util.TimeUtils;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;

/**
 * description : 用于存放回执消息详细信息。
 */

public class ReceiptMsgInfoActivity extends BasicToolBarAppComapctActivity {
    private static final String logTag = "ReceiptMsgInfoActivity";

    private TextView senderView;
    private TextView sendTimeView;
    private TextView messageText;

    private MyViewPager viewPager;
    private CommTabPageIndicator tabIndicator;
    private ReceiptPagerAdapter pagerAdapter;

    /**
     * Both flags are set from the number in initData; either one being true is what creates the
     * pager and its fragments.
     */
    private boolean isGroup = false;
    private boolean isMass = false;

    private String receiptId;
    private String receiptContent;
    private String sender;
    private String number;

    private long sendDate;

    /**
     * Titles in page order, read then unread; initData sets them before the pager exists, so the
     * adapter reports two pages.
     */
    private String[] tabTitles = null;

    private Context context;

    public static final String EXTRA_IS_GROUP = "is_Group";
    public static final String EXTRA_NUMBER = "number";
    /**
     * The read page, built with flag "1"; the unread page below uses "0". Both stay null unless
     * initViewPager runs.
     */
    private ReceiptMsgInfoFragment readFragment;

    private ReceiptMsgInfoFragment unreadFragment;

    @Override
    public int getLayoutId() {
        return R.layout.receipt_msg_info;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_receipt_msg_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData writes into the views found by bindViews, and loadReceiptInfo
        // needs the receiptId and fragments that initData sets up.
        bindViews();

        initData();

        loadReceiptInfo(receiptId);
    }

    private void bindViews() {
        senderView = (TextView) findViewById(R.id.receiptMsgSender);
        sendTimeView = (TextView) findViewById(R.id.receiptMsgSendTime);
        messageText = (TextView) findViewById(R.id.receiptMsgText);
    }

    private void initViewPager() {
        tabIndicator = (CommTabPageIndicator) findViewById(R.id.tab_indicator);
        // Outside the cloud theme, the tab text colours come from the skin manager's selector.
        if (!CloudThemeHelper.isCloudTheme(this)) {
            ColorStateList csl = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(csl);
        }
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        // The pages exist before the reply comes, which may be before the pager's first layout.
        readFragment = ReceiptMsgInfoFragment.newInstance(receiptId, "1", number);
        unreadFragment = ReceiptMsgInfoFragment.newInstance(receiptId, "0", number);
        pagerAdapter = new ReceiptPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabIndicator() {
        // Links the indicator to the pager; the page-change listener attached after it does
        // nothing.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selection) {

            }
        });
    }

    /**
     * Launches the screen with extras under receipt_id, receipt_content, sender, number and date,
     * the same keys initData reads back.
     */
    public static void start(Context context, String receiptId, String receiptContent, String msgSender, String phoneNumber, long sendDate) {
        Intent i = new Intent(context, ReceiptMsgInfoActivity.class);
        i.putExtra("receipt_id", receiptId);
        i.putExtra("receipt_content", receiptContent);
        i.putExtra("sender", msgSender);
        i.putExtra("number", phoneNumber);
        i.putExtra("date", sendDate);
        context.startActivity(i);
    }

    public class ReceiptPagerAdapter extends FragmentPagerAdapter {

        public ReceiptPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // 0 until initData sets the titles, 2 after.
            return tabTitles != null ? tabTitles.length : 0;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment currentFragment = null;
            // Position 0 is the read list and position 1 the unread list. The fragments are
            // normally made in initViewPager and are only created here if still null; any other
            // position returns null.
            switch (position) {
                case 0:
                    if (readFragment == null) {
                        readFragment = ReceiptMsgInfoFragment.newInstance(receiptId, "1", number);
                    }
                    currentFragment = readFragment;
                    break;
                case 1:
                    if (unreadFragment == null) {
                        unreadFragment = ReceiptMsgInfoFragment.newInstance(receiptId, "0", number);
                    }
                    currentFragment = unreadFragment;
                    break;
            }
            return currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    private void initData() {
        context = this;

        tabTitles = new String[]{getString(R.string.txt_receipt_msg_has_read_out), getString(R.string.txt_receipt_msg_unread)};
        Intent intent = getIntent();
        if (intent != null) {
            receiptId = getIntent().getStringExtra("receipt_id");
            receiptContent = getIntent().getStringExtra("receipt_content");
            sender = getIntent().getStringExtra("sender");
            number = getIntent().getStringExtra("number");
            // Defaults to -1 when absent, so the time text below is left unset.
            sendDate = getIntent().getLongExtra("date", -1);
        }
        // Without a number neither flag is set, so no pager is built.
        if (!TextUtils.isEmpty(number)) {
            isGroup = EduContacts.isGroup(number);
            isMass = EduContacts.isMass(number);
        }
        // The time view starts hidden; the friendly time text is still set whenever a positive
        // date was given.
        sendTimeView.setVisibility(View.GONE);
        if (sendDate > 0) {
            sendTimeView.setText(TimeUtils.formatFriendlyTimeMillis(this, sendDate));
        }
        showCallerName(sender, senderView);
        messageText.setText(receiptContent);

        if (isGroup || isMass) {

            initViewPager();
            setupTabIndicator();

        }
    }

    private void showCallerName(String phoneNumber, TextView tvCname) {
        // Falls back to the raw number when no cached name is found.
        String cacheName = CallerInfo.getName(phoneNumber);

        if (TextUtils.isEmpty(cacheName)) {
            tvCname.setText(phoneNumber);
        } else {
            tvCname.setText(cacheName);
        }

    }

    /**
     * 向消息回执发请求获取详情，用于更新本地阅读人数,以及更新UI.
     */
    private void loadReceiptInfo(final String receiptId) {
        // The callback uses receiptId and the fragment fields, so members are shown only if the
        // fragments exist when the reply arrives.
        ReceiptMsgEM.receiptGet(context, receiptId, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // Empty content, or JSON that does not parse to a response, leaves the screen
                    // unchanged.
                    ReceiptMsg.ReceiptGetResponse response = JsonUtils.fromJson(content, ReceiptMsg.ReceiptGetResponse.class);
                    if (response != null) {

                        if (response.readMembers != null) {
                            if (readFragment != null) {
                                readFragment.appendMembers(response.readMembers);
                            }
                            // The stored count is the size of the read list in this reply, e.g.
                            // three readers stores 3, and it is written even when no fragment
                            // exists.
                            HttpMessageUtils.updateReceiptMsgReads(context, receiptId, response.readMembers.size());
                        }
                        // Unread members only update the page; no local count is kept for them.
                        if (response.unReadMembers != null) {

                            if (unreadFragment != null) {
                                unreadFragment.appendMembers(response.unReadMembers);
                            }
                        }

                    }
                }
            }

            @Override
            public void onComplete(int id, String content) {

            }

            @Override
            public void onFailure(int id) {

            }
        });
    }

}
