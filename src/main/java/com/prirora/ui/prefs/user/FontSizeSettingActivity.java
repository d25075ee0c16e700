package com.prirora.ui.prefs.user;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import org.aspectj.lang.JoinPoint;

import app.util.SettingsHelper;

/**
 * Font size of the app's screens: one button per scale and a sample line. The screen itself
 * always shows at scale 1.0 (BasicAppComapctActivity), other screens take the saved scale when
 * they are next created.
 */
public class FontSizeSettingActivity extends BasicAppComapctActivity implements View.OnClickListener {
    static final float[] SCALES = {0.875f, 1.0f, 1.125f, 1.25f, 1.5f};
    private static final float SAMPLE_SP = 16f;

    private TextView sample;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        sample = new TextView(this);
        sample.setText("Aa");
        root.addView(sample);
        LinearLayout row = new LinearLayout(this);
        for (int i = 0; i < SCALES.length; i++) {
            Button button = new Button(this);
            button.setText(String.valueOf(SCALES[i]));
            button.setTag(i);
            button.setOnClickListener(this);
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        setContentView(root);
        showSample(SettingsHelper.getInstance(this).getFontScale());
    }

    @Override
    public void onClick(View view) {
        handleClick(this, view, null);
    }

    /** A scale button: saves its scale (the form the click closure FontSizeSettingClick calls). */
    public static void handleClick(FontSizeSettingActivity activity, View view, JoinPoint joinPoint) {
        float scale = SCALES[(Integer) view.getTag()];
        SettingsHelper.getInstance(activity).setFontScale(scale);
        activity.showSample(scale);
    }

    private void showSample(float scale) {
        sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, SAMPLE_SP * scale);
    }
}
