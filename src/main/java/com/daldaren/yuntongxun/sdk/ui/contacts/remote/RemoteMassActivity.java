/*
 * Shows the remote groups of type 4 in a list that is filtered by the search field, and lets the
 * user pick contacts to create a new mass group. onCreate binds views and listeners, then onStart
 * calls setupAdapter: it builds the adapter once, reapplies the search text and fetches the remote
 * list only on the first call. The create menu item appears only when the launching intent carries
 * show_chat_contact_head = 2, as start() sets it. Picking contacts returns through
 * onActivityResult to createMassGroup, which shows a waiting dialog held in a static field. On a
 * 200 status it refreshes the adapter, stores a check time and inserts a creation message.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;

import app.transfer.ProcessNotifyInterface;
import app.util.SettingsHelper;
import app.util.ContactSelectHelper;
import app.util.ToastUtils2;
import app.util.ContactTools;
import ui.toolbar2.MenuIconUtils;

import java.util.Arrays;

@Route(path = "/mass/remoteMassActivity")
public class RemoteMassActivity extends BasicToolBarAppComapctActivity
{
    private static final String TAG = "RemoteMassActivity";

    /**
     * Makes fetchRemoteData run only on the first setupAdapter call of this instance; later
     * onStart calls only reapply the search filter.
     */
    private boolean dataLoaded = false;

    /**
     * Static, so it is shared by every instance of this activity: it is created lazily in
     * createMassGroup, cancelled in onComplete and cancelled and cleared in onDestroy.
     */
    public static WaitingDialogHandler waitingDialogHandler = null;

    /**
     * One of the two request codes onActivityResult accepts; the other is 1404, the code the
     * picker is configured with in onOptionsItemSelected.
     */
    public static final int REQUEST_PICK_CONTACTS = 1;

    private EditText searchEditText;

    private RemoteCommonAdapter adapter;

    private ListView listView;

    private SipProfile sipProfile;

    /**
     * Read from the intent in initData; only the value 2 inflates the create-group menu, and a
     * missing extra leaves it at 0.
     */
    private int contactHeadMode = 0;


    /**
     * Always sets the extra to 2, so an activity opened this way shows the create-group menu item.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, RemoteMassActivity.class);
        intent.putExtra("show_chat_contact_head", 2);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_remote_mass;
    }

    @Override
    public int getTitleStringId()
    {
        return R.string.mass_head;
    }

    private void bindViews()
    {
        searchEditText = (EditText) findViewById(R.id.digitsText);
        listView = (ListView) findViewById(R.id.pull_refresh_list);
    }


    private void initData()
    {
        if (getIntent() != null)
        {
            // Without this extra the value falls back to 0 and no menu item is added.
            contactHeadMode = getIntent().getIntExtra("show_chat_contact_head", 0);
        }
    }


    private void bindListeners()
    {
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Listeners are bound in onCreate but the adapter is created in onStart and nulled
                // in onDestroy, so edits outside that window are ignored.
                if (adapter != null)
                {
                    adapter.setSelectedText(s.toString());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row views must carry a String tag plus Integer tags under number_label and
                // name; the int casts unbox, so a row missing either of those tags throws here.
                String groupName = (String) view.getTag();
                int groupId = (int) view.getTag(R.id.number_label);
                int accessStatus = (int) view.getTag(R.id.name);

                // 类型为 4 时打开消息页面
                if (groupId == 4)
                {
                    HttpMessageUtils.openMessageActivity(RemoteMassActivity.this, groupName, null);
                }
            }
        });
    }


    /**
     * A null selection does nothing at all, and fewer than two contacts only shows a toast.
     * Otherwise the request is sent and the dialog appears only if createMass reports that it
     * started.
     */
    private void createMassGroup(final String[] selectedContacts, final String[] actualUsername)
    {
        if (selectedContacts != null)
        {
            if (selectedContacts.length > 1)
            {
                // actualUsername is treated as parallel to selectedContacts: both lists go to the
                // request and to the group title built on success.
                if (Group.createMass(Arrays.asList(selectedContacts), Arrays.asList(actualUsername),
                    new ProcessNotifyInterface()
                    {
                        @Override
                        public void onSuccess(String meGroupId)
                        {

                        }

                        @Override
                        public void onComplete(int statusCode, String content)
                        {
                            if (waitingDialogHandler != null)
                            {
                                waitingDialogHandler.cancel();
                            }
                            // Every status other than 200 counts as failure and shows the same
                            // long toast; the dialog is cancelled before either branch.
                            if (statusCode != 200)
                            {
                                //创建失败
                                String text = getString(R.string.txt_get_remote_failed);
                                ToastUtils2
                                    .show(RemoteMassActivity.this.getApplicationContext(),
                                        text, Toast.LENGTH_LONG);
                            }
                            else
                            {
                                //刷新数据
                                invokeSetupAdapter(RemoteMassActivity.this);
                                // Because dataLoaded is already true at this point, the
                                // setupAdapter call above only reapplies the search text and does
                                // not fetch again.
                                SettingsHelper.getInstance(RemoteMassActivity.this).putLong("remote_contacts_check_date", System.currentTimeMillis());
                                //插入一条群建完成的消息
                                String contactsList = ContactTools.buildGroupTitle(Arrays.asList(selectedContacts), Arrays.asList(actualUsername), false);
                                // The message text comes from the server response content, and the
                                // title is built from the picked contacts and names.
                                EduContacts.insertCreateGroupOrMassMessage(RemoteMassActivity.this, content, contactsList, 1404, null);
                            }
                        }

                        @Override
                        public void onFailure(int status)
                        {

                        }
                    }))
                {
                    if (waitingDialogHandler == null)
                    {
                        waitingDialogHandler = new WaitingDialogHandler(this);
                    }
                    waitingDialogHandler.showWithResId(R.string.join_prompt_sending_request);
                }
            }
            else
            {
                // For example, picking one contact gives length 1, so the format receives 2 as the
                // minimum and no request is sent.
                ToastUtils2.show(this,
                    String.format(getString(R.string.select_contacts_min_count), 2),
                    Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Views must be found before listeners are attached to them.
        bindViews();
        bindListeners();
    }

    private void loadData()
    {
        fetchRemoteData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // The intent extra is reread every time the menu is built, so contactHeadMode is up to
        // date before the check below.
        initData();
        // 先清空，然后在添加
        menu.clear();
        if (contactHeadMode == 2)
        {
            getMenuInflater().inflate(R.menu.create_group_menu, menu);
            MenuIconUtils.setMenuItemIcon(menu, R.id.create_group, R.drawable.create_conversation_selector);
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void fetchRemoteData()
    {
        // Requests the list with type 4. On success it only reapplies the current search text, so
        // the adapter re-filters with the latest data, while the failure and completion callbacks
        // do nothing.
        GroupDataEM.getManager().getGroupOrMassList(this, 4, new ProcessNotifyInterface()
        {
            @Override
            public void onSuccess(String content)
            {
                invokeApplySearchText(RemoteMassActivity.this);
            }

            @Override
            public void onFailure(int errorCode)
            {
            }

            @Override
            public void onComplete(int statusCode, String content)
            {
            }
        });
    }

    /**
     * Called on every onStart and after a mass group is created successfully.
     */
    private void setupAdapter()
    {
        if (sipProfile == null)
        {
            // The active profile is looked up once and kept for the adapter's account.
            sipProfile = SipProfile.getActiveProfile();
        }

        if (adapter == null)
        {
            // Created with no initial data and kept for the activity's lifetime, so later starts
            // reuse it instead of rebuilding it.
            adapter = new RemoteCommonAdapter(this, null, 3);
            adapter.setAccount(sipProfile);
            listView.setAdapter(adapter);
        }

        applySearchText();

        if (!dataLoaded)
        {
            // dataLoaded is set after the fetch starts, so a second onStart before the response
            // arrives still does not fetch twice.
            loadData();
            dataLoaded = true;
        }
    }

    private void applySearchText()
    {
        if (adapter != null)
        {
            adapter.setSelectedText(searchEditText.getText().toString());
        }
    }


    /**
     * These static wrappers let the anonymous callbacks above reach private members by passing the
     * activity in.
     */
    public static void invokeSetupAdapter(RemoteMassActivity remoteMassActivity)
    {
        remoteMassActivity.setupAdapter();
    }

    public static void invokeApplySearchText(RemoteMassActivity remoteMassActivity)
    {
        remoteMassActivity.applySearchText();
    }

    /**
     * Returns null before the first onStart and after onDestroy.
     */
    public static RemoteCommonAdapter getAdapter(RemoteMassActivity remoteMassActivity)
    {
        return remoteMassActivity.adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying request code 1 or 1404 are handled; the picked ids and
        // names are read from the result intent and handed to createMassGroup.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_PICK_CONTACTS || requestCode == 1404))
        {
            String[] selectedContacts = PickContactsOrGroups.getSelectedContactsFromIntent(data);
            String[] actualUsername = PickContactsOrGroups.getSelectedNamesFromIntent(data);
            createMassGroup(selectedContacts, actualUsername);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        setupAdapter();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            // Hands the adapter a null cursor before the reference is dropped, so the list no
            // longer holds its data.
            adapter.changeCursor(null);
            adapter = null;
        }
        // The dialog handler is bound to this activity, so it is released with it.
        if (waitingDialogHandler != null)
        {
            waitingDialogHandler.cancel();
            waitingDialogHandler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.create_group)
        {
            // Builds the picker settings with request code 1404, the same value onActivityResult
            // checks; search is turned off in the picker.
            ContactSelectWithInfo contactSelectWithInfo = ContactSelectHelper.getInstance().createSelectInfo(1404, 2, true);
            contactSelectWithInfo.enableSearch = false;
            PickContactGroupActivity.startWithContactInfo(this, contactSelectWithInfo, MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW,
                2);
        }
        // The parent's result is returned even when the create item was handled here.
        return super.onOptionsItemSelected(item);
    }
}
