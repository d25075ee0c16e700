/*
 * Shows traffic vouchers in three tabs: can-use, has-used and out-of-date, each backed by a
 * TrafficVolumeFragment. onCreate must find the views first, then install the adapter on the
 * pager, then bind the tab indicator to that pager. Each fragment is created lazily the first time
 * the adapter asks for its tab. After that the same fragment is reused from its field.
 */
package com.prirora.ui.mine;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;

import com.daldaren.basicres.widgets.MyViewPager;
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;

/**
 * Three-tab screen listing traffic vouchers as usable, used and expired.
 */
// Reached from the Mine menu when the product config names this route.
@Route(path = "/common/myTrafficVolume")
public class MyTrafficVolumeActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "MyTrafficVolumeActivity";
    public MyViewPager viewPager;
    public CommTabPageIndicator tabIndicator;
    public TrafficVolumeFragment canUseFragment;
    public TrafficVolumeFragment hasUsedFragment;
    public TrafficVolumeFragment outOfDateFragment;
    /**
     * Titles for the three tabs, filled in initData. The adapter's count depends on them.
     */
    public String[] titles = null;
    private int currentPage = 0;

    private void initData() {
        titles = new String[]{getString(R.string.txt_traffic_can_use), getString(R.string.txt_traffic_has_use), getString(R.string.txt_traffic_out_of_date)};
        // viewPager must already be set by initViews, otherwise this call throws.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count is 3 once titles is filled, so getItem only receives 0, 1 or 2.
                return titles != null ? titles.length : 0;
            }

            @Override
            public Fragment getItem(int i) {
                Bundle bundle = new Bundle();
                switch (i) {
                    case 0:
                        // The fragment is cached on first request, and its argument bundle is set
                        // only then.
                        if (canUseFragment == null) {
                            canUseFragment = new TrafficVolumeFragment();
                            // Tabs 0, 1 and 2 get the key values 1, 2 and 3, in the same order as
                            // the titles array.
                            bundle.putInt("key_is_can_use_or_not", 1);
                            canUseFragment.setArguments(bundle);
                        }
                        return canUseFragment;
                    case 1:
                        if (hasUsedFragment == null) {
                            hasUsedFragment = new TrafficVolumeFragment();
                            bundle.putInt("key_is_can_use_or_not", 2);
                            hasUsedFragment.setArguments(bundle);
                        }
                        return hasUsedFragment;
                    case 2:
                        if (outOfDateFragment == null) {
                            outOfDateFragment = new TrafficVolumeFragment();
                            bundle.putInt("key_is_can_use_or_not", 3);
                            outOfDateFragment.setArguments(bundle);
                        }
                        return outOfDateFragment;
                    default:
                        return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same index as getItem, so a position beyond the titles array would
                // throw.
                return titles[position];
            }
        });
    }

    private void setListeners() {
        // The adapter is already installed by initData, so the indicator can read tab titles and
        // count from it.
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
                    // Updates only when the pager comes to rest, so swipes still in progress do
                    // not change it.
                    currentPage = viewPager.getCurrentItem();
                }
            }
        });
    }

    private void initViews() {
        tabIndicator = (CommTabPageIndicator) findViewById(R.id.tab_indicator);
        if (!CloudThemeHelper.isCloudTheme(this)) {
            ColorStateList csl = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(csl);
        }
        // Only looks up the views. The adapter is attached later, in initData.
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is required: initViews finds the pager, initData attaches the adapter, and
        // setListeners binds the indicator.
        initViews();
        initData();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_traffic_volume_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_my_traffic_volume;
    }
}
