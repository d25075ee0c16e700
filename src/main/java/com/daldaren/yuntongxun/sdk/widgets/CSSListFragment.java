/*
 * Base for list fragments that load a Cursor through LoaderManager and switch between a progress
 * container and a list container. Subclasses supply the loader and bindCursor, and onLoadFinished
 * hands the cursor to bindCursor and then shows the list. The fade-in animation plays only when
 * the fragment is resumed. onLoaderReset passes null to bindCursor so the subclass drops the old
 * cursor. onActivityCreated clears the shown flag and the cached views, so a recreated view starts
 * out showing progress.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldaren.component.commonlib.app.BasicNoToolBarListFragment;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

/**
 * 带Loader的列表Fragment基类
 */
public abstract class CSSListFragment extends BasicNoToolBarListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Looked up lazily by initViews; the layout must contain the listContainer and
     * progressContainer ids.
     */
    private View listContainer = null;
    private View progressContainer = null;
    private boolean listShown = false;

    @Override
    public abstract Loader<Cursor> onCreateLoader(int id, Bundle args);

    /**
     * Receives null from onLoaderReset.
     */
    public abstract void bindCursor(Loader<Cursor> loader, Cursor cursor);

    /**
     * Needs getView() to be non-null, so it only works once the fragment's view exists.
     */
    private void initViews() {
        if (this.listContainer != null) {
            return;
        }
        this.listContainer = getView().findViewById(R.id.listContainer);
        this.progressContainer = getView().findViewById(R.id.progressContainer);
    }

    private void setTitle() {
        // A title id of 0 or less means no title; otherwise the host activity must be a
        // BasicToolBarAppComapctActivity for the cast to succeed.
        if (getTitleStringId() > 0) {
            ((BasicToolBarAppComapctActivity) getActivity()).getSupportActionBar().setTitle(getTitleStringId());
        }
    }

    @Override
    public abstract int getTitleStringId();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        bindCursor(loader, cursor);
        if (isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        this.listShown = false;
        this.listContainer = null;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        bindCursor(loader, null);
    }

    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * The flag is updated before the view check, so with a container missing the state changes but
     * nothing on screen does.
     */
    private void setListShown(boolean shown, boolean animte) {
        initViews();
        if (this.listShown == shown) {
            return;
        }
        this.listShown = shown;
        if ((this.listContainer == null) || (this.progressContainer == null)) {
            return;
        }
        if (shown) {
            if (animte) {
                this.listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            }
            this.listContainer.setVisibility(View.VISIBLE);
            this.progressContainer.setVisibility(View.GONE);
        } else {
            if (animte) {
                this.listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            }
            this.listContainer.setVisibility(View.GONE);
            this.progressContainer.setVisibility(View.VISIBLE);
        }
    }
}
