/*
 * Hosts a MyAllWorkFragment in frl_container, creating it with the need_btn_back argument set on
 * first creation and reusing the instance the FragmentManager restored otherwise. Back presses go
 * to the fragment first when it implements BackPressListener. Emoji picker input and backspace are
 * applied to the embedded_text_editor field inside the fragment's currentFragment.
 */
package com.daldaren.work.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconEditText;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.work.R;

import app.ui.tabs.BackPressListener;

@Route(path = "/work/myAllWorkActivity")
public class MyAllWorkActivity extends BasicToolBarAppComapctActivity implements EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener{


    private static final String TAG = MyAllWorkActivity.class.getSimpleName();

    private MyAllWorkFragment fragment;

    /**
     * Argument key that this activity sets to true when it creates the hosted fragment.
     */
    public static final String EXTRA_NEED_BTN_BACK = "need_btn_back";


    @Override
    public int getLayoutId() {
        return R.layout.activity_all_work;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.frl_container);

        // A restored fragment is reused, so a recreated activity adds no second copy. The cast
        // assumes the container holds a MyAllWorkFragment.
        if(f!=null){
            fragment = (MyAllWorkFragment) f;
        } else{

            fragment = MyAllWorkFragment.newInstance("/work/myAllWorkActivity");
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_NEED_BTN_BACK,true);
            fragment.setArguments(bundle);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frl_container, fragment);
            ft.commit();

        }

    }

    @Override
    public void onBackPressed() {
        // A false return from the fragment means it did not handle the press, so the default back
        // behaviour runs.
        if(fragment instanceof BackPressListener){
            if(!fragment.onBackPressed()){
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps the editor last found, so emoji input reaches that editor when currentFragment is
     * null. Before any editor has been found, it receives null.
     */
    private EditText editText = null;

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        Fragment mFragment = fragment.currentFragment;
        if(mFragment!=null){
            // The current child fragment must have a created view, since getView is dereferenced
            // directly.
            editText = (EmojiconEditText)mFragment.getView().findViewById(R.id.embedded_text_editor);
        }

        EmojiconsFragment.input(editText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        Fragment mFragment = fragment.currentFragment;
        if(mFragment!=null){
            editText = (EmojiconEditText)mFragment.getView().findViewById(R.id.embedded_text_editor);
        }
        EmojiconsFragment.backspace(editText);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onResume() {
        super.onResume();
    }



}
