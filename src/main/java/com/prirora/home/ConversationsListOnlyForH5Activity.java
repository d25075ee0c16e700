/*
 * Hosts the conversation list wrapper fragment under the school-message title. It adds the
 * fragment into R.id.root with is_open_from_eduweb set to true, so the fragment clears its options
 * menu.
 */
package com.prirora.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;

public class ConversationsListOnlyForH5Activity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "ConversationsListOnlyForH5Activity";

    @Override
    public int getTitleStringId(){
        return R.string.erm_tab_school_msg_text;

    }

    @Override
    public int getLayoutId() {
        // The fragment is added into R.id.root, which this class does not inflate itself.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager restores the fragment, so none is added again.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment conversationsListFragment = new ConversationsListFragmentWrap1();
        transaction.add(R.id.root,conversationsListFragment);
        Bundle args = new Bundle();
        args.putBoolean("is_open_from_eduweb", true);
        // Arguments are attached before commit, so they are present when the fragment's
        // onViewCreated reads them.
        conversationsListFragment.setArguments(args);
        transaction.commit();
    }
}
