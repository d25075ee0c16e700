/*
 * Hosts a ListView and an alternative empty-state view from activity_simple_list, and lets callers
 * set the adapter and switch between the two.
 */
package com.daldaren.yuntongxun.sdk.ui.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

public class SimpleListActivity extends BasicToolBarAppComapctActivity {

    public ListView listView;
    public View emptyView;
    public Button emptyActionButton;
    public TextView emptyPromptView;
    public ImageView emptyImageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups come after super.onCreate. If the layout lacks one of these ids,
        // findViewById returns null and the matching field stays null.
        listView = (ListView)findViewById(android.R.id.list);
        emptyView = findViewById(android.R.id.empty);
        emptyActionButton = (Button)findViewById(R.id.empty_action);
        emptyPromptView = (TextView)findViewById(R.id.empty_prompt);
        emptyImageView  = (ImageView) findViewById(R.id.empty_image);
    }

    /**
     * Needs listView, so call it only after onCreate has run.
     */
    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Shows exactly one of the empty view and the list; GONE, unlike INVISIBLE, also frees the
     * hidden view's layout space.
     */
    public void setEmptyState(boolean emptyState) {
        if (emptyState) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
