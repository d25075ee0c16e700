/*
 * Shows the people a single shared file is shared with and lets the user drop some of them from
 * the share. The start intent carries the file id and name, and the list is fetched once during
 * creation and filled into ShareUserAdapter. selectedUsers is the state shared by the row clicks,
 * the adapter's checkbox binding and the toolbar button: a checked box means the person stays, and
 * an unchecked one puts the username into the set. The toolbar button sends that set to the remove
 * request, and on success the matching rows leave the list.
 */
package com.daldaren.clouddisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.daldaren.clouddisk.R;
import com.daldaren.clouddisk.api.DiskFileShareFileInfo;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;

import app.common.util.DescriptionHelper;
import app.transfer.ProcessNotifyInterface;
import app.util.TimeUtils;
import adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CloudSharedFileInfoActivity extends BasicToolBarAppComapctActivity implements AdapterView.OnItemClickListener {
    private static final String EXTRA_FILE_MONTH = "FILE_month";
    private static final String EXTRA_FILE_NAME = "FILE_NAME";
    private static final String EXTRA_FILE_ID = "FILE_ID";
    public ShareUserAdapter adapter;
    public String fileId;
    public String fileName;
    public ListView listView;
    /**
     * Usernames whose box is unchecked, that is, those to be removed from the share. Rows start
     * checked because the set starts empty.
     */
    public HashSet<String> selectedUsers = new HashSet<>();
    public WaitingDialogHandler waitingDialogHandler;

    @Override
    public int getTitleStringId() {
        // Returns 0 instead of a string id; the toolbar title is set from fileName in
        // onCreateCenterToolBarView.
        return 0;
    }

    /**
     * Reads the file id and name from the start intent and creates the waiting dialog. fileId and
     * waitingDialogHandler must be set before loadSharedUsers runs.
     */
    private void initData() {
        Intent intent = getIntent();
        fileId = intent.getStringExtra(EXTRA_FILE_ID);
        fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        waitingDialogHandler = new WaitingDialogHandler(this);
    }

    /**
     * dateTime is stored under EXTRA_FILE_MONTH alongside the id and the name.
     */
    public static void start(Activity activity, final String fileId, final String fileName, long dateTime) {
        Intent intent = new Intent(activity, CloudSharedFileInfoActivity.class);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_FILE_MONTH, dateTime);
        activity.startActivity(intent);
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_right_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_colud_shared_file_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ShareUserAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Uses fileId and waitingDialogHandler. initData sets both from onCreateCenterToolBarView,
        // so that callback must already have run during super.onCreate.
        loadSharedUsers(fileId);
    }

    @Override
    public void onCreateCenterToolBarView(View toolbar) {
        super.onCreateCenterToolBarView(toolbar);
        // initData runs before the title is set because fileName is read from the intent there.
        initData();
        getToolBar().setTitle(fileName);
        Button btnRight = (Button) toolbar.findViewById(R.id.btn_right);
        btnRight.setText(getResources().getString(R.string.net_disk_ok));
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is sent while every box is still checked. The set is copied into a new
                // list for the request.
                if (selectedUsers != null && selectedUsers.size() > 0) {
                    shareWithUsers(fileId, new ArrayList<>(selectedUsers));
                }
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checkbox is read from the row's tag keyed by R.id.contact_ckbox, the same lookup
        // bindView uses; a row without one ignores the click.
        CheckBox checkBox = (CheckBox) view.getTag(R.id.contact_ckbox);
        if (checkBox != null) {
            // The box is toggled first, and the set follows the new state: now checked removes the
            // username, now unchecked adds it. For example, tapping the checked row of user A
            // unchecks it and puts A into selectedUsers.
            boolean isChecked = !checkBox.isChecked();
            checkBox.setChecked(isChecked);
            DiskFileShareFileInfo.Response item = (DiskFileShareFileInfo.Response) parent.getItemAtPosition(position);
            if (item != null) {
                if (isChecked) {
                    selectedUsers.remove(item.username);
                } else {
                    selectedUsers.add(item.username);
                }
            }
        }
    }

    public void loadSharedUsers(String fileId) {
        waitingDialogHandler.showWithResId(R.string.join_prompt_sending_request);
        // The dialog closes in onComplete. Success replaces the adapter's items with the parsed
        // list, and failure leaves the list as it was.
        Disk.getSharedFileInformation(this, fileId, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int code, String originContent) {
                waitingDialogHandler.cancel();
            }

            @Override
            public void onSuccess(String originContent) {
                List<DiskFileShareFileInfo.Response> list = DiskFileShareFileInfo.parseResponses(originContent);
                adapter.setItems(list);
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * Sends the usernames to Disk.removePersonsFromShareList while the waiting dialog shows. On
     * success the matching rows leave the list; on failure a short toast appears and the list
     * stays.
     */
    public void shareWithUsers(String fileId, final List<String> usernames) {
        waitingDialogHandler.showWithResId(R.string.join_prompt_sending_request);
        Disk.removePersonsFromShareList(this, fileId, usernames, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int code, String originContent) {
                waitingDialogHandler.cancel();
            }

            @Override
            public void onSuccess(String originContent) {
                adapter.removeSelectedUsers(usernames);
            }

            @Override
            public void onFailure(int code) {
                Toast.makeText(CloudSharedFileInfoActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class ShareUserAdapter extends BaseListAdapter<DiskFileShareFileInfo.Response> {
        public ShareUserAdapter(Context context, List<DiskFileShareFileInfo.Response> items) {
            super(context, items, R.layout.search_contact_list_item);
        }

        @Override
        public void initView(View view) {
            cacheViewById(view, R.id.contact_photo);
            cacheViewById(view, R.id.name);
            cacheViewById(view, R.id.number);
            cacheViewById(view, R.id.contact_ckbox);
        }

        @Override
        public void bindView(View view, DiskFileShareFileInfo.Response item) {
            // The shown name falls back in order: the DescriptionHelper description, then
            // CallerInfo.getName, then the response's displayName. Each is used only if the one
            // before it is empty.
            loadAvatar(view, R.id.contact_photo, item.username, item.headUrl);
            String name = DescriptionHelper.getDescription(context, item.username);
            if (TextUtils.isEmpty(name)) {
                name = CallerInfo.getName(item.username);
                if (TextUtils.isEmpty(name)) {
                    name = item.displayName;
                }
            }
            loadImage(view, R.id.name, name);
            // The second line shows the share time as formatted by
            // TimeUtils.formatYearMonthDayTime.
            loadImage(view, R.id.number, TimeUtils.formatYearMonthDayTime(item.time));
            CheckBox checkBox = (CheckBox) view.getTag(R.id.contact_ckbox);
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
                // Checked means kept: a row is unchecked only if its username is in selectedUsers,
                // so recycled rows redraw the right state.
                checkBox.setChecked(!selectedUsers.contains(item.username));
            }
        }

        /**
         * Drops every row whose username is in the activity's selectedUsers set, then refreshes
         * the list. Removing through the iterator lets rows be dropped during the walk without a
         * ConcurrentModificationException.
         */
        public void removeSelectedUsers(List<String> selectedUserNames) {
            Iterator<DiskFileShareFileInfo.Response> iterator = items.iterator();
            while (iterator.hasNext()) {
                DiskFileShareFileInfo.Response response = iterator.next();
                if (selectedUsers.contains(response.username)) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }
}
