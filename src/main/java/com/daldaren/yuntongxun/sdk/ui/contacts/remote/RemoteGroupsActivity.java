/*
 * Lists the user's groups from the local contacts table through RemoteCommonAdapter in group mode,
 * filtered by the search box. onCreate runs a first filter so the stored rows show at once, then
 * asks GroupDataEM for the server's group list. On success the filter runs again with the current
 * text, so the table is queried a second time. Tapping a row opens the chat for the number in its
 * tag, and onDestroy swaps in a null cursor, which closes the last one.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import app.transfer.ProcessNotifyInterface;

/**
 * The groups of the signed-in user: the stored list shows at once, the server list refreshes it,
 * the search text filters it and a tap opens the group chat.
 */
public class RemoteGroupsActivity extends BasicToolBarAppComapctActivity {
    /** Group list type of loadGroupOrMassList and mode of RemoteCommonAdapter. */
    private static final int TYPE_GROUP = 2;

    private EditText searchEditText;
    private ListView listView;
    private RemoteCommonAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_mass;
    }

    @Override
    public int getTitleStringId() {
        return R.string.my_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEditText = findViewById(R.id.digitsText);
        listView = findViewById(R.id.pull_refresh_list);
        // TYPE_GROUP (2) is not 1 or 3, so the adapter takes its group branch.
        adapter = new RemoteCommonAdapter(this, null, TYPE_GROUP);
        adapter.setAccount(SipProfile.getActiveProfile());
        listView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.setSelectedText(s.toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HttpMessageUtils.openMessageActivity(RemoteGroupsActivity.this, (String) view.getTag(), null);
            }
        });
        // This first query shows the stored groups before the server answers.
        adapter.setSelectedText("");
        GroupDataEM.getManager().getGroupOrMassList(this, TYPE_GROUP, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                // Uses the live search text, so a filter typed while the request was running stays
                // applied.
                adapter.setSelectedText(searchEditText.getText().toString());
            }

            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onComplete(int statusCode, String content) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }
}
