/*
 * Lets the user pick a contact and returns it as a SIP address to the activity that started this
 * screen. Each edit of the digits field is passed to the list adapter's filter, and a touch scroll
 * of the list hides the keyboard. Tapping a row builds the result from that row's tag and the
 * active SIP profile's default domain, then closes the screen.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;

import app.message.bubble.PickUpContactsAdapter;

@Route(path = "/voipSdk/PICKUPSIPURI")
public class PickupSipUri extends BasicToolBarAppComapctActivity implements TextWatcher,
        AdapterView.OnItemClickListener {
    private ListView contactsList;
    private PickUpContactsAdapter contactFilterAdapter;
    private SipProfile sipProfile;


    @Override
    public int getLayoutId() {
        return R.layout.pickup_uri;
    }


    @Override
    public int getTitleStringId() {
        return R.string.pickup_contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactsList = (ListView) findViewById(R.id.contacts_list);
        EditText digits = (EditText) findViewById(R.id.digitsText);
        digits.addTextChangedListener(this);

        // Filtered once with the field's current text so the list is filled before any typing.
        contactFilterAdapter = new PickUpContactsAdapter(this, null, true);
        contactsList.setAdapter(contactFilterAdapter);
        contactFilterAdapter.applyFilter(digits.getText().toString());

        contactsList.setOnItemClickListener(this);

        // Read once at creation; returnPickedNumber uses its default domain later.
        sipProfile = SipProfile.getActiveProfile();

        contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hiddenSoft();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Refilters on every edit with the whole current text, not just the changed range.
        contactFilterAdapter.applyFilter(s.toString());
    }

    /**
     * A non-empty number gives RESULT_OK with the caller's extras copied back plus
     * EXTRA_PHONE_NUMBER as sip:<number>@<default domain>, e.g. 1001 becomes sip:1001@ followed by
     * the domain. An empty or null number gives RESULT_CANCELED, and the screen finishes either
     * way.
     */
    private void returnPickedNumber(String number) {
        Intent backIntent = new Intent();

        if (!TextUtils.isEmpty(number)) {
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                Bundle bundle = originalIntent.getExtras();
                if (bundle != null) {
                    backIntent.putExtras(bundle);
                }
            }
            backIntent.putExtra(android.content.Intent.EXTRA_PHONE_NUMBER,
                    "sip:" + number + "@" + sipProfile.getDefaultDomain());
            setResult(RESULT_OK, backIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag is cast to String and taken as the number; a row with no tag cancels the
        // pick.
        returnPickedNumber((String) view.getTag());
    }
}
