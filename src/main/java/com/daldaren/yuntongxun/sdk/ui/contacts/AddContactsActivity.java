/*
 * Shows the add-friends screen with up to three ways in: picking from phone contacts, a read-only
 * field that opens the remote contact search, and an organization entry that opens a web page.
 * onCreate reads the organization URL from server config, and the page content config decides
 * whether that entry is shown, along with its label and icon. Each clickable view is registered
 * with this activity as listener, and onClick routes it by view id.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import app.common.util.ServerUrlConfig;
import app.router.EduWebUtils;
import ui.toolbar2.MenuItemHelper;
import app.common.image.ImageLoadUtils;
import ui.toolbar2.MenuIconUtils;
import ui.toolbar2.ToolbarIconHelper;

/**
 * The same path string is the page key passed to the content config lookup in onCreate.
 */
@Route(path = "/friends/add")
public class AddContactsActivity extends BasicAppComapctActivity implements View.OnClickListener {

    private static final String TAG = "AddContactsActivity";
    private EditText digitsEditText;
    private LinearLayout phoneContactLayout;
    private LinearLayout organizationContactLayout;

    private LinearLayout orgLayout;
    /**
     * Organization URL read in onCreate; when null or empty the organization entry is hidden and
     * never gets a click listener, otherwise it is the address opened from onClick.
     */
    private String organizationId;

    /**
     * Sets the title, navigation and menu tint on the toolbar before and after making it the
     * action bar; the navigation button finishes this activity.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_friends);
        ToolbarIconHelper.getInstance().setDefaultNavigationIcon(toolbar);
        MenuIconUtils.getInstance().applyTitleColor(this, toolbar);
        setSupportActionBar(toolbar);
        MenuItemHelper.getInstance().tintButtons(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launches with a plain intent; the screen needs no extras because everything it shows comes
     * from config.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only views whose listener was set in onCreate can reach here.
        int id = v.getId();
        // the organization contact entry has no action of its own
        if (id != R.id.from_organization_contact_to_add) {
            if (id == R.id.from_phone_contact_to_add) {
                AddLocalContactsActivity.start(this);
            } else if (id == R.id.digitsText) {
                SearchRemoteContactActivity.start(this);
            } else if (id == R.id.from_org) {
                // Passes the organization URL and a localized title to EduWebUtils.startWithPost.
                EduWebUtils.startWithPost(this,
                    organizationId, getString(R.string.contact_add_from_org));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        initToolbar();
        // Must be read before the organization entry is set up below, since its emptiness decides
        // visibility.
        organizationId = ServerUrlConfig.getInstance(this).getOrgUrl();
        phoneContactLayout = (LinearLayout) findViewById(R.id.from_phone_contact_to_add);
        phoneContactLayout.setOnClickListener(this);
        organizationContactLayout = findViewById(R.id.from_organization_contact_to_add);
        organizationContactLayout.setOnClickListener(this);

        orgLayout = findViewById(R.id.from_org);
        if (!TextUtils.isEmpty(organizationId)) {
            TextView tvOrg = findViewById(R.id.tv_from_org);
            String content = tvOrg.getText().toString();
            PageContentConfig.Companion helper = PageContentConfig.Companion;
            // The label from the layout is run through the content config with the organization
            // key, and the result replaces the shown text.
            tvOrg.setText(helper.getContentText(content, helper.getKEY_ORG_LAYOUT()));
            PageContentConfig fileConfig =
                    PageContentConfig.Companion.getPageContentConfig("/friends/add", PageContentConfig.Companion.getKEY_ADDFRIEND_ORG_LAYOUT());
            // When no config exists, visibility stays as the layout declares, but the click
            // listener below is still attached.
            if (fileConfig != null) {
                if (fileConfig.isShow()) {
                    ImageLoadUtils.loadImageWithPlaceholder(this, (ImageView) findViewById(R.id.iv_from_org),
                            fileConfig.getLeftIcon(), R.drawable.ic_organization);
                    orgLayout.setVisibility(View.VISIBLE);
                } else {
                    orgLayout.setVisibility(View.GONE);
                }
            }
            // Attached whenever a URL exists, even if the config hid the entry.
            orgLayout.setOnClickListener(this);

        } else {
            orgLayout.setVisibility(View.GONE);
        }
        digitsEditText = (EditText) findViewById(R.id.digitsText);
        // TYPE_NULL keeps the soft keyboard from opening, so this field acts as a button that
        // leads to SearchRemoteContactActivity.
        digitsEditText.setInputType(InputType.TYPE_NULL);
        digitsEditText.setOnClickListener(this);
    }
}
