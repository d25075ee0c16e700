/*
 * Lets the user pick contacts from the education directory and then either return the choice to
 * the caller or start a chat or group. onCreate reads the member list, request mode and message
 * flag from the intent, then builds the list adapter, ContactTools and the horizontal strip of
 * selected contacts through setupAdapters. List taps, strip taps and the select-all box all update
 * the shared selectedContacts list. The OK button and the toolbar's right button both call
 * submitSelection: mode 2 or any unknown code returns ContactTools' intent, while create-group and
 * rename go on to processIntentData.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceHorizontalItemDecoration;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduContactsAdapter;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

import app.commonlib.codec.ContactActionUtil;
import app.core.common.base.model.ContactItem;
import app.util.AppLog;
import app.util.ContactTools;
import app.commonlib.listener.ItemClickListener;
import com.daldaren.yuntongxun.sdk.ui.contacts2.SelectedContactsAdapter;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 教育企业通讯录
 */
public class RemoteContactActivity extends BasicToolBarAppComapctActivity {

    private static final String TAG = "RemoteContactActivity";
    private SelectedContactsAdapter selectedContactsView;
    /**
     * Backs the horizontal strip; the same list object is handed to RSelectedContactsAdapter, so
     * list taps, strip taps and select-all all change what the strip shows.
     */
    private ArrayList<ContactItem> selectedContacts = new ArrayList<ContactItem>();
    /**
     * Intent extra key whose int value picks one of the REMOTE_CONTACT_REQUEST_FOR_* modes below.
     */
    public static final String REMOTE_CONTACT_REQUEST_CODE = "remote_contact_request_code";
    /**
     * Overwritten in onCreate from the REMOTE_CONTACT_REQUEST_CODE extra, which falls back to the
     * same message mode.
     */
    private int requestCode = REMOTE_CONTACT_REQUEST_FOR_MESSAGE;

    public static final String REMOTE_CONTACT_GOTO_MESSAGE = "remote_contact_goto_message";
    /**
     * Set in onCreate from REMOTE_CONTACT_GOTO_MESSAGE, true when the extra is absent.
     */
    private boolean gotoMessage = true;

    private Button okButton ;
    private CheckBox selectAllCheckBox ;


    /**
     * Modes 0 and 1 finish through processIntentData; mode 2 and any other value return the
     * selection with setResult.
     */
    public static final int REMOTE_CONTACT_REQUEST_FOR_CREATE_GROUP = 0;
    public static final int REMOTE_CONTACT_REQUEST_FOR_GROUP_RENAME = 1;
    public static final int REMOTE_CONTACT_REQUEST_FOR_MESSAGE = 2;

    /**
     * Rebuilt on every setupAdapters call so that it always wraps the current selectedMembers
     * list; it also supplies the intent read by submitSelection and processIntentData.
     */
    private ContactTools contactTools;

    private EduContactsAdapter contactsAdapter;

    /**
     * Replaced in onCreate by the "selected_group_member_list" extra, so it is null when the
     * caller sends no such list.
     */
    private ArrayList<String> selectedMembers = new ArrayList<String>();

    private ListView listView;
    private WaitDialog waitDialog;

    private QuickAlphabeticBar alphabeticBar;
    private RecyclerView selectedRecyclerView;
    private RSelectedContactsAdapter selectedAdapter;

