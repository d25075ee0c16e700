/*
 * Wraps the IM conversation list fragment, routed at /home/conversationList. Once the view is
 * created, it reads a title and an opened-from-web flag from its arguments. The title is supplied
 * to the base class, and the flag decides whether the options menu is cleared.
 */
package com.prirora.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationsListFragment;

import app.util.AppLog;

@Route(path = "/home/conversationList")
public class ConversationsListFragmentWrap1 extends ConversationsListFragment{
    private static final String TAG9 = "ConversationsListFragmentWrap1";

    private boolean openFromEduWeb;

    private String titleString;

    /**
     * Returns null, not an empty string, when no title argument was given.
     */
    @Override
    public String getTitleString() {
        if(!TextUtils.isEmpty(titleString)){
            return titleString;
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppLog.d2(TAG9, "onCreateOptionsMenu");
        // The flag is read from arguments only in onViewCreated, so a menu created before that
        // call keeps its items.
        if(this.openFromEduWeb){
            menu.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.d2(TAG9, "onViewCreated");
        // Without arguments both fields keep their defaults: a null title and a false flag.
        if(getArguments() != null){
            titleString = getArguments().getString("HomeTabDatanName");
            this.openFromEduWeb = getArguments().getBoolean("is_open_from_eduweb", false);
        }
    }
}
