/*
 * Abstract activity that, in every onCreate, adds the fragment returned by createFragment through
 * addFragment.
 */
package com.daldaren.component.commonlib.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 这个Activity为抽象类，
 * 用法：只要实现Fragment createFragment();创建一个Fragment
 */
public abstract class BasicFragmentActivity extends BasicAppComapctActivity {



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          this.addFragment(this.createFragment());
    }

    public abstract Fragment createFragment();

}
