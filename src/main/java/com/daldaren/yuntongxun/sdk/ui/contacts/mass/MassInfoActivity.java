/*
 * Hosts MassInfoFragment over the whole content area and passes the launching intent's extras to
 * it as arguments. Back presses go to an optional FinishListener in place of the default handling.
 * A touch-down that reaches the activity turns the fragment's edit mode off.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.mass;

import android.os.Bundle;
import android.view.MotionEvent;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import app.circleimage.FinishListener;
import app.util.AppLog;

public class MassInfoActivity extends BasicAppComapctActivity {
    private static final String TAG = "GroupInfoActivity";
    private MassInfoFragment fragment;
    public FinishListener backPressedListener;

    @Override
    public void onBackPressed() {
        // When a listener is set, the default back handling does not run, so closing the screen is
        // up to the listener.
        if (null != backPressedListener) {
            backPressedListener.onFinished();
        } else {
            try {
                // Exceptions from the default handling are logged, not rethrown.
                super.onBackPressed();
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "onBackPressed", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the system restores it,
        // and the field stays null, so onTouchEvent skips the edit-mode reset.
        if (savedInstanceState == null) {
            fragment = new MassInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragment != null) {
                fragment.setEditMode(false);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnBackPressedListener(FinishListener onBackPressedListener) {
        this.backPressedListener = onBackPressedListener;
    }
}
