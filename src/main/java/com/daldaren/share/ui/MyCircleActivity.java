/*
 * Hosts a CircleFragment under a toolbar and passes emoji picker events on to it. Callers launch
 * it with start or startWithTitle, and initToolbar falls back to the work-circle string when no
 * title extra is present. onCreate sets the layout and toolbar, then reuses a fragment already
 * restored into the container or adds a new one created for the /share/myCircleActivity route.
 * While backPressedListener is set, back presses go to it instead of the default handling.
 */
package com.daldaren.share.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.share.R;

import app.circleimage.FinishListener;
import app.util.AppLog;
import app.util.SystemBarUtils;
import ui.toolbar2.MenuIconUtils;
import app.util.menu.ToolbarMenuUtils;

/**
 * 工作圈Activity
 */
@Route(path = "/share/myCircleActivity")
public class MyCircleActivity extends BasicAppComapctActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "MyCircleActivity";
    /**
     * Intent extra key for the toolbar title, written by startWithTitle and read by initToolbar.
     */
    public static final String TITLE_KEY = "title";
    private CircleFragment circleFragment;

    /**
     * When this is set, a back press calls the listener instead of the default back handling, so
     * the listener decides whether the activity closes.
     */
    public FinishListener backPressedListener;


    public static void start(Context context) {
        Intent intent = new Intent(context, MyCircleActivity.class);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, MyCircleActivity.class);
        // A null or empty title is left out of the intent, so initToolbar shows the default
        // string.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE_KEY, title);
        }
        context.startActivity(intent);
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        String title = getIntent().getStringExtra(TITLE_KEY);

        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle(R.string.txt_work_circle);
        }

        MenuIconUtils.getInstance().applyTitleColor(this, toolbar);

       ToolbarMenuUtils.getInstance().setupMenu(toolbar);

        setSupportActionBar(toolbar);

        SystemBarUtils.getInstance().setup(this,toolbar);

        // The navigation icon finishes the activity directly and does not go through onBackPressed
        // or backPressedListener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji events are ignored until the fragment has been found or created in onCreate.
        if (circleFragment != null)
            circleFragment.onEmojiconClicked(emojicon);
    }

    public void setBackPressedListener(FinishListener finishListener) {
        backPressedListener = finishListener;
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null)
            backPressedListener.onFinished();
        else
            try {
                // Any exception from the default back handling is logged instead of propagated.
                super.onBackPressed();// 父类调用系统的返回键
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "onBackPressed", e);
            }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_all_fragment_ui_layout);
        // initToolbar looks up the toolbar by id, so it must run after setContentView.
        initToolbar();
        // The fragment is added only when none was restored into the container.
        circleFragment = (CircleFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (circleFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            circleFragment = CircleFragment.newInstanceByRouterPath("/share/myCircleActivity");
            transaction.add(R.id.container, circleFragment);
            transaction.commit();
        }

    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (circleFragment != null)
            circleFragment.onEmojiconBackspaceClicked();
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
