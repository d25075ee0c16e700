/*
 * Shows a contacts screen as a paged view of cloud contacts, phone contacts and call log, with the
 * toolbar's centre title doubling as a tab picker. onCreateCenterToolBarView loads the tab titles
 * and wires the title area. onCreate reads the requested tab from the launching intent, builds the
 * pager and applies that tab. Tapping the title opens a popup list of the titles. Picking one, or
 * swiping the pager, sets selectedTab and runs refreshCurrentTab, which moves the pager, updates
 * the title and tells the phone-contacts page whether it is showing. tabCount is copied from
 * tabTitles only inside initViewPager, so the pager has no pages if the titles are not loaded by
 * then.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.widgets.IcsListPopupWindow;
import com.daldaren.basicres.widgets.MyViewPager;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import ui.toolbar2.MenuItemHelper;
import ui.toolbar2.ToolbarIconHelper;
import app.util.SettingsHelper;
import ui.toolbar2.MenuIconUtils;

@Route(path = "/contact/contactsListActivity")
public class ContactsActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "ContactsActivity";
    /**
     * Intent extra key holding the tab index to open; written by launch and read in onCreate.
     */
    private static final String EXTRA_CURRENT_TAB = "CURRENT_TAB";
    //顺序应该和界面顺序一样
    public static final int TAB_REMOTE = 0;
    /**
     * These values are pager positions and also indices into tabTitles.
     */
    public static final int TAB_LOCAL = 1;
    public static final int TAB_CALL_LOG = 2;
    /**
     * TAB_OTHER has no own case in getItem, so position 3 falls to the default branch.
     */
    public static final int TAB_OTHER = 3;

    public MyViewPager viewPager;
    /**
     * 当前选中的页
     */
    public int selectedTab = TAB_REMOTE;
    /**
     * tab的个数
     */
    private int tabCount = 0;
    /**
     * tab标签文字列表
     */
    public String[] tabTitles;
    /**
     * 云端通讯录页
     */
    public ContactsRemoteFragment remoteFragment;
    /**
     * 手机通讯录页
     */
    public ContactsLocalFragment localFragment;
    /**
     * 通话记录页
     */
    public CallLogFragment callLogFragment;
    /**
     * 云端通讯录（展开列表版本）
     */
    private ContactsExpandableFragment expandableFragment;


    /**
     * tab标签文字
     */
    private TextView titleView;

    /**
     * 右边选择箭头的按钮
     */
    private Button actionButton;

    /**
     * A new popup is built on every showPopup call; this field always holds the latest one, which
     * the item listener dismisses.
     */
    public IcsListPopupWindow popupWindow;
    /**
     * 是否使用展开列表
     */
    private boolean useExpandable = true;

    /**
     * Filled from getToolBar in onCreateCenterToolBarView and used for the navigation icon and the
     * popup offset; null before that callback.
     */
    private Toolbar toolbar = null;
    private View centerToolBarView = null;

    @Override
    public int getTitleStringId() {
        // Returns 0 so no fixed title string is used; the centre text view shows the current tab
        // title instead.
        return 0;
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_center_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contacts_layout;
    }

    /**
     * Builds the pager adapter, which creates each page fragment on first request and keeps it in
     * a field, so later getItem calls for a position return the same instance.
     */
    private void initViewPager() {
        if (tabTitles != null) {
            tabCount = tabTitles.length;
        }

        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position){
                    case TAB_REMOTE:
                    {
                        // useExpandable starts true and is never reassigned, so position 0 returns
                        // the expandable fragment.
                        if (useExpandable) {
                            if (expandableFragment == null) {
                                expandableFragment = ContactsExpandableFragment.newInstance("/contact/contactsListActivity");
                            }
                            return expandableFragment;
                        } else {
                            if (remoteFragment == null) {
                                remoteFragment = ContactsRemoteFragment.newInstance("/contact/contactsListActivity");
                            }
                            return remoteFragment;
                        }
                    }
                    case TAB_LOCAL:
                    {
                        if (localFragment == null) {
                            localFragment = new ContactsLocalFragment();
                        }
                        return localFragment;
                    }
                    case TAB_CALL_LOG:
                    {
                        if (callLogFragment == null) {
                            callLogFragment = new CallLogFragment();
                        }
                        return callLogFragment;
                    }
                    // Any position above TAB_CALL_LOG, such as TAB_OTHER, gets the plain cloud
                    // contacts fragment.
                    default:
                    {
                        //如果是其他异常情况，默认就显示通讯录
                        if (remoteFragment == null) {
                            remoteFragment = ContactsRemoteFragment.newInstance("/contact/contactsListActivity");
                        }
                        return remoteFragment;
                    }
                }
            }

        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the callback argument;
                // refreshCurrentTab then sets the pager to that same page.
                selectedTab = viewPager.getCurrentItem();
                refreshCurrentTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 应用到UI
     */
    private void refreshCurrentTab(){
        // selectedTab must be a valid index into tabTitles, or the title lookup below throws.
        viewPager.setCurrentItem(selectedTab);
        titleView.setText(tabTitles[selectedTab]);
        ToolbarIconHelper.getInstance().setDefaultNavigationIcon(toolbar);
        if (localFragment != null) {
            // Only the phone-contacts page is told whether it is the visible tab; the other pages
            // get no such notice.
            localFragment.markCurrentTab(selectedTab == TAB_LOCAL);
        }
    }
    /**
     * 应用选中的tab值， 如果为非默认值
     */
    private void syncInitialTab() {
        // Page 0 is the pager's starting page, so only other tabs need an explicit refresh.
        if (selectedTab != TAB_REMOTE) {
            refreshCurrentTab();
        }
    }

    /**
     * 通过activity的intent来设置当前选中的tab是通讯录还是通话记录
     * @param activity
     * @param currentTab 当前选中哪个 {@link ContactsActivity#TAB_REMOTE}
     */
    private static void launch(Context activity, int currentTab) {
        // Private; openCallLog and openContactsTab are the public ways to reach it.
        Intent intent  = new Intent(activity, ContactsActivity.class);
        intent.putExtra(EXTRA_CURRENT_TAB, currentTab);
        activity.startActivity(intent);
    }

    /**
     * 直接打开通话记录
     * @param context
     */
    public static void openCallLog(Context context) {
        launch(context, TAB_CALL_LOG);
    }

    /**
     * 直接打开通讯录
     * @param context
     */
    public static void openContactsTab(Context context) {
        launch(context, TAB_REMOTE);
    }


    @Override
    public void onCreate(Bundle aBundle) {
        super.onCreate(aBundle);
        // Falls back to TAB_REMOTE when the extra is absent. For example, openCallLog stores 2, so
        // the pager opens on the call log and the title becomes tabTitles[2].
        selectedTab = getIntent().getIntExtra(EXTRA_CURRENT_TAB, TAB_REMOTE);
        // The pager must exist before syncInitialTab, because refreshCurrentTab calls
        // setCurrentItem on it.
        initViewPager();
        syncInitialTab();
    }

    @Override
    public void onCreateCenterToolBarView(final View centerToolBarView) {
        super.onCreateCenterToolBarView(centerToolBarView);
        this.centerToolBarView = centerToolBarView;
        this.toolbar = getToolBar();
        // Every title lookup and the tab count depend on this array.
        tabTitles = getResources().getStringArray(R.array.contact_tabs_nocall);

        titleView = (TextView) centerToolBarView.findViewById(R.id.txt_title);
        titleView.setTextAppearance(this, R.style.Toolbar_TitleText);
        MenuIconUtils.getInstance().applyTitleColor(this, titleView);

        // Uses whatever selectedTab holds at the time this callback runs.
        titleView.setText(tabTitles[selectedTab]);
        ToolbarIconHelper.getInstance().setDefaultNavigationIcon(this.toolbar);

        actionButton = (Button) centerToolBarView.findViewById(R.id.btn_one_img);
        MenuItemHelper.getInstance().tintButtons(this, centerToolBarView);

        LinearLayout llComposeView = (LinearLayout) centerToolBarView.findViewById(R.id.center_llyt_view);
        // Tapping anywhere in the centre area flips the arrow button's selected state and opens
        // the popup; the popup's dismiss listener sets it back to unselected.
        llComposeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionButton.setSelected(!actionButton.isSelected());
                showPopup(true, centerToolBarView);
            }
        });

    }
    /**
     * One adapter is reused by every popup; showPopup resets its data from tabTitles each time.
     */
    public TabNameAdapter tabNameAdapter = new TabNameAdapter();
    /**
     * The popup lists tabTitles in order, so the clicked position is also the tab index.
     */
    public AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                titleView.setText(tabTitles[position]);
                /*
                所在页面跳转
                 */
                selectedTab = position;
                refreshCurrentTab();
                return;
            }
        }
    };

    /**
     * The only caller passes true; with false, width, background, list data and anchor are not set
     * here.
     */
    private void showPopup(boolean isCall, View llComposeView) {
        popupWindow = new IcsListPopupWindow(ContactsActivity.this);
        if (isCall) {
            // The dimension is scaled by the app's scale setting; for example, 200px at scale 1.5
            // gives a 300px wide popup.
            int pxWidth = (int) (getResources().getDimensionPixelSize(R.dimen.circle_footer_list_width_middle) * SettingsHelper.getInstance(getContext()).getScale());

            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_pop_bg_center));
            popupWindow.setContentWidth(pxWidth);
            tabNameAdapter.setData(tabTitles);

            popupWindow.setAnchorView(llComposeView);
            // The horizontal offset is computed from the content width and the toolbar so the list
            // lines up under the centred title.
            int offset = IcsListPopupWindow.calculateOffset(popupWindow.getContentWidth(), toolbar, true);
            popupWindow.setHorizontalOffset(offset);
        }

        popupWindow.setAdapter(tabNameAdapter);
        popupWindow.setOnItemClickListener(popupItemClickListener);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                actionButton.setSelected(false);
            }
        });
        popupWindow.setModal(true);
        popupWindow.show();
        // The divider height is set after show().
        popupWindow.getListView().setDividerHeight(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the inflated items from adding to items already in the menu.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_toolbar_menus, menu);

        MenuIconUtils.setMenuItemIcon(menu, R.id.contact_create, R.drawable.create_conversation_selector);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aMenuItem) {
        if (aMenuItem.getItemId() == R.id.contact_create) {
            // The item is still passed on to the base class after starting the add-contact screen.
            AddContactsActivity.start(this);
        }
        return super.onOptionsItemSelected(aMenuItem);
    }

    public ContactsActivity() {
        super();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Lists the tab titles in the popup; getItem and getItemId both return the position, not the
     * title.
     */
    public class TabNameAdapter extends BaseAdapter {
        private String[] data;

        public void setData(String[] aData) {
            data = aData;
        }

        @Override
        public int getCount() {
            // Returns 0 until setData has been called.
            return data != null ? data.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_list_spinner_drop_item, null);
            }
            TextView txtView = (TextView) convertView.findViewById(R.id.text);
            ImageView iconImg = (ImageView) convertView.findViewById(R.id.image);
            // The shared drop-down row has an icon slot; it is hidden here and the title is
            // centred.
            iconImg.setVisibility(View.GONE);
            txtView.setText(data[position]);
            txtView.setGravity(Gravity.CENTER);
            return convertView;
        }

    }
}
