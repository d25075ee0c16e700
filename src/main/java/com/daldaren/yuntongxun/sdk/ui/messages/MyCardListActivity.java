package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.remote.users.CardProperty;
import com.daldaren.yuntongxun.sdk.widgets.EditTextDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.widget.clicks.DetachableOnClickListener;

/**
 * My name-card properties (Settings -> cards): lists them, adds one through EditTextDialog and
 * deletes one on long press; every change reloads the list from the server.
 */
public class MyCardListActivity extends BasicToolBarAppComapctActivity {

    private static final String TAG = "MyCardListActivity";
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCardListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = findViewById(R.id.card_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CardProperty.Request request = new CardProperty.Request();
                request.properties = new String[]{adapter.getItem(position)};
                CardProperty.deleteProperties(MyCardListActivity.this, request, reloadOnSuccess());
                return true;
            }
        });
        findViewById(R.id.add_card_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        load();
    }

    private void showAddDialog() {
        final EditTextDialog dialog = new EditTextDialog();
        dialog.showDialog(this, getSupportFragmentManager());
        dialog.setTitle(getString(R.string.name_card));
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
            public void onClick(View view) {
                CardProperty.Request request = new CardProperty.Request();
                request.properties = new String[]{dialog.getProperty()};
                request.values = new String[]{dialog.getValue()};
                CardProperty.saveProperties(MyCardListActivity.this, request, reloadOnSuccess());
                dialog.dismiss();
            }
        });
        dialog.showIfNotAdded();
    }

    private ProcessNotifyInterface reloadOnSuccess() {
        return new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                load();
            }

            @Override
            public void onFailure(int statusCode) {
                AppLog.w(TAG, "card change failed: " + statusCode);
            }

            @Override
            public void onComplete(int statusCode, String content) {
            }
        };
    }

    private void load() {
        CardProperty.loadProperties(this, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                CardProperty.Response response = CardProperty.parseResponse(content);
                adapter.clear();
                if (response != null && response.properties != null) {
                    adapter.addAll(Arrays.asList(response.properties));
                }
            }

            @Override
            public void onFailure(int statusCode) {
                AppLog.w(TAG, "card load failed: " + statusCode);
            }

            @Override
            public void onComplete(int statusCode, String content) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_card_list;
    }

    @Override
    public int getTitleStringId() {
        return R.string.name_card;
    }
}