    /**
     * Adapters and the strip are created only once, but ContactTools is rebuilt on each call;
     * onCreate calls this twice, and the second call binds ContactTools to the member list read
     * from the intent again. listView, alphabeticBar and selectedRecyclerView must already be
     * looked up.
     */
    private void setupAdapters() {
        if (contactsAdapter == null) {
            contactsAdapter = new EduContactsAdapter(this, null, true);
        }

        contactsAdapter.setQuickAlphabeticBar(alphabeticBar);
        listView.setAdapter(contactsAdapter);

        contactTools = new ContactTools(contactsAdapter, selectedMembers);
        contactsAdapter.setContactTools(contactTools);

        contactsAdapter.setSelectedText(null);

        // The strip is set up once: a horizontal LinearLayoutManager with a 10-unit gap between
        // chips.
        if (selectedAdapter == null) {
            selectedAdapter = new RSelectedContactsAdapter(this, selectedContacts);
            selectedRecyclerView.setHasFixedSize(true);
            // LinearLayoutManager对象
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // 设置layoutManager的方向
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectedRecyclerView.setLayoutManager(layoutManager);
            selectedRecyclerView.addItemDecoration(new SpaceHorizontalItemDecoration(10));
            selectedRecyclerView.setAdapter(selectedAdapter);

            // Tapping a chip deselects it. The contact is read before the removal because its
            // number is needed to clear it in ContactTools.
            selectedAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // A position that is out of range, for example after the list has shrunk,
                    // throws inside get or remove; it is logged here and the app does not crash.
                    try {
                        final ContactItem contact = selectedContacts.get(position);
                        //更新信息
                        contactTools.removeContact(contact.getNumber());
                        selectedContacts.remove(position);
                        if (selectedContactsView != null) {
                            selectedContactsView.notifyDataSetChanged();
                        }
                        // selectAllCheckBox is assigned later in onCreate, but a chip can only be
                        // tapped after onCreate has returned. Emptying the strip therefore also
                        // unchecks select-all.
                        if( selectedContacts.size() == 0 ) {
                            selectAllCheckBox.setChecked(false);
                        }
                    } catch (Exception e) {
                        AppLog.e2(TAG ,  "select contacts failed cause:" + e );
                    }
                }
            });
        }
    }


    private String displayName;
    private ArrayList<String> phoneList;

    private SipProfile sipProfile;
    private String membersName;
    /**
     * Reads the result intent built by ContactTools. Nothing happens, and the screen stays open,
     * unless both a display name and a "GET_CONTACT" phone list are present.
     */
    private void processIntentData(){

        //获取前面传过来的intent信息
        Intent intent = contactTools.getIntentData();
        displayName = intent.getStringExtra(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
        phoneList = intent.getStringArrayListExtra("GET_CONTACT");
        //单独添加好友
        if(!TextUtils.isEmpty(displayName) && phoneList != null){
            int size = phoneList.size() ;
            // Exactly one number means a one-to-one chat: if the active profile is valid, the
            // message screen opens for that number and this screen closes.
            if (size == 1){
                String friend = phoneList.get(0);
                // sipProfile was taken from SipProfile.getActiveProfile() in onCreate.
                SipProfile profile = sipProfile;
                if (profile.isValid()) {
                    ContactActionUtil.buildSipUri(profile, friend);
                    //打开聊天界面发送消息
                    HttpMessageUtils.openMessageActivity(this , friend , null);
                    finish();
                }
            }else {
                //显示waiting
                showWaitDialog5();

                //如果是重命名，获取传过来的数值
                if (this.requestCode == REMOTE_CONTACT_REQUEST_FOR_GROUP_RENAME) {
                    // Reached when the list holds zero numbers, or two or more, after the wait
                    // dialog is shown. A rename takes the full member names from the intent; any
                    // other mode copies displayName.
                    this.membersName = intent.getStringExtra(EduContacts.EDU_CONTACTS_FULL_MEMBERS_NAME);
                } else {
                    this.membersName = String.copyValueOf(displayName.toCharArray());
                }
                // containsSelf turns true when any selected number equals the user's own username.
                boolean containsSelf = false;
                try {
                    JSONArray list = new JSONArray();
                    for (String phone : phoneList) {
                        list.put(phone);
                        //是否包含自己
                        if (phone.equals(sipProfile.username)) {
                            containsSelf = true;
                        }
                    }
                } catch (Exception ex) {
                    // Errors while filling the array are only logged, and processing goes on with
                    // whatever containsSelf value was reached.
                    AppLog.errorWithTrace("RemoteContactActivity", "JSON error", ex);
                }

                //单独添加group的情况，名字是由邀请者和群主一起构成的。
                if (!containsSelf && this.requestCode == REMOTE_CONTACT_REQUEST_FOR_CREATE_GROUP) {
                    // For a new group that leaves out the user, the user's own name is put in
                    // front. Example: own name "Ann" and displayName "Bob、Cy" give "Ann、Bob、Cy";
                    // if CallerInfo has no name, the username is used instead.
                    CallerInfo userInfo = CallerInfo.getCallerInfoFromSipUri(this, sipProfile.username, 0L, true, true);
                    String selfName = userInfo.name;

                    if (selfName == null) {
                        selfName = sipProfile.username;
                    }

                    displayName = selfName + "、" + displayName;
                }
            }
        }
    }

    // 发消息或建群时处理选择结果，其他情况把选择结果返回给调用方
    private void submitSelection() {
        // Mode 2, or any code other than 0 and 1, sends ContactTools' intent back as RESULT_OK and
        // closes the screen; create-group and rename stay open and go through processIntentData.
        if (requestCode != REMOTE_CONTACT_REQUEST_FOR_CREATE_GROUP
                && requestCode != REMOTE_CONTACT_REQUEST_FOR_GROUP_RENAME) {
            setResult(RESULT_OK, contactTools.getIntentData());
            finish();
        } else {
            processIntentData();
        }
    }

    /**
     * Each call creates a new WaitDialog showing create_notify, so the isShowing check always sees
     * this fresh instance.
     */
    private void showWaitDialog5() {
        this.waitDialog = new WaitDialog(this);
        this.waitDialog.setMessage(R.string.create_notify);

        if (!this.waitDialog.isShowing()) {
            this.waitDialog.show();
        }
    }

    @Override
    public int getCenterToolBarLayoutId() {
        // This toolbar layout supplies btn_right, which onCreateCenterToolBarView turns into a
        // second OK button.
        return R.layout.toolbar_right_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contacts;
    }

    @Override
    public int getTitleStringId() {
        return R.string.add_contacts;
    }

    /**
     * Views must be looked up before setupAdapters, which uses listView, alphabeticBar and
     * selectedRecyclerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sipProfile = SipProfile.getActiveProfile();

        listView = (ListView) this.findViewById(R.id.listView);//列表view
        listView.setVerticalScrollBarEnabled(false);//取消listview的滚动条
        selectedRecyclerView = (RecyclerView) this.findViewById(R.id.selected_contacts_recyclerview);

        alphabeticBar = (QuickAlphabeticBar) this.findViewById(R.id.fast_scroller);
        alphabeticBar.setDialogText((TextView) this.findViewById(R.id.fast_position));

        // First read of the member list, taken before the first setupAdapters call.
        selectedMembers = this.getIntent().getStringArrayListExtra("selected_group_member_list");
        setupAdapters();


            Intent i = this.getIntent();

            selectedMembers = i.getStringArrayListExtra("selected_group_member_list");



            // A missing extra leaves the screen in message mode.
            this.requestCode = i.getIntExtra(REMOTE_CONTACT_REQUEST_CODE, REMOTE_CONTACT_REQUEST_FOR_MESSAGE);
            gotoMessage = i.getBooleanExtra(REMOTE_CONTACT_GOTO_MESSAGE, true);
            setupAdapters();

            // ContactTools is given the row's checkbox first; the code below then reads
            // checkBox.isChecked() as the row's state and mirrors it into selectedContacts.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each row view carries its checkbox under the contact_ckbox tag, the number
                    // as its plain tag, and its photo URL under the contact_photo tag.
                    CheckBox checkBox = (CheckBox) view.getTag(R.id.contact_ckbox);
                    contactTools.onItemChecked(position, checkBox);
                    String phoneId = (String) view.getTag();
                    String photoUrl = (String) view.getTag(R.id.contact_photo);

                    ContactItem bean = new ContactItem();

                    bean.setUsername(phoneId);
                    bean.setPhotoUrl(photoUrl);
                    bean.setPosition(position);

                    int num= selectedContacts.size();

                    // Rows with a disabled checkbox never change selectedContacts.
                    if(checkBox.isEnabled()){//true可以点击添加联系人  false不可以点击
                        // Example: with A and B selected, tapping B so it becomes unchecked
                        // removes B; tapping a checked A does nothing because A is found as a
                        // duplicate; tapping C so it becomes checked adds C.
                        if(num>0) {
                            boolean isDuplicate = false;
                            for(int j=0;j<selectedContacts.size();j++) {
                               if(selectedContacts.get(j).getUsername().equals(phoneId) ){///去重
                                   isDuplicate = true;
                                   if(!checkBox.isChecked()){//如果选中的联系人去除选择，从selectedContacts删除
                                       selectedContacts.remove(j);
                                   }
                                   break;
                               }
                            }
                            if(!isDuplicate && checkBox.isChecked()) {
                                selectedContacts.add(bean);
                            }
                        } else if(checkBox.isChecked()){
                            selectedContacts.add(bean);
                        }

                        if (selectedAdapter!= null){
                            selectedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            selectedRecyclerView.setVisibility(View.VISIBLE);

            okButton = (Button)this.findViewById(R.id.choose_contact_ok_button);
            selectAllCheckBox = (CheckBox)this.findViewById(R.id.selectall_ckbox);

            // The OK button and the toolbar's right button both go through submitSelection.
            okButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    submitSelection();
                }
            });

            selectAllCheckBox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    // ContactTools applies the checkbox state to the list first; then
                    // selectedContacts is either replaced by every contact or emptied.
                    contactTools.selectAll(selectAllCheckBox);

                    if (selectAllCheckBox.isChecked()){
                        selectedContacts.clear();
                        selectedContacts.addAll(contactTools.getAllContacts());
                    }else{
                        selectedContacts.clear();
                    }
                    if (selectedContactsView != null) {
                        selectedContactsView.notifyDataSetChanged();
                    }

                }
            });

    }


    @Override
    public void onCreateCenterToolBarView(View v) {
        super.onCreateCenterToolBarView(v) ;

        // The toolbar's right button is relabelled OK and behaves like choose_contact_ok_button.
        Button btn = v.findViewById(R.id.btn_right) ;
        btn.setText(R.string.ok);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                submitSelection();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes with the list visible, the alphabet bar is re-bound to the
        // list and the letter index is rebuilt.
        if (listView.getVisibility() == View.VISIBLE) {
            alphabeticBar.setListView(listView);
            contactsAdapter.setAlphaIndexer();
        }
    }

}
