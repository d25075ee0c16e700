package com.daldaren.work.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;
import com.daldaren.work.R;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.ToastUtils2;

/**
 * Writes a task, approval, log or instruction ("circle_type", "sub_type") and publishes it; the
 * person chosen before ("key_contact") receives it. With "key_copy_to_person" or
 * "key_approve_add_person" and the work "id" it adds the picked people to that work as copies or
 * approvers instead.
 */
@Route(path = "/work/writeworkactivity")
public class WriteWorkActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "WriteWorkActivity";
    private static final int REQUEST_PICK_PERSONS = 1410;

    /** Result of an attachment upload. */
    public interface UploadCallback extends ProcessNotifyInterface {
    }

    private EditText contentView;
    private int circleType;
    private int subType;
    private String sendTo;
    private boolean copyToPerson;
    private boolean addApprover;

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_work;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleType = getIntent().getIntExtra("circle_type", 0);
        subType = getIntent().getIntExtra("sub_type", 0);
        sendTo = getIntent().getStringExtra("key_contact");
        contentView = findViewById(R.id.write_work_content);
        String content = getIntent().getStringExtra("key_work_content");
        if (content != null) {
            contentView.setText(content);
        }
        copyToPerson = getIntent().getBooleanExtra("key_copy_to_person", false);
        addApprover = getIntent().getBooleanExtra("key_approve_add_person", false);
        if ((copyToPerson || addApprover) && savedInstanceState == null) {
            pickPersons();
        }
    }

    private void pickPersons() {
        MessageModuleUtils.getContactSelectPostcard(this, ContactSelectHelper.getInstance().createSelectInfo(REQUEST_PICK_PERSONS, 3),
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_ONLY, 1).navigation(this, REQUEST_PICK_PERSONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PERSONS) {
            return;
        }
        String[] persons = PickContactsOrGroups.getSelectedContactsFromIntent(data);
        if (resultCode != RESULT_OK || persons == null) {
            finish();
            return;
        }
        addPersons(persons);
    }

    /** Adds the picked people to the work "id": as copies, or as approvers. */
    private void addPersons(String[] persons) {
        ProcessNotifyInterface notifier = sendNotifier();
        showWaitDialog();
        if (copyToPerson) {
            NWorkNews.AddCopyToPersonRequest request = new NWorkNews.AddCopyToPersonRequest();
            request.flowId = getIntent().getStringExtra("id");
            request.toPersons = persons;
            CircleOrWorkDataEM.addCarbonCopy(this, request, notifier);
        } else {
            NWorkNews.AddPersonRequest request = new NWorkNews.AddPersonRequest();
            request.flowId = getIntent().getStringExtra("id");
            request.toApprovers = persons;
            CircleOrWorkDataEM.addPerson(this, request, notifier);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.write_share_link_menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_msg_send) {
            if (copyToPerson || addApprover) {
                pickPersons();
            } else {
                publish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void publish() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NWorkNews.RequestPublish request = new NWorkNews.RequestPublish();
        request.type = circleType;
        request.subType = subType;
        request.content = content;
        request.originId = getIntent().getStringExtra("key_work_origin_id");
        request.origin = getIntent().getStringExtra("key_work_origin");
        if (!TextUtils.isEmpty(sendTo)) {
            request.toPersons = new String[]{sendTo};
        }
        showWaitDialog();
        CircleOrWorkDataEM.publishAWorkData(this, request, sendNotifier());
    }

    /** The end of a send: the result shown, or the error; the wait dialog goes. */
    private ProcessNotifyInterface sendNotifier() {
        return new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String body) {
                showShareResult(body);
            }

            @Override
            public void onFailure(int statusCode) {
                showSendError();
            }

            @Override
            public void onComplete(int statusCode, String body) {
                dismissSendDialog();
            }
        };
    }

    /** The published item is on the server: the editor is done. */
    public void showShareResult(String response) {
        AppLog.d2(TAG, "published: " + response);
        dismissSendDialog();
        resetEditor();
        setResult(RESULT_OK);
        finish();
    }

    /** The reply of a share sent by ShareWork. */
    public void showShareResult(com.daldaren.component.commonlib.http.JsonHttpResponse response) {
        if (response.isSuccessful()) {
            showShareResult(response.json);
        } else {
            showSendError();
        }
    }

    public void showSendError() {
        dismissSendDialog();
        ToastUtils2.show(getContext(), getString(R.string.txt_send_failed), 0);
    }

    public void dismissSendDialog() {
        hideWaitDialog();
    }

    public void resetEditor() {
        contentView.setText("");
    }
}
