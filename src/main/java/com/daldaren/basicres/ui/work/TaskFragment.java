/*
 * Lists the content text of related work items, one simple text line each. setRelations may run
 * before or after the view exists: it always refills the lines list, and it notifies the adapter
 * only once onCreateView has built it. An adapter built later picks up lines that were already
 * filled.
 */
package com.daldaren.basicres.ui.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import java.util.ArrayList;
import java.util.List;

/**
 * The task tab of a detail page (CircleAndWorkDetailFragment, work type 1 or a shared task): the
 * work items related to the task, one line each.
 */
public class TaskFragment extends Fragment {
    /**
     * Backing list of the ArrayAdapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current lines.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static TaskFragment newInstance() {
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        return listView;
    }

    public void setRelations(List<WorkNews> relations) {
        lines.clear();
        for (WorkNews news : relations) {
            lines.add(news.content);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
