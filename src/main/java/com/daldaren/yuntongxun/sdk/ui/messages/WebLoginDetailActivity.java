/*
 * Controls the web session from the phone with three rows and a close button. onCreate binds the
 * views, fills the texts and mute images from the saved setting, adds a right-hand close button to
 * the toolbar, then wires the click handlers. The mute row flips the saved mobile mute flag and
 * asks the push service to refresh. The PC row opens the message screen for the active profile's
 * own username. The exit row tells the web side to go offline and closes this screen.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.component.commonlib.api.WebNativeBean;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.componentservice.PushService;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import lib.router.base.api.launcher.RouteNavigator;
import app.util.AppLog;
import app.util.AppInfo;
import app.util.DeviceUtils;

public class WebLoginDetailActivity extends BasicAppComapctActivity {

	private static final String TAG = WebLoginDetailActivity.class.getSimpleName();
	private LinearLayout	muteLayout;
	private LinearLayout	pcLayout;
	private LinearLayout	exitLayout;
	private ImageView	muteImage, voiceImage;
	private TextView	hintText;
	private TextView	exitText;
	private Toolbar		toolbar;
	/**
	 * 右上方的关闭按钮
	 */
	private Button		closeButton;
	/**
	 * 静音模式的开关
	 */
	private boolean		muted	= true;

	private Context		context;

	public static void start(Context context) {
		Intent intent = new Intent(context, WebLoginDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_login_detail_layout);
        // bindViews must run first, since initData, setupToolbar and the click handlers all
        // dereference the bound views.
        bindViews();
        initData();
        setupToolbar();
        setupClickListeners();
    }

    private void initData() {
        context = this;
        // Both texts put the app's label, read from AppInfo, into a string resource.
        exitText.setText(getString(R.string.txt_exit) + AppInfo.getAppLabel(context));
        hintText.setText(context.getString(R.string.txt_web_logout_discrib, AppInfo.getAppLabel(context)));

		// The initial state is the saved mute setting that the toggle writes, and the mute images
		// show it.
		muted = CoreConfig.Common.getMobileMute();
		muteImage.setSelected(muted);
		voiceImage.setSelected(muted);
	}

	private void setupClickListeners() {
        muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with false saved, a tap sets muted to true, selects both images and
                // stores true, so the next opening of the screen starts muted.
                muted = !muted;
                muteImage.setSelected(muted);
                voiceImage.setSelected(muted);
                CoreConfig.Common.setMobileMute(muted);
                // The push service is looked up through the router on every tap and may be absent,
                // in which case only the stored flag changes.
                PushService pushService = RouteNavigator.getInstance().navigation(PushService.class);
                if (pushService != null) {
                    pushService.refreshPushConfig();
                }
            }
        });

        pcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message screen addressed to the active profile's own username, then
                // finishes this screen so back does not return to it.
                HttpMessageUtils.gotoMessageActivity(
                        SipProfile.getActiveProfileUsername(), null, null, context);
                finish();
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web side is sent a webOffline action first, then webOffline runs locally
                // with false, and the screen finishes right after both calls.
                WebNativeBean bean = new WebNativeBean();
                bean.setAction("webOffline");
                HttpMessageUtils.sendWebNativeMessage(WebLoginDetailActivity.this, bean);
                AppLog.d2(TAG, "webOffline");
                HttpMessageUtils.webOffline(WebLoginDetailActivity.this, false);
                finish();
            }
        });
    }

    private void setupToolbar() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.toolbar_right_layout, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        // The custom view is at least a third of the screen width wide, and right gravity pins it
        // to the toolbar's end.
        mView.setMinimumWidth(DeviceUtils.getScreenWidth() / 3);
        layoutParams.gravity = Gravity.RIGHT;
        mView.setLayoutParams(layoutParams);
        toolbar.addView(mView);
        closeButton = (Button) mView.findViewById(R.id.btn_right);
        closeButton.setText(R.string.txt_close);
        closeButton.setTextColor(getResources().getColor(R.color.color_333333));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing is posted with zero delay, so it runs on a later pass of the main
                // looper after this click handler has returned rather than inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 0);
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.id_toolbar);
        muteLayout = findViewById(R.id.mute_llyt);
        pcLayout = findViewById(R.id.pc_llyt);
        exitLayout = findViewById(R.id.exit_llyt);
        muteImage = findViewById(R.id.mute_img);
        voiceImage = findViewById(R.id.img_voice);
        hintText = findViewById(R.id.tv_login_hint);
        exitText = findViewById(R.id.exit_tv);
    }

}
