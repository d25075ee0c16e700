/*
 * Hosts four WorkFragment pages in a ViewPager and keeps a toolbar title, a drop-down tab picker
 * and a publish menu in step with the visible page. onCreate must run before onCreateView, because
 * initViewPager reads the fragments list and tabTitles. The toolbar callback
 * onCreateCenterToolBarView fills titleView and toolbar, and applyToolbarState touches them only
 * after centerToolBarView has been set. Page changes flow through the pager listener into
 * currentIndex, currentType and currentFragment, and menu clicks read currentIndex and currentType
 * to choose which publish screen opens. currentIndex and currentType survive recreation through
 * the saved-state bundle.
 */
package com.daldaren.work.ui;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.basicres.widgets.IcsListPopupWindow;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.work.R;

import app.ui.tabs.TabSwitchable;
import app.ui.tabs.BackPressListener;
import ui.toolbar2.MenuIconUtils;
import ui.toolbar2.MenuItemHelper;
import ui.toolbar2.ToolbarIconHelper;

import java.util.ArrayList;

public class MyAllWorkFragment extends BasicNoToolBarFragment
        implements TabSwitchable, BackPressListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    private static String KEY_CURRENT_TAB = "save_key_currenttab";
    private static String KEY_TMP_TYPE = "save_key_tmptype";
    /**
     * Type codes passed to WorkFragment.newInstance and sent as the "circle_type" extra; pager
     * pages 0 to 3 hold types 0, 3, 2 and 1 in that order.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    /**
     * The selected page, which receives back presses and tab-visibility changes; instantiateItem
     * swaps in the instance the fragment manager actually attached.
     */
    public WorkFragment currentFragment;
    private String[] tabTitles;
    private ViewPager viewPager;
    /**
     * Page count reported to the pager, taken from the tabTitles length. getItem indexes the
     * fragments list with positions up to tabCount - 1.
     */
    private int tabCount = 0;
    private Toolbar toolbar = null;
    private TextView titleView; // 标题
    private View centerToolBarView = null;
    /**
     * Index of the visible page; it also indexes tabTitles for the toolbar title.
     */
    private int currentIndex = 0;
    private Button filterButton;
    private IcsListPopupWindow popupWindow;
    private FooterSpinnerAdapter popupAdapter = new FooterSpinnerAdapter();
    public ArrayList<WorkFragment> fragments;
    private boolean needBackButton = false;
    /**
     * Type used by the generic publish menu item. applyToolbarState updates it from currentIndex,
     * and page 0 leaves it unchanged.
     */
    private int currentType=TYPE_ZERO;
    // 选择分类
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            currentIndex =  position;
            viewPager.setCurrentItem(currentIndex);
        }
    };
    /**
     * Last value passed to markCurrentTab, returned by isCurrentTab.
     */
    private boolean currentTabFlag = true;
    /**
     * Adapter over a plain string array for the tab popup; getItem returns the position, not the
     * string.
     */
    public class FooterSpinnerAdapter extends BaseAdapter {
        private String[] items;

        public void setData(String[] datas) {
            items = datas;
        }

        @Override
        public int getCount() {
            // Shows no rows until setData has been called, which showCenterPopup does with
            // tabTitles.
            return items != null ? items.length : 0;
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
            View view = convertView;
            // Inflates a row only when the list does not hand back a view to reuse.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.footer_list_spinner_drop_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Rows are text only: the image slot is hidden and the text is centered.
            imageView.setVisibility(View.GONE);
            textView.setText(items[position]);
            textView.setGravity(Gravity.CENTER);
            return view;
        }

    }

    /**
     * Builds a new popup on every call. With isFilter true it sets the background, fixes the
     * width, anchors to the toolbar center view and shifts horizontally by an offset computed from
     * the content width and the toolbar. With false, only the adapter and listeners are set.
     */
    private void showCenterPopup(boolean isFilter, final View centerToolBar) {
        popupWindow = new IcsListPopupWindow(getActivity());
        if (isFilter) {
            int filterListWidth = getResources().getDimensionPixelSize(
                    R.dimen.footer_list_width_m);
            popupWindow
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_pop_bg_center));
            popupWindow.setContentWidth(filterListWidth);
            popupAdapter.setData(tabTitles);
            popupWindow.setAnchorView(centerToolBar);
            int px10 = IcsListPopupWindow.calculateOffset(popupWindow.getContentWidth(),
                    toolbar, true);
            popupWindow.setHorizontalOffset(px10);
        }
        popupWindow.setAdapter(popupAdapter);
        popupWindow.setOnItemClickListener(itemClickListener);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing clears the selected look that the center-layout click switched on.
                filterButton.setSelected(false);

            }
        });
        popupWindow.setModal(true);
        popupWindow.show();
        popupWindow.getListView().setDividerHeight(1);
    }

    /**
     * Wires the adapter and page listener, then jumps to currentIndex, which onCreateView may have
     * restored from the bundle.
     */
    private void initViewPager(View rootView) {
        if (tabTitles != null) {
            tabCount = tabTitles.length;
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public Fragment getItem(int position) {
                return  fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super.instantiateItem may return a fragment the child manager already holds
                // instead of the one getItem would build. Writing it back into the list, and into
                // currentFragment when that pointed at the old object, keeps later lookups on the
                // attached instance.
                WorkFragment fragment = (WorkFragment) super.instantiateItem(container, position);
                if (currentFragment == fragments.get(position)) {
                    currentFragment = fragment;
                }
                fragments.set(position, fragment);
                return fragment;
            }
        });
        // Starts on the first page. A restored currentIndex other than 0 replaces it through
        // onPageSelected when setCurrentItem runs below, since the listener is registered first.
        this.currentFragment = fragments.get(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // The toolbar refreshes only when scrolling stops, so the title changes once per
                // swipe and not while dragging.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentIndex = viewPager.getCurrentItem();
                    applyToolbarState();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
        });
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Stores the route path under "key_arouter_path". No "need_btn_back" flag is set here, so the
     * back arrow stays hidden for fragments made this way.
     */
    public static MyAllWorkFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("key_arouter_path", path);
        MyAllWorkFragment wallpaperFragment = new MyAllWorkFragment();
        wallpaperFragment.setArguments(bundle);
        return wallpaperFragment;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_center_layout;
    }

    /**
     * Maps the page index to a publish type, following the order in which the fragments were
     * added: 1 gives TYPE_THREE, 2 gives TYPE_TWO, 3 gives TYPE_ONE, and 0 keeps the previous
     * type. For example, settling on page 2 sets TYPE_TWO and the title tabTitles[2].
     */
    private void applyToolbarState() {
        if(currentIndex == 1){
            currentType = TYPE_THREE;
        }else if(currentIndex == 2) {
            currentType = TYPE_TWO;
        }else if(currentIndex == 3) {
            currentType = TYPE_ONE;
        }
        if (centerToolBarView != null) {
            titleView.setText(tabTitles[currentIndex]);
            applyBackButton();
        }
    }

    /** The toolbar's back arrow shows only when the caller asked for it. */
    private void applyBackButton() {
        if (needBackButton) {
            ToolbarIconHelper.getInstance().setDefaultNavigationIcon(toolbar);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These titles drive the page count, the toolbar title and the popup rows, so their order
        // has to match the fragment list built below.
        tabTitles = getResources().getStringArray(R.array.works_tabs);
        fragments = new ArrayList<>();
        fragments.add(WorkFragment.newInstance(TYPE_ZERO));
        fragments.add(WorkFragment.newInstance(TYPE_THREE));
        fragments.add(WorkFragment.newInstance(TYPE_TWO));
        fragments.add(WorkFragment.newInstance(TYPE_ONE));
    }

    @Override
    public void onCreateCenterToolBarView(final View toolBarView) {
        // A missing "need_btn_back" key reads as false.
        if (getArguments() != null) {
            needBackButton = getArguments().getBoolean("need_btn_back");
        }
        this.centerToolBarView = toolBarView;
        toolbar = getToolBarCompactActivity().getToolBar();
        titleView = (TextView) toolBarView.findViewById(R.id.txt_title);
        titleView.setTextAppearance(getActivity(), R.style.Toolbar_TitleText);
        MenuIconUtils.getInstance().applyTitleColor(getActivity(), titleView);
        titleView.setText(tabTitles[currentIndex]);
        applyBackButton();
        filterButton = (Button) toolBarView.findViewById(R.id.btn_one_img);
        MenuItemHelper.getInstance().tintButtons(getActivity(), toolBarView);
        LinearLayout centerLayout = (LinearLayout) toolBarView
                .findViewById(R.id.center_llyt_view);
        // Tapping the center area toggles the filter button's selected state and opens the tab
        // popup anchored on the toolbar view; the popup's dismiss listener clears the state again.
        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterButton.setSelected(!filterButton.isSelected());
                showCenterPopup(true, toolBarView);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_my_all_work,
                container, false);
        // Page and type are restored before initViewPager reads currentIndex.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_CURRENT_TAB);
            currentType = savedInstanceState.getInt(KEY_TMP_TYPE);
        }
        initViewPager(viewGroup);
        return viewGroup;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is replaced only while this fragment's user-visible hint is true.
        if (getUserVisibleHint()) {
            menu.clear();
            inflater.inflate(R.menu.circle_toolbar_menus, menu);
            MenuIconUtils.setMenuItemIcon(menu, R.id.circle_publish,
                    R.drawable.share_create_circle_selector);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On page 0 the publish item opens the chooser screen; on other pages it opens the page's
        // own type. For example, on page 2 currentType is TYPE_TWO, so it opens WriteWorkActivity
        // with circle_type 2. Ids that match no branch keep -1 and open nothing, and the result
        // always comes from super.
        if( currentIndex == 0 && item.getItemId() == R.id.circle_publish){
            SelectPublicWorkActivity.start(getActivity());
        }else{
            int type = -1;
            if (item.getItemId() == R.id.circle_publish) {
                type=currentType;
            }else if (item.getItemId() == R.id.publish_approve) {
                type=TYPE_THREE;
            }  else if (item.getItemId() == R.id.publish_instruction){
                type=TYPE_TWO;
            } else if (item.getItemId() == R.id.publish_daily) {
                type=TYPE_ONE;
            }
            if (type != -1) {
                openPublishPage(type);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * TYPE_ONE opens SelectLogTypeActivity, TYPE_THREE opens SelectApproveTypeActivity, and any
     * other type opens WriteWorkActivity; every path passes the type as "circle_type".
     */
    private void openPublishPage(int type) {
        Intent i ;
        if(type == TYPE_ONE) {
            i = new Intent(getActivity(), SelectLogTypeActivity.class);
        }  else if(type == TYPE_THREE) {
            i = new Intent(getActivity(), SelectApproveTypeActivity.class);
        } else {
            i = new Intent(getActivity(), WriteWorkActivity.class);
        }
        i.putExtra("circle_type", type);
        startActivity(i);
    }


    @Override
    public boolean isCurrentTab() {
        return currentTabFlag;
    }

    @Override
    public void markCurrentTab(boolean currentTabFlag) {
        this.currentTabFlag = currentTabFlag;
        if(this.currentFragment != null && getUserVisibleHint()) {
            this.currentFragment.setCurrentTabVisible(currentTabFlag);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentIndex);
        outState.putInt(KEY_TMP_TYPE, currentType);
    }


    @Override
    public boolean onBackPressed() {
        if(this.currentFragment != null) {
            return this.currentFragment.onBackPressed();
        }
        return false;
    }
}
