/*
 * Shows one list of receipt members, either those who read the message or those who did not,
 * chosen by a type flag in the arguments. The member list and its adapter exist from construction,
 * so the owning screen can call appendMembers as soon as its reply arrives, even before this page
 * has a view. onCreateView attaches that adapter and reads the arguments. Each row loads a photo
 * and a nickname from the member's username, and tapping a row opens that user's personal info.
 * The static helpers give the adapter access to the fragment's private state and methods.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.ReceiptMsg;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.utils.NickNameAsyncHelper;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <消息回执的用户列表页面，按已阅读、未阅读区分>
 */

public class ReceiptMsgInfoFragment extends BasicNoToolBarFragment {

    private ListView userListView;
    private static final String logTag = "ReceiptMsgInfoFragment";
    // Made with the fragment: the screen's reply may come before the pager shows this page.
    private ReceiptMemberAdapter userAdapter = new ReceiptMemberAdapter();
    private Context context;
    /**
     * "1" marks the read list, whose rows show the read time; any other value shows the number
     * instead.
     */
    private String unreadFlag;
    private String receiptId;
    private String number;
    /**
     * Grows only through appendMembers and is never cleared here, so members are not de-duplicated
     * across calls.
     */
    private List<ReceiptMsg.ReceiptMsgInfo> members = new ArrayList<>();


    private void bindViews(View view) {
        userListView = (ListView) view.findViewById(R.id.rp_msg_user_list);
    }

    private void initAdapter() {
        // The adapter is created with the field, so this branch runs only if it has been cleared;
        // keeping the existing adapter keeps any members appended before the view was made.
        if(userAdapter == null) {
            members = new ArrayList<>();
            userAdapter = new ReceiptMemberAdapter();
        }
        userListView.setAdapter(userAdapter);
    }



    /**
     * The type is stored under receipt_unread and read back into unreadFlag by initData; arguments
     * are kept when the fragment is re-created.
     */
    public static ReceiptMsgInfoFragment newInstance(String id, String type, String number) {
        ReceiptMsgInfoFragment fragment = new ReceiptMsgInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("receipt_unread", type);
        bundle.putString("receipt_id", id);
        bundle.putString("number", number);
        fragment.setArguments(bundle);
        return fragment;
    }
    private void showNickName(String phoneNumber, TextView mNickNameTextView) {
        // An empty or null number leaves the text view unchanged.
        if (!TextUtils.isEmpty(phoneNumber)) {
            CallerInfo info = CallerInfo.getCallerInfoFromSipUri(context,
                    phoneNumber);
            NickNameAsyncHelper.updateName(context, mNickNameTextView, info);
        }
    }
    private void loadContactPhoto(Context context,String contactNumber, ImageView mContactPhotoImgView) {
        ContactsAsyncHelper.loadContactPhoto(context, mContactPhotoImgView,
                contactNumber, null, null, null, false, false, R.drawable.ic_contact_picture_holo_dark);
    }

    private void initData() {
        // The hosting activity becomes the context the row adapter inflates and loads with. Rows
        // are built when the list lays out, after onCreateView has returned and this has run.
        context = getActivity();
        if (getArguments() != null) {
            receiptId = getArguments().getString("receipt_id");
            unreadFlag = getArguments().getString("receipt_unread");
            number = getArguments().getString("number");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d2(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.receipt_msg_info_fragment_layout,container,false);
        AppLog.d2(logTag, "onCreateView");
        bindViews(v);
        initAdapter();

        initData();

        setupItemClick();
        return v;
    }

    private void setupItemClick() {
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReceiptMsg.ReceiptMsgInfo info = (ReceiptMsg.ReceiptMsgInfo) parent.getItemAtPosition(position);
                // A missing member or username makes the tap do nothing.
                if (info == null || info.username == null) {
                    return;
                }
                UserPersonalInfoActivity.launchWithNumber(getActivity(), info.username, null);
            }
        });
    }

    public class ReceiptMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts straight from the fragment's members list, so appendMembers followed by
            // notifyDataSetChanged is enough to refresh.
            return getMembers(ReceiptMsgInfoFragment.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getMembers(ReceiptMsgInfoFragment.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when possible; a new row is inflated without a parent.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext(ReceiptMsgInfoFragment.this)).inflate(R.layout.receipt_msg_info_list_item,null);
            }
            ImageView contactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo);
            TextView userNameView = (TextView) convertView.findViewById(R.id.read_user_name);
            TextView readTimeView = (TextView) convertView.findViewById(R.id.read_time);
            String userNumber = ((ReceiptMsg.ReceiptMsgInfo) getMembers(ReceiptMsgInfoFragment.this).get(position)).username;
            // Photo and name are requested again on every bind, since a reused row may have shown
            // another member.
            bindContactPhoto(ReceiptMsgInfoFragment.this, getContext(ReceiptMsgInfoFragment.this),userNumber,contactPhoto);
            bindNickName(ReceiptMsgInfoFragment.this, userNumber,userNameView);
            // On the read page the third text shows the read time; on the unread page it repeats
            // the username.
            if("1".equals(getUnreadFlag(ReceiptMsgInfoFragment.this))) {
                readTimeView.setText(((ReceiptMsg.ReceiptMsgInfo) getMembers(ReceiptMsgInfoFragment.this).get(position)).readTime);
            }else {
                readTimeView.setText(userNumber);
            }
            return convertView;
        }
    }

    /**
     * A static accessor with a fragment parameter, so it is separate from Fragment's own
     * no-argument getContext.
     */
    public static Context getContext(ReceiptMsgInfoFragment fragment) {
        return fragment.context;
    }

    public static void bindContactPhoto(ReceiptMsgInfoFragment fragment,Context context, String numer, ImageView ivPhoto) {
        fragment.loadContactPhoto(context, numer, ivPhoto);
    }


    public static void bindNickName(ReceiptMsgInfoFragment fragment, String userNum, TextView tvUserName) {
        fragment.showNickName(userNum, tvUserName);
    }
    public static String getUnreadFlag(ReceiptMsgInfoFragment fragment) {
        return fragment.unreadFlag;
    }
    public static List getMembers(ReceiptMsgInfoFragment fragment) {
        return fragment.members;

    }

    /**
     * Adds to the existing list instead of replacing it, then refreshes the list; the argument
     * must be non-null, which the activity checks before calling.
     */
    public void appendMembers(List<ReceiptMsg.ReceiptMsgInfo> members) {
        this.members.addAll(members);
        userAdapter.notifyDataSetChanged();
    }
}
