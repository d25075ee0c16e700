package com.daldaren.yuntongxun.sdk.ui.meeting;

import android.os.Bundle;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationsListFragment;

/** The meeting conversations only: the conversation list in meeting mode. */
public class MeetingConversationsListActivity extends BasicToolBarAppComapctActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTitleStringId() {
        return R.string.message_mine_meeting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager restores the fragment, so none is added again.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("key_meeting_conversations", true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root, ConversationsListFragment.newInstanceWithArguments(args))
                .commit();
    }
}
