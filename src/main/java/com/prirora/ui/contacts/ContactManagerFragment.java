/*
 * Hosts two contact pages in a ViewPager, switched by swiping or from a popup list opened by the
 * toolbar's centre area. Swipes and popup clicks, through selectTab, both write selectedTab.
 * refreshCurrentTab then brings the pager, the title and the local page's current-tab flag into
 * line with it. The click listeners reach this fragment through the static onCenterClick and
 * selectTab. Whether this tab is current on the home screen is combined with the selected page
 * before it is passed to the local contacts page.
 */
package com.prirora.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.widgets.IcsListPopupWindow;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.yuntongxun.sdk.ui.contacts.AddContactsActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsExpandableFragment;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsLocalFragment;
import com.prirora.R;

import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.util.AppLog;
import ui.toolbar2.MenuIconUtils;

/**
 * The contacts home tab: the organisation contacts (with the header of new friends, public
 * accounts, groups and organisation) and the phone contacts, chosen from the toolbar title.
 */
@Route(path = "/home/contactList")
public class ContactManagerFragment extends BasicNoToolBarFragment implements TabSwitchable, BackPressListener {
    private static final String TAG = "ContactManagerFragment";
    private static final String ROUTE = "/home/contactList";
    /**
     * These page indices also index tabTitles and the popup rows, so the title array's order must
     * match getItem: remote first, local second.
     */
    public static final int TAB_REMOTE = 0;
    public static final int TAB_LOCAL = 1;

    private ViewPager viewPager;
    private String[] tabTitles;
    private int selectedTab = TAB_REMOTE;
    private ContactsExpandableFragment expandableFragment;
    private ContactsLocalFragment localFragment;
    private TextView titleView;
    private Button actionButton;
    private IcsListPopupWindow popupWindow;
    /**
     * Starts true, so the local page counts as current until the host says otherwise.
     */
    private boolean currentTab = true;

    public static void onCenterClick(ContactManagerFragment fragment, View toolBarView) {
        // Toggles the button's selected state; the popup's dismiss listener sets it back to false.
        fragment.actionButton.setSelected(!fragment.actionButton.isSelected());
        fragment.showPopup(toolBarView);
    }

    public static void selectTab(ContactManagerFragment fragment, int position) {
        if (fragment.popupWindow != null) {
            fragment.popupWindow.dismiss();
        }
        fragment.selectedTab = position;
        fragment.refreshCurrentTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page count, the toolbar title and the popup rows all come from this array.
        tabTitles = getResources().getStringArray(R.array.contact_tabs_nocall);
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_center_layout;
    }

    @Override
    public void onCreateCenterToolBarView(View toolBarView) {
        super.onCreateCenterToolBarView(toolBarView);
        titleView = toolBarView.findViewById(R.id.txt_title);
        MenuIconUtils.getInstance().applyTitleColor(getActivity(), titleView);
        // If refreshCurrentTab ran before this view existed, its null check skipped the title;
        // this line sets it from selectedTab.
        titleView.setText(tabTitles[selectedTab]);
        actionButton = toolBarView.findViewById(R.id.btn_one_img);
        // The listener keeps the toolbar view so the popup can be anchored to it.
        toolBarView.findViewById(R.id.center_llyt_view).setOnClickListener(new CenterClickListener(this, toolBarView));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contacts_layout, container, false);
        viewPager = root.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is created once and kept in a field so refreshCurrentTab and
                // markCurrentTab can reach the local page. Any position other than TAB_LOCAL gets
                // the remote page.
                if (position == TAB_LOCAL) {
                    if (localFragment == null) {
                        localFragment = new ContactsLocalFragment();
                    }
                    return localFragment;
                }
                if (expandableFragment == null) {
                    expandableFragment = ContactsExpandableFragment.newInstance(ROUTE);
                }
                return expandableFragment;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes go through the same path as popup choices.
                selectedTab = position;
                refreshCurrentTab();
            }
        });
        return root;
    }

    private void refreshCurrentTab() {
        AppLog.d2(TAG, "tab " + selectedTab);
        // Skipped when the pager is already on the page, as after a swipe, so only popup choices
        // move the pager.
        if (viewPager.getCurrentItem() != selectedTab) {
            viewPager.setCurrentItem(selectedTab);
        }
        if (titleView != null) {
            titleView.setText(tabTitles[selectedTab]);
        }
        if (localFragment != null) {
            // The local page is current only when this tab is current and the local page is
            // selected. For example, currentTab true with selectedTab 0 marks it not current.
            localFragment.markCurrentTab(currentTab && selectedTab == TAB_LOCAL);
        }
    }

    private void showPopup(View anchor) {
        // A new popup is built on every open and replaces the field, so onBackPressed and
        // selectTab act on the latest one.
        popupWindow = new IcsListPopupWindow(getActivity());
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_pop_bg_center));
        popupWindow.setContentWidth(getResources().getDimensionPixelSize(R.dimen.circle_footer_list_width_middle));
        popupWindow.setAnchorView(anchor);
        popupWindow.setHorizontalOffset(IcsListPopupWindow.calculateOffset(popupWindow.getContentWidth(), anchor, true));
        popupWindow.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.footer_list_spinner_drop_item, R.id.text, tabTitles));
        // Item positions equal page indices because the adapter lists tabTitles in order.
        popupWindow.setOnItemClickListener(new ItemClickListener(this));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                actionButton.setSelected(false);
            }
        });
        popupWindow.setModal(true);
        popupWindow.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is replaced only while this fragment is visible, so a hidden tab does not
        // overwrite the menu of the tab being shown.
        if (getUserVisibleHint()) {
            menu.clear();
            inflater.inflate(R.menu.contact_toolbar_menus, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The create item opens the add-contacts screen, but the method still returns whatever the
        // super call returns.
        if (item.getItemId() == R.id.contact_create) {
            AddContactsActivity.start(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isCurrentTab() {
        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean current) {
        currentTab = current;
        // Same rule as in refreshCurrentTab: the local page is current only when both conditions
        // hold.
        if (localFragment != null) {
            localFragment.markCurrentTab(current && selectedTab == TAB_LOCAL);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open chooser and is consumed; otherwise it goes to the host.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
