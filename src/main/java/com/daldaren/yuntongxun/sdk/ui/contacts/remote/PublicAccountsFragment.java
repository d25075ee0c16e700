/*
 * Lists the public accounts stored in the local contacts table through RemoteCommonAdapter in
 * public-account mode. The adapter starts with no cursor. Each change of the search text, and each
 * onResume with the current text, runs its filter again; the filter queries on a background thread
 * and swaps in the new cursor. A tapped row opens the message screen for the number in its tag,
 * and onDestroyView swaps in a null cursor, which closes the last one.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

/**
 * The public accounts the user follows, as stored with the contacts; the search text filters
 * them and a tap opens the account's chat.
 */
public class PublicAccountsFragment extends Fragment {
    private RemoteCommonAdapter adapter;
    private EditText searchEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_remote_mass, container, false);
        searchEditText = root.findViewById(R.id.digitsText);
        ListView listView = root.findViewById(R.id.pull_refresh_list);
        // The adapter starts empty; the first data arrives from the filter run in onResume.
        adapter = new RemoteCommonAdapter(getActivity(), null, RemoteCommonAdapter.MODE_PUBLIC_ACCOUNT);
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
                // The row tag is the number that RemoteCommonAdapter.bindView stores as the view's
                // untyped tag.
                HttpMessageUtils.openMessageActivity(getActivity(), (String) view.getTag(), null);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again each time the fragment returns, keeping whatever text is typed, so rows
        // changed in the meantime show up.
        adapter.setSelectedText(searchEditText.getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.changeCursor(null);
    }
}
