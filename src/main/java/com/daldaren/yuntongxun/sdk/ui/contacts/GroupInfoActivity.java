/*
 * Hosts a GroupInfoFragment at an ARouter route and passes the launching intent's extras through
 * as the fragment's arguments. The fragment is added only on first creation; after recreation the
 * framework restores it.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

@Route(path = "/voipSdk/groupinfoactivity")
public class GroupInfoActivity extends BasicAppComapctActivity {
    /**
     * Set only on first creation and stays null after recreation.
     */
    private GroupInfoFragment groupInfoFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            groupInfoFragment = new GroupInfoFragment();
            groupInfoFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, groupInfoFragment).commit();
        }
    }
}
