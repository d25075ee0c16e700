/*
 * Borrows the toolbar and app bar of the host activity when that activity is a
 * BasicToolBarAppComapctActivity, then fills in the page's title and center view from the
 * callback. The callback must be a Fragment for any of this to happen. With any other callback, or
 * another kind of host, the fields stay null and the setup methods return early. initViews does
 * the steps in order: fetch the bars, set up the toolbar, then hand the fragment's view to
 * onCreateContentView.
 */
package ui.toolbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Toolbar of a fragment page: the fragment shows its own content layout and uses the toolbar
 * of its host activity (a BasicToolBarAppComapctActivity), setting title and center view there.
 */
public class ToolbarHelper {

    private final ToolbarCallback callback;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private View centerView;

    public ToolbarHelper(ToolbarCallback callback) {
        this.callback = callback;
    }

    public int getLayoutId() {
        return callback.getLayoutId();
    }

    private Activity getActivity() {
        // Any callback that is not a Fragment gives a null activity.
        return callback instanceof Fragment ? ((Fragment) callback).getActivity() : null;
    }

    /** Call once the fragment's view exists. */
    public void initViews() {
        Activity activity = getActivity();
        if (activity instanceof BasicToolBarAppComapctActivity) {
            toolbar = ((BasicToolBarAppComapctActivity) activity).getToolBar();
            appBarLayout = ((BasicToolBarAppComapctActivity) activity).getAppBarLayout();
        }
        // Runs before the content hook, so onCreateCenterToolBarView fires before
        // onCreateContentView.
        setupToolbarView();
        View view = callback instanceof Fragment ? ((Fragment) callback).getView() : null;
        // The view is null until the fragment has created it, and the content hook is then
        // skipped.
        if (view != null) {
            callback.onCreateContentView(view);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /** The pages here have no collapsing header. */
    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        return null;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarHeight(int height) {
        // Does nothing without a borrowed toolbar or before the toolbar has layout params.
        if (toolbar != null) {
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                toolbar.setLayoutParams(lp);
            }
        }
    }

    public void setupAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setupToolbar() {
        setupToolbarView();
    }

    /** Title and center view of the page on the toolbar. */
    public void setupToolbarView() {
        if (toolbar == null) {
            return;
        }
        String title = callback.getTitleString();
        // A non-empty title string wins. The resource id is used only when positive. With neither,
        // the activity's current title stays.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        } else if (callback.getTitleStringId() > 0) {
            toolbar.setTitle(callback.getTitleStringId());
        }
        int centerLayoutId = callback.getCenterToolBarLayoutId();
        // A layout id of 0 means no center view. The null check keeps repeated setup calls from
        // adding the view again.
        if (centerLayoutId != 0 && centerView == null) {
            // The toolbar is passed as parent only so the view gets toolbar layout params; it is
            // attached by the addView below.
            centerView = LayoutInflater.from(toolbar.getContext()).inflate(centerLayoutId, toolbar, false);
            toolbar.addView(centerView);
            callback.onCreateCenterToolBarView(centerView);
        }
    }

    public void setSupportToolbar(Toolbar toolbar) {
        Activity activity = getActivity();
        // Ignored unless there is a toolbar and the host is an AppCompatActivity.
        if (toolbar != null && activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
    }
}
