/*
 * A fragment that hosts a vertical list of comments. It owns the comments list, and the
 * CommentAdapter shares that list by reference, so setData and refreshData replace its contents in
 * place and then notify. The RecyclerView is found in onCreateView, and the adapter is created
 * afterwards in onActivityCreated. setData called before then still fills the list and only logs
 * an error, while refreshData called before then does nothing. Row taps come back through
 * onItemClick and are passed on with their comment to the CommentActionListener.
 */
package com.daldaren.basicres.ui.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;

import app.circle.comment.listener.CommentActionListener;
import app.circle.comment.listener.RecyclerListener;
import app.commonlib.listener.ItemClickListener;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BasicNoToolBarFragment implements ItemClickListener {

    public RecyclerView recyclerView;
    public ArrayList<NCircleNews.Comments> comments = new ArrayList<>();
    private static final String TAG = "CommentFragment";
    public CommentActionListener circleAction;
    private CommentAdapter commentAdapter;

    public static CommentFragment newInstance() {
        Bundle args = new Bundle();
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs recyclerView, so it only works after onCreateView; the target is the list size, one
     * past the last index.
     */
    public void scrollToBottom() {
        recyclerView.smoothScrollToPosition(comments.size());
    }


    /**
     * Must be set before onActivityCreated: the adapter copies the listener only there, while
     * later calls reach onItemClick but not the long-press menu.
     */
    public void setCircleAction(CommentActionListener circleAction) {
        this.circleAction = circleAction;
    }


    public void setData(List<NCircleNews.Comments> list) {
        AppLog.d2(TAG, "setData" + ((list == null) ? 0 : list.size()));
        // A null list is ignored and the current comments stay.
        if (null != list) {
            comments.clear();
            comments.addAll(list);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            } else {
                AppLog.e2(TAG, "commentAdapter is null:" + list.size());
            }
        }
    }


    public void refreshData(CircleAndWorkDetailFragment fragment, List<NCircleNews.Comments> list, String id) {

        // Before the adapter exists, the list, the circle id and the fragment are all dropped.
        if (commentAdapter != null) {
            if (null != list) {
                comments.clear();
                comments.addAll(list);
                commentAdapter.notifyDataSetChanged();
            }
            commentAdapter.setCircleAndFragment(id, fragment);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this fragment's own list instance, which is why updates are made in
        // place.
        commentAdapter = new CommentAdapter(getActivity(), comments);
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setCircleAction(circleAction);
        commentAdapter.setItemClickListener(this);

        // A parent fragment that implements RecyclerListener receives the list once it is set up.
        if (getParentFragment() instanceof RecyclerListener) {
            ((RecyclerListener) getParentFragment()).onRecyclerReady(recyclerView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView_comment);
        return rootView;
    }


    @Override
    public void onItemClick(int position, View view) {
        if (null != circleAction) {
            // The position indexes the same list the adapter displays.
            circleAction.onCommentClicked(position, view, comments.get(position));
        }
    }


}
