/*
 * Routed activity that hosts a ConversationsListFragment in the R.id.root container and sets that
 * container's background from the chat background preferences. On first creation it adds the
 * fragment with an is_open_from_eduweb flag set to true. On every creation it then applies either
 * a custom background image, when that preference is on and the file exists, or the color_f5f5f5
 * color.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import app.circleimage.FinishListener;
import app.common.image.ImageLoadUtils;
import app.config5.CommonConfig;
import app.util.DeviceUtils;

import java.io.File;

@Route(path = "/conversation/messageListActivity")
public class MessageListActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "MyContactsActivity";
    public FinishListener messageHelper;
    /**
     * Launches the activity with a plain explicit intent that carries no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,MessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
    @Override
    public int getTitleStringId() {
        return R.string.erm_tab_school_msg_text;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager restores the fragment, so none is added again.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            Fragment fragment = new ConversationsListFragment();
            transaction.add(R.id.root,fragment);
            // The arguments are attached before commit, while the fragment is not yet created, so
            // it can read the flag from its arguments once it starts.
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("is_open_from_eduweb", true);
            fragment.setArguments(mBundle);
            transaction.commit();
        }
        applyBackground();

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the custom image sized to the full screen width and to the screen height minus the
     * status bar. When the custom option is on but the file is missing, nothing is set and the
     * current background stays.
     */
    public void applyBackground() {
        View rootAllView = findViewById(R.id.root);
        if (CommonConfig.ImPrefs.isCustomChatBg()) {
            String path = CommonConfig.ImPrefs.INSTANCE.getCustomChatBgPath();
            File file = new File(path);
            if (file.exists()) {
                // For example, a 1080 by 2340 screen with a 63 px status bar gives a target size
                // of 1080 by 2277.
                ImageLoadUtils.loadBackground(this,rootAllView, path,DeviceUtils.getScreenWidth(),DeviceUtils.getScreenHeight() - DeviceUtils.getStatusBarHeight(this));
            }
        } else {
            rootAllView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }
    }
}
