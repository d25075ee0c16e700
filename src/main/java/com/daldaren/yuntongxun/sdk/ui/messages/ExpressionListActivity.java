/*
 * Lists the expression packages that the signed-in user has downloaded, showing each by its
 * package name, and removes one on a long press. load() keeps the expressions field and the
 * adapter in step, so each row position indexes the same entry of that list. The long-press
 * handler relies on this to map a position back to the package's tag. After a removal, the whole
 * list is read again from the database rather than one row being dropped.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.Expression;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;

import java.util.List;

import app.cache.manager.ExpressionManager;

/**
 * My expressions (Settings): the downloaded GIF packages of the signed-in user; a long press removes one.
 */
public class ExpressionListActivity extends BasicToolBarAppComapctActivity {

    private ArrayAdapter<String> adapter;
    private List<Expression> expressions;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExpressionListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = findViewById(R.id.expression_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The position is valid for expressions only because load() fills the adapter from that
        // same list, in the same order.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            ExpressionManager.getInstance().removeExpression(expressions.get(position).tag);
            load();
            return true;
        });
        load();
    }

    private void load() {
        // Only entries flagged as downloaded (true) for the active profile's username are read.
        // The result replaces both the list and the adapter contents wholesale.
        expressions = MyApplication.getApp().getRoomDatabase().expressionDao()
                .findDownloadedByUser(true, SipProfile.getActiveProfileUsername());
        adapter.clear();
        for (Expression expression : expressions) {
            adapter.add(expression.pkName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expression_list;
    }

    @Override
    public int getTitleStringId() {
        return R.string.expression_download;
    }
}
