/*
 * Shows the user's traffic balance, a two-tab pager of incoming and outgoing traffic details, and
 * entries for send, recharge, rules and an optional buy page. onCreate fills the titles and
 * context, builds the pager, and then wires the four click listeners, which read the activity's
 * private url, context and balance through static accessors. Each onResume shows a waiting dialog
 * and starts two requests. The info request fills trafficSize and the balance text. The plans
 * request decides whether the buy entry is shown and stores its url. Each request cancels the
 * dialog in its onComplete.
 */
package com.prirora.ui.mine;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.FileUtils;
import app.traffic.TrafficApi;

import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.ui.mine.WrapContentHeightViewPager;
import com.prirora.R;
import com.prirora.remote.traffic.BuyUrl;

import org.json.JSONObject;

/**
 * Screen showing the traffic balance, an in/out detail pager and send, recharge, rule and buy
 * entries. The balance and buy entry are reloaded on every resume.
 */
// Reached from the Mine menu when the product config names this route.
@Route(path = "/common/myTraffic")
public class MyTrafficActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "MyTrafficActivity";
    private WrapContentHeightViewPager viewPager;
    private CommTabPageIndicator tabIndicator;
    private TrafficDetailFragment trafficInFragment;
    private TrafficDetailFragment trafficOutFragment;
    private LinearLayout sendLayout;
    private LinearLayout rechargeLayout;
    private LinearLayout buyLayout;
    private View buyLine;
    private TextView buyButton;
    private TextView trafficValue;
    private TextView trafficUnit;
    private TextView ruleText;
    private Context context;
    /**
     * Titles of the two tabs, filled in initData. The adapter's tab count is taken from this
     * array.
     */
    private String[] titles = null;
    private int currentPage = 0;
    /**
     * Result of the last plans request. A null or url-less result keeps the buy entry hidden.
     */
    private BuyUrl.Response buyResponse = null;
    /**
     * Buy page url, read by BuyClickListener. It keeps the last non-empty value even when a later
     * response hides the entry.
     */
    private String url = "";
    /**
     * Balance from the "size" field, 0 until the info request succeeds. SendClickListener and
     * RechargeClickListener pass it on.
     */
    private int trafficSize = 0;
    public WaitingDialogHandler waitingDialog;

    /**
     * The static accessors let the separate click listener classes read these private fields.
     */
    public static Context getActivityContext(MyTrafficActivity activity) {
        return activity.context;
    }

    public static String getUrl(MyTrafficActivity activity) {
        return activity.url;
    }

    public static int getTrafficSize(MyTrafficActivity activity) {
        return activity.trafficSize;
    }

    private void initViews() {
        ruleText = (TextView) findViewById(R.id.my_traffic_rule);
        trafficValue = (TextView) findViewById(R.id.traffic_value_tv);
        trafficUnit = (TextView) findViewById(R.id.traffic_unite_tv);
        buyLine = findViewById(R.id.line_buy);
        sendLayout = (LinearLayout) findViewById(R.id.traffic_send_llty);
        rechargeLayout = (LinearLayout) findViewById(R.id.traffic_recharge_llty);
        buyLayout = (LinearLayout) findViewById(R.id.traffic_buy_llty);
        buyButton = (TextView) findViewById(R.id.buy_btnName);
        // The buy line and entry start hidden, and only loadBuyUrl makes them visible.
        buyLine.setVisibility(View.GONE);
        buyLayout.setVisibility(View.GONE);
    }

    private void initData() {
        context = this;
        waitingDialog = new WaitingDialogHandler(context);
        // Must run before the pager's adapter is first asked for its count, or the pager shows no
        // tabs.
        titles = new String[]{getString(R.string.txt_traffic_in), getString(R.string.txt_traffic_out)};
    }

    private void setListeners() {
        ruleText.setOnClickListener(new RuleClickListener(this));
        sendLayout.setOnClickListener(new SendClickListener(this));
        rechargeLayout.setOnClickListener(new RechargeClickListener(this));
        buyLayout.setOnClickListener(new BuyClickListener(this));
        // Binds the indicator to the pager, so initViewPager must already have found both views.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {  //判断viewpager是否静止
                    // Records the page only once scrolling has stopped, not on every intermediate
                    // selection.
                    currentPage = viewPager.getCurrentItem();
                }
            }
        });
    }

    private void initViewPager() {
        tabIndicator = (CommTabPageIndicator) findViewById(R.id.tab_indicator);
        if (!CloudThemeHelper.isCloudTheme(this)) {
            ColorStateList csl = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(csl);
        }
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The null check gives 0 tabs if titles was never filled. Otherwise the count is
                // 2, so getItem only sees 0 and 1.
                return titles != null ? titles.length : 0;
            }
            @Override
            public Fragment getItem(int i) {
                Bundle bundle = new Bundle();
                switch (i) {
                    case 0:
                        // Each fragment is created once and cached in its field. The argument
                        // bundle is attached only on creation.
                        if (trafficInFragment == null) {
                            trafficInFragment = new TrafficDetailFragment();
                            // A value of 0 marks the incoming-detail tab and 1 the outgoing one,
                            // under the same key.
                            bundle.putInt("key_is_traffic_in_or_out", 0);
                            trafficInFragment.setArguments(bundle);
                        }
                        return trafficInFragment;
                    case 1:
                        if (trafficOutFragment == null) {
                            trafficOutFragment = new TrafficDetailFragment();
                            bundle.putInt("key_is_traffic_in_or_out", 1);
                            trafficOutFragment.setArguments(bundle);
                        }
                        return trafficOutFragment;
                    default:
                        return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public int getCollapsingLayoutId() {
        return R.layout.my_traffic_collapsing_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_traffic_content_layout;
    }

    @Override
    public void onCreatecollapsingView(View view) {
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData sets the context and titles, initViewPager finds the indicator
        // and pager, and setListeners uses both.
        initData();
        initViewPager();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two requests share this one dialog, and whichever completes first cancels it.
        waitingDialog.showWithResId(R.string.loading);
        loadTrafficSize();
        loadBuyUrl();
    }

    private void loadTrafficSize() {
        TrafficApi.getTrafficInfo(this, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String s) {
                AppLog.i2(TAG, "content: " + s);
                // An empty string or an empty JSON array leaves the balance and its text as they
                // were.
                if (!TextUtils.isEmpty(s) && !"[]".equals(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("size")) {
                            // getInt throws if "size" is not numeric. The catch below logs the
                            // error, and the balance text stays unchanged.
                            trafficSize = json.getInt("size");
                            if (trafficSize > 1024) {
                                // Split the formatted size into its value and unit parts
                                String sizeStr = FileUtils.formatFileSize(trafficSize * 1024L * 1024L);
                                // For a formatted string such as "2.00 GB" (length 7), the value
                                // becomes the first 4 characters, "2.00", and the unit becomes the
                                // single character at index 5, "G". A string shorter than 3
                                // characters throws, and the catch handles it.
                                trafficValue.setText(sizeStr.substring(0, sizeStr.length() - 3));
                                trafficUnit.setText(sizeStr.substring(sizeStr.length() - 2, sizeStr.length() - 1));
                            } else {
                                // Sizes up to 1024 are shown as the raw number with the unit from
                                // txt_traffic_unit.
                                trafficValue.setText(trafficSize + "");
                                trafficUnit.setText(getResources().getString(R.string.txt_traffic_unit));
                            }
                        }
                    } catch (Exception e) {
                        AppLog.errorWithTrace("", "", e);
                    }
                }
            }

            @Override
            public void onFailure(int i) {

            }

            @Override
            public void onComplete(int i, String s) {
                AppLog.i2(TAG, "statusCode: " + i + "content: " + s);
                waitingDialog.cancel();
            }
        });
    }

    private void loadBuyUrl() {
        TrafficApi.getTrafficPlans(this, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String s) {
                AppLog.i2(TAG, "content: " + s);
                // If the body is empty or "[]", the buy entry keeps whatever visibility it had
                // from creation or the previous resume.
                if (!TextUtils.isEmpty(s) && !"[]".equals(s)) {
                    buyResponse = BuyUrl.parseResponse(s);
                    if (buyResponse != null && !TextUtils.isEmpty(buyResponse.url)) {
                        buyLine.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(buyResponse.btnName)) {
                            buyButton.setText(buyResponse.btnName);
                        } else {
                            // If the response has no button name, the default label from
                            // txt_my_traffic_buy is used.
                            buyButton.setText(context.getString(R.string.txt_my_traffic_buy));
                        }
                        // The url is stored only after the entry is made visible, so
                        // BuyClickListener's non-empty check matches the shown state.
                        url = buyResponse.url;
                    } else {
                        buyLine.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int i) {

            }

            @Override
            public void onComplete(int i, String s) {
                AppLog.i2(TAG, "statusCode: " + i + "content: " + s);
                waitingDialog.cancel();
            }
        });
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_my_traffic;
    }
}
