/*
 * Builds an activity screen in code: an app bar holding an optional collapsing header and a
 * toolbar, above a frame that takes the rest of the height and holds the subclass's layout.
 * onCreate builds the views and makes the toolbar the action bar. ToolBarObject then applies the
 * title, navigation icon and center view, and only after that do the subclass callbacks for the
 * header and content run. ToolBarObject reads the activity's overridable getters each time it
 * runs, so a later setupToolbar reflects their current answers. The activity holds one wait dialog
 * at a time and dismisses it when destroyed.
 */
package com.daldaren.component.commonlib.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.google.android.material.appbar.AppBarLayout;

import app.util.AppLog;
import ui.toolbar2.MenuItemHelper;

/**
 * Base activity with a toolbar above the page content.
 * <p>
 * A subclass gives its content layout (getLayoutId) and title (getTitleStringId or
 * getTitleString); optionally a custom center view for the toolbar (getCenterToolBarLayoutId),
 * a collapsing header above the toolbar (getCollapsingLayoutId) and the navigation icon
 * (getNavigationIconId: 0 = back arrow, -1 = none).
 */
public abstract class BasicToolBarAppComapctActivity extends BasicAppComapctActivity {
    private static final String TAG = "BasicToolBarAppComapctActivity";

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * The one dialog currently held: showWaitDialog replaces it and hideWaitDialog clears it.
     */
    private WaitDialog waitDialog;
    /** Applies title, navigation and center view to the toolbar; fragments call it again after setSupportActionBar. */
    public final ToolBarObject basicTooBarObject = new ToolBarObject();

    public abstract int getLayoutId();

    public abstract int getTitleStringId();

    /** Wins over getTitleStringId when not empty. */
    public String getTitleString() {
        return null;
    }

    public int getCenterToolBarLayoutId() {
        return 0;
    }

    public void onCreateCenterToolBarView(View view) {
        MenuItemHelper.getInstance().tintButtons(this, view);
    }

    public int getNavigationIconId() {
        return 0;
    }

    public int getCollapsingLayoutId() {
        return 0;
    }

    public void onCreatecollapsingView(View view) {
    }

    public void onCreateContentView(View view) {
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        appBarLayout = new AppBarLayout(this);
        int collapsingLayoutId = getCollapsingLayoutId();
        View collapsingView = null;
        if (collapsingLayoutId != 0) {
            // Inflated detached and then added by hand, so collapsingView is the header's own root
            // and sits above the toolbar.
            collapsingView = inflater.inflate(collapsingLayoutId, appBarLayout, false);
            appBarLayout.addView(collapsingView);
        }
        toolbar = new Toolbar(this);
        appBarLayout.addView(toolbar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(appBarLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(this);
        // Height 0 with weight 1 makes the frame take all the height left below the app bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        View contentView = null;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // With attach set to true, inflate returns the frame itself, so onCreateContentView
            // receives the frame that holds the layout.
            contentView = inflater.inflate(layoutId, content, true);
        } else {
            // Screens without a layout add their fragment to R.id.root (ConversationsListOnlyForH5Activity).
            content.setId(R.id.root);
        }
        setContentView(root);

        // The toolbar becomes the action bar first and is set up afterwards, so the title and icon
        // applied in setupToolbar are the last ones set on it.
        setSupportActionBar(toolbar);
        basicTooBarObject.setupToolbar();
        // Subclass hooks run last, once the view tree, the action bar and the toolbar are all in
        // place.
        if (collapsingView != null) {
            onCreatecollapsingView(collapsingView);
        }
        if (contentView != null) {
            onCreateContentView(contentView);
        }
    }

    /** Null until onCreate has built the screen. */
    public Toolbar getToolBar() {
        return toolbar;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public void showToolbar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gone rather than invisible, so the weighted content frame grows into the freed height.
     * Before onCreate there is nothing to hide.
     */
    public void hideToolbar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
        }
    }

    public void showWaitDialog() {
        showWaitDialog(0);
    }

    public void showWaitDialog(int resId) {
        // Any dialog already held is dismissed first, so repeated calls never leave an earlier
        // dialog showing.
        hideWaitDialog();
        waitDialog = new WaitDialog(this);
        waitDialog.setMessage(resId);
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes, so it is not left attached to a
        // finished window.
        hideWaitDialog();
        super.onDestroy();
    }

    public class ToolBarObject {
        public void setupToolbar() {
            // Called before onCreate has made the toolbar, it does nothing.
            if (toolbar == null) {
                return;
            }
            String title = getTitleString();
            // Title order: a non-empty getTitleString, else a positive getTitleStringId, else an
            // empty title, so no earlier title stays.
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            } else if (getTitleStringId() > 0) {
                toolbar.setTitle(getTitleStringId());
            } else {
                toolbar.setTitle("");
            }
            int navigationIconId = getNavigationIconId();
            // A positive id is used as the drawable, and any negative value, not just -1, removes
            // the icon. The click listener is set either way and calls onBackPressed.
            if (navigationIconId == 0) {
                toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            } else if (navigationIconId > 0) {
                toolbar.setNavigationIcon(navigationIconId);
            } else {
                toolbar.setNavigationIcon(null);
            }
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            addCenterView();
        }

        // The center view is tagged so a second setup (a child fragment's) keeps it: its views
        // and the listeners the activity set on them stay. The tag is its own: a fragment's
        // addCenterView removes the views tagged toolbar_center_rlly.
        private void addCenterView() {
            // Scans from the last child back. One match means a center view from an earlier setup
            // is already present.
            for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
                Object tag = toolbar.getChildAt(i).getTag();
                if (tag instanceof Integer && (Integer) tag == R.id.toolbar_activity_center) {
                    return;
                }
            }
            int centerLayoutId = getCenterToolBarLayoutId();
            // A layout id of 0 means the screen has no center view.
            if (centerLayoutId == 0) {
                return;
            }
            View centerView = LayoutInflater.from(BasicToolBarAppComapctActivity.this).inflate(centerLayoutId, toolbar, false);
            centerView.setLayoutParams(new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Stored as a boxed Integer, matching the instanceof check in the scan above.
            centerView.setTag(Integer.valueOf(R.id.toolbar_activity_center));
            toolbar.addView(centerView);
            AppLog.d2(TAG, BasicToolBarAppComapctActivity.this.getClass().getSimpleName() + " center view added");
            // The hook runs once for each added view, and by default it tints the view's buttons.
            onCreateCenterToolBarView(centerView);
        }
    }
}
