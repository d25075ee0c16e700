package ui.toolbar;

import android.view.View;

/**
 * What a page gives its ToolbarHelper: content layout, title, optional center view, collapsing
 * header and navigation icon (0 = back arrow, -1 = none), and hooks for the created views.
 */
public interface ToolbarCallback {

    int getLayoutId();

    int getTitleStringId();

    String getTitleString();

    int getCenterToolBarLayoutId();

    int getCollapsingLayoutId();

    int getNavigationIconId();

    void onCreateCenterToolBarView(View view);

    void onCreateContentView(View view);

    void onCreatecollapsingView(View view);
}
