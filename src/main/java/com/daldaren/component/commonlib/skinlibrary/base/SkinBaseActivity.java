package com.daldaren.component.commonlib.skinlibrary.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities (BasicAppComapctActivity). Skinned views are applied by the skin
 * library's own inflater; this class only carries the AppCompat base.
 */
public class SkinBaseActivity extends AppCompatActivity {
}
