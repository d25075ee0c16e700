/*
 * Hosts PublicAccountsFragment in the container of a toolbar layout. setupToolbar styles the
 * toolbar, sets a configurable title and closes the screen on navigation, and it has to run after
 * setContentView because it looks the toolbar up in that layout. start() opens the screen with no
 * extras.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import ui.toolbar2.MenuIconUtils;
import ui.toolbar2.MenuItemHelper;
import ui.toolbar2.ToolbarIconHelper;

@Route(path = "/contact/PublicAccountsActivity")
public class RemotePublicAccountsActivity extends BasicAppComapctActivity
{

    private static final String TAG = "RemotePublicAccountsActivity";

    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is resolved through PageContentConfig using the string resource and the
        // public-layout key, rather than reading the string resource directly.
        toolbar.setTitle(PageContentConfig.Companion.getContentText(this, R.string.remote_public_accounts, PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT()));
        MenuIconUtils.getInstance().applyTitleColor(this, toolbar);
        ToolbarIconHelper.getInstance().setDefaultNavigationIcon(toolbar);
        // The toolbar becomes the support action bar, and tinting is applied after that step.
        setSupportActionBar(toolbar);
        MenuItemHelper.getInstance().tintButtons(this, toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The navigation icon simply closes this activity.
                finish();
            }
        });
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context, RemotePublicAccountsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_all_fragment_ui_layout);
        // setContentView must run first, or findViewById inside setupToolbar finds no toolbar.
        setupToolbar();
        if (savedInstanceState == null)
        {
            Bundle data = new Bundle();
            // The fragment gets an empty arguments bundle; it is added only on first creation,
            // since a recreated activity restores the existing one.
            Fragment fragment = Fragment.instantiate(this, PublicAccountsFragment.class.getName(), data);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

}
