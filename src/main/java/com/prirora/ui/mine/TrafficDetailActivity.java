/*
 * Shows traffic records in two swipeable tabs, incoming and outgoing, each a
 * TrafficDetailFragment. onCreate finds the indicator and pager. initData then fills the titles
 * and gives the pager an adapter that creates each fragment once with its in-or-out argument, and
 * initPageListener links the indicator to that pager. Tab colors come from the skin only when the
 * cloud theme is off.
 */
package com.prirora.ui.mine;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.basicres.widgets.MyViewPager;
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;

import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;

/**
 * 类名：TrafficDetailActivity.java
 * 描 述：流量明细
 */
// Reached from the Mine menu when the product config names this route.
@Route(path = "/common/trafficDetail")
public class TrafficDetailActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "TrafficDetailActivity";

    public MyViewPager viewPager;
    public CommTabPageIndicator tabIndicator;
    /**
     * Cached so that getItem hands back the same fragment instance if asked again.
     */
    public TrafficDetailFragment inFragment;
    public TrafficDetailFragment outFragment;

    public String[] titles = null;
    /**
     * Updated from the pager when scrolling settles; starts at the first tab.
     */
    private int currentPage = 0;

    private void initData(){
        // Set before the adapter is attached, since getCount and getPageTitle read it; its two
        // entries fix the page count at 2.
        titles = new String[]{getString(R.string.txt_traffic_in), getString(R.string.txt_traffic_out)};

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A fresh Bundle on every call, used only when a fragment is first created.
                Bundle args = new Bundle();
                switch (position) {
                    case 0:
                        if (inFragment == null){
                            inFragment = new TrafficDetailFragment();
                            // Position 0 gets 0 and position 1 gets 1 under this key, so the
                            // argument matches the tab index.
                            args.putInt("key_is_traffic_in_or_out",0);
                            inFragment.setArguments(args);
                        }
                        return inFragment;
                    case 1:
                        if (outFragment == null){
                            outFragment = new TrafficDetailFragment();
                            args.putInt("key_is_traffic_in_or_out",1);
                            outFragment.setArguments(args);
                        }
                        return outFragment;
                    default:
                        return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }


        });

    }

    private void initPageListener(){
        // Runs after initData, so the pager already has its adapter when it is handed to the
        // indicator.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
                // Reading the item only when the pager is idle records the page the user settled
                // on, not pages passed mid-swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentPage = viewPager.getCurrentItem();

                }
            }
        });
    }


    private void initViews() {
        tabIndicator = (CommTabPageIndicator) findViewById(R.id.tab_indicator);
        // With the cloud theme on, the indicator keeps its own colors.
        if (!CloudThemeHelper.isCloudTheme(this)) {
            ColorStateList actionbarTitleColor = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(actionbarTitleColor);
        }
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must come first, because initData and initPageListener use the pager and
        // indicator it finds.
        initViews();
        initData();
        initPageListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_traffic_detail_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_traffic_detail;//用于显示的标题
    }
    
}
