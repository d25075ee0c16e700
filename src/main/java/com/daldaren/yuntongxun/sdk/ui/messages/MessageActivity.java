/*
 * Hosts the conversation screen's MessageFragment at the route "/conversation/message" and hands
 * it the launching intent's extras. It passes back presses, new intents and app-background events
 * on to the fragment. It also broadcasts which conversation is on screen while resumed, and clears
 * that on pause. When recreated from saved state, it starts the main activity and finishes. The
 * window background is a custom chat image or a flat colour.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.app.BasicFragment;
import com.daldaren.component.commonlib.app.BasicFragmentActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;

import app.common.image.ImageLoadUtils;
import app.config5.CommonConfig;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.video.player.ToolbarVisibility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/conversation/message")
public class MessageActivity extends BasicFragmentActivity implements MessageFragment.FragmentCallbacks, ToolbarVisibility {
    private final static String TAG = "MessageActivity";
    /**
     * Set only in createFragment. onResume and onStop use it without a null check, so the base
     * class must call createFragment before them.
     */
    private MessageFragment fragment;

    @Override
    public void hideSightToolbar() {
        if (getBasicFragment() != null) {
            getBasicFragment().hideToolbar();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first and returns true when it handled it. Otherwise
        // the default handling runs, and any exception from it is logged instead of thrown.
        if (fragment == null || !fragment.onBackPressed()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "onBackPressed", e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d2(TAG, "savedInstanceState " + savedInstanceState);
        // There is no return after finish, so the observer and the background below are still set
        // up on this path.
        if (savedInstanceState != null) {
            Intent i = new Intent(SipManager.ACTION_MAIN_ACTIVITY);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        // Observed with this activity as lifecycle owner. Each change to the friend list is
        // rebroadcast as ACTION_CONTACTS_CHANGE, limited to this app's package by setPackage.
        EduContacts.queryFriendList().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                AppLog.d2("MessageBean", "main isMyFriend：" + strings.toString());
                Intent intent = new Intent(SipManager.ACTION_CONTACTS_CHANGE);
                intent.putStringArrayListExtra(SipManager.ACTION_CONTACTS_CHANGE, (ArrayList<String>) strings);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });

        setupBackground();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.d2(TAG, "onNewIntent:  " + intent);
        if (intent != null && fragment != null) {
            // The fragment receives the new extras with on_new_intent set to true.
            intent.putExtra("on_new_intent", true);
            fragment.onNewArguments(intent.getExtras());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Same action as in onResume, but without the remote_from extra.
        sendBroadcast(new Intent(SipManager.ACTION_SET_VIEWING_MESSAGE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service notifies no message of the conversation on screen, and drops the one it showed.
        String remoteFrom = fragment.getRemoteUsername();
        // Both broadcasts carry the username of the fragment's current conversation.
        sendBroadcast(new Intent(SipManager.ACTION_SET_VIEWING_MESSAGE).putExtra("remote_from", remoteFrom));
        sendBroadcast(new Intent(SipManager.ACTION_CANCEL_MESSAGE_NOTIFICATION).putExtra("key_cancel_username", remoteFrom));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fragment is told only when MyApplication.isInBackground() reports true, not on every
        // stop.
        if (MyApplication.isInBackground()) {
            fragment.onAppBackground();
        }

    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public Fragment createFragment() {
        fragment = new MessageFragment();
        Bundle extras = getIntent().getExtras();
        // The route path is added to the launch extras before they become the fragment's
        // arguments.
        extras.putString("key_arouter_path", "/conversation/message");
        fragment.setArguments(extras);
        return fragment;
    }

    public BasicFragment getBasicFragment() {
        return fragment;
    }

    @Override
    public void showSightToolbar() {
        if (getBasicFragment() != null) {
            getBasicFragment().showToolbar();
        }
    }

    public void setupBackground() {
        View background = findViewById(android.R.id.content);
        // With a custom background enabled, the image is loaded at screen width by screen height
        // minus the status bar. If the file no longer exists, no background is set. Otherwise a
        // plain colour is used.
        if (CommonConfig.ImPrefs.isCustomChatBg()) {
            String bgPath = CommonConfig.ImPrefs.getCustomChatBgPath();
            File bgFile = new File(bgPath);
            if (bgFile.exists()) {
                ImageLoadUtils.loadBackground(this, background, bgPath, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight() - DeviceUtils.getStatusBarHeight(this));
            }
        } else {
            background.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }
    }
}
