package com.daldaren.yuntongxun.sdk.ui.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

/**
 * Full-screen photo preview of the gallery picker: hosts PhotoViewFragment with the intent's
 * extras and gives it the toolbar's right buttons.
 */
public class PhotoViewActivity extends BasicToolBarAppComapctActivity {

    public Button btnRight;
    public ImageButton imgBtnRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PhotoViewFragment fragment = new PhotoViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.photo_view_container, fragment).commit();
        }
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.photo_view_toolbar;
    }

    @Override
    public void onCreateCenterToolBarView(View view) {
        btnRight = view.findViewById(R.id.btn_right);
        imgBtnRight = view.findViewById(R.id.img_btn_right);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    public int getTitleStringId() {
        return R.string.image_chooser_preview;
    }
}
