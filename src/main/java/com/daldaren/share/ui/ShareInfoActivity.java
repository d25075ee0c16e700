/*
 * Shows circle post details in a CircleDetailFragment, which it supplies to the base activity
 * through createFragment, and sends emoji picker input to the embedded text editor. A back press
 * first hides the fragment's comment bar if it is visible, and only otherwise does the default
 * back handling.
 */
package com.daldaren.share.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconEditText;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicFragmentActivity;
import com.daldaren.share.R;

import app.util.AppLog;

// 工作圈详情
@Route(path = "/share/shareinfoactivity")
public class ShareInfoActivity extends BasicFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "ShareInfoActivity";
    private CircleDetailFragment detailFragment;

    @Override
    public Fragment createFragment() {
        // The fragment is also kept in detailFragment so emoji and back events can reach it; those
        // handlers do nothing while it is null.
        detailFragment = new CircleDetailFragment();
        return detailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (detailFragment != null) {
            // The editor is found through the activity's view hierarchy, which contains the
            // fragment's views once the fragment is attached.
            EmojiconEditText editor = (EmojiconEditText) findViewById(R.id.embedded_text_editor);
            EmojiconsFragment.input(editor, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Same lookup as for emoji input, so backspace deletes from the editor that received the
        // emoji.
        if (detailFragment != null) {
            EmojiconEditText editor = (EmojiconEditText) findViewById(R.id.embedded_text_editor);
            EmojiconsFragment.backspace(editor);
        }
    }

    @Override
    public void onBackPressed() {
        // 评论栏可见时先收起
        if (detailFragment != null && detailFragment.isCommentBarVisible()) {
            detailFragment.hidePanel(false);
        } else {
            try {
                // Any exception from the default back handling is logged instead of propagated.
                super.onBackPressed();// 父类调用系统的返回键
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "onBackPressed", e);
            }
        }
    }

}
