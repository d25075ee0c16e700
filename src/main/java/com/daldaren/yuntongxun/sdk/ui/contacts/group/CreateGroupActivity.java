/*
 * Collects a group name and hands it back to the screen that launched this one. When the create
 * button is clicked, the text field's content is trimmed and put on the activity's own launch
 * intent as the "key_group_name" extra. That intent is returned with RESULT_OK and the activity
 * finishes. Views are found through findCachedView, which stores findViewById results in
 * viewCache.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateGroupActivity extends BasicToolBarAppComapctActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    public int getTitleStringId() {
        return R.string.title_create_group;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((Button) findCachedView(R.id.btn_create_group)).setOnClickListener(view -> {
            // Trimming removes leading and trailing whitespace, and a blank field is still
            // returned, as an empty string.
            String groupName = StringsKt.trim(((EditText) findCachedView(R.id.et_group_name)).getText().toString()).toString();
            // Because getIntent() is reused, the result intent also carries every extra the caller
            // originally sent.
            getIntent().putExtra("key_group_name", groupName);
            setResult(RESULT_OK, getIntent());
            finish();
        });
    }

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViews() {
        viewCache.clear();
    }

    @Nullable
    public View findCachedView(int id) {
        View viewById = viewCache.get(id);
        // On a cache miss the lookup falls back to findViewById. Only non-null results are stored,
        // so an id with no view is searched again on every call.
        if (viewById == null) {
            View findById = findViewById(id);
            if (findById != null) {
                viewCache.put(id, findById);
                return findById;
            } else {
                return null;
            }
        } else {
            return viewById;
        }
    }
}
