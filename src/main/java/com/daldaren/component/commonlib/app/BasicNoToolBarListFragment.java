package com.daldaren.component.commonlib.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

/**
 * List fragment base for pages inside a host that owns the toolbar; the subclass names its title.
 */
public abstract class BasicNoToolBarListFragment extends ListFragment {

    public abstract int getTitleStringId();

    /** A non-empty string here wins over getTitleStringId. */
    public String getTitleString() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
