/*
 * Shows one person's circle space: the user's own (type 6) or another user's (type 7), read from
 * the key_is_my_or_other_space extra with 6 as the default. onCreate reads the space type and
 * phone number, then reuses a CircleFragment already in the container or adds a new one built for
 * that space. Emoji picker events are applied to the fragment's embedded text editor, and back
 * presses go to the fragment first.
 */
package com.daldaren.share.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconEditText;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.share.R;

// 我的空间 / 他人空间 工作圈详情
@Route(path = "/share/mySpaceActivity")
public class MySpaceActivity extends BasicToolBarAppComapctActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private int spaceType = -1;
    private String phoneNumber = "";
    private CircleFragment circleFragment;
    private EditText editor = null;


    @Override
    public int getLayoutId() {
        return R.layout.my_space_layout;
    }

    /**
     * This reads the extra directly rather than relying on initData, so the title does not depend
     * on initData having run; any type other than 6 or 7 returns 0.
     */
    @Override
    public int getTitleStringId() {
        // 6: 我的空间, 7: 他人空间
        spaceType = getIntent().getIntExtra("key_is_my_or_other_space", 6);
        if (spaceType == 6)
            return R.string.txt_my_space;
        else if (spaceType == 7)
            return R.string.txt_personal_space;
        return 0;
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports that it handled the back press by returning true, the activity
        // stays open.
        if (circleFragment.onBackPressed())
            return;
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initFragment();

    }

    private void initData() {
        if (getIntent() != null) {
            // A missing type extra gives 6, and a missing phone extra sets phoneNumber to null,
            // replacing its empty default.
            spaceType = getIntent().getIntExtra("key_is_my_or_other_space", 6);
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        }
    }

    private void initFragment() {
        // A fragment restored into the container is reused, so no second fragment is added on top
        // of it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof CircleFragment) {
            circleFragment = (CircleFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            return;
        }
        circleFragment = CircleFragment.newInstanceForSpace(spaceType, phoneNumber);
        getSupportFragmentManager().beginTransaction().add(R.id.container, circleFragment).commit();
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The editor is looked up in the fragment's view on each event; if circleFragment is null,
        // the editor from the previous lookup is used.
        if (circleFragment != null)
            editor = (EmojiconEditText) circleFragment.getView().findViewById(R.id.embedded_text_editor);
        EmojiconsFragment.input(editor, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The lookup works the same way as in onEmojiconClicked, so both handlers act on the same
        // embedded editor.
        if (circleFragment != null)
            editor = (EmojiconEditText) circleFragment.getView().findViewById(R.id.embedded_text_editor);
        EmojiconsFragment.backspace(editor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
