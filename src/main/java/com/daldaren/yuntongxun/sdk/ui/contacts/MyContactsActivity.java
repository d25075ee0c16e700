/*
 * Toolbar activity that shows a NewContactsFragment in its container, with the is_open_from_eduweb
 * argument set. A caller can install a FinishListener to take over back presses; otherwise default
 * back handling runs, and any exception it throws is logged.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import app.circleimage.FinishListener;
import app.util.AppLog;

public class MyContactsActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "MyContactsActivity";
    /**
     * Adds no intent flags, so the given Context must be able to start an activity.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MyContactsActivity.class);
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_new_contacts_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_tab_contact;
    }

    /**
     * When set, a back press calls only onFinished and skips default back handling, so the
     * listener must close or navigate itself.
     */
    public FinishListener onBackPressedListener = null;

    @Override
    public void onBackPressed() {
        if(onBackPressedListener!=null){
            onBackPressedListener.onFinished();
        }else{
            // An exception from default back handling is logged with its stack trace instead of
            // being rethrown.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "onBackPressed", e);
            }
        }
    }
    public void setOnBackPressedListener(FinishListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added only on first creation; after recreation the restored copy
        // is kept.
        Fragment mContactsFragment = new NewContactsFragment();
        ft.add(R.id.container, mContactsFragment);
        // The arguments are attached before commit so that the fragment has them when it starts.
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_open_from_eduweb", true);
        mContactsFragment.setArguments(arguments);
        ft.commit();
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
