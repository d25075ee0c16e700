/*
 * Routed variant of MyAllWorkFragment that takes its title from the "HomeTabDatanName" argument.
 */
package com.daldaren.work.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 *   我的云工作首页
 *
 */
@Route(path = "/work/myWork")
public class CloudAllWorkFragment extends  MyAllWorkFragment {


    private String title;

    @Override
    public String getTitleString() {
        // Gives null instead of an empty string when there is no title, including any call made
        // before onViewCreated has set it.
        return TextUtils.isEmpty(title) ? null : title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires an arguments bundle; without one this call throws.
        title = getArguments().getString("HomeTabDatanName");
    }


}
