/*
 * Shows the chat settings screen for one peer, identified by the username passed in the launching
 * intent: header, mute and pin toggles, search, pinned messages, report, clear history and
 * creating a group with this peer. onCreate reads intent data first, then binds views, fills in
 * the name and requests the peer's profile from the server, and only then attaches listeners. The
 * mute and pin toggles post a session attribute to the server and roll the checkbox back when the
 * request fails; the receive toggle uses its view tag to tell rollbacks from user changes. Picked
 * contacts come back through onActivityResult, which creates a group with the peer added, using
 * one of two request formats, and finishes the activity on success. When the peer is the signed-in
 * user, the per-peer settings rows are hidden.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.GroupResponse;
import com.daldaren.component.commonlib.api.HttpResponseBean;
import com.daldaren.component.commonlib.api.UserBean;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SessionAttributeBean;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.httprequest.ChatMsgEM;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import f.q.g.a.message.filter.MessageTopFilter;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchActivity;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessagePinListActivity;

import app.transfer.ProcessNotifyInterface;
import app.common.util.DescriptionHelper;
import app.commonlib.codec.ContactActionUtil;
import app.util.JsonUtils;
import app.util.SettingsHelper;
import app.util.ContactSelectHelper;
import app.util.ToastUtils2;
import app.util.ContactTools;
import f.q.g.a.message.filter.CachedUsernameStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChatMsgActivity extends BasicToolBarAppComapctActivity {
	/**
	 * Request code handed to the contact picker when the add-member icon is tapped.
	 */
	public static final int PICK_CONTACTS_REQUEST = 1;
	private View settingSeparator;
	private RelativeLayout controlsLayout;
	private LinearLayout clearRecordsLayout;
	private CheckBox receiveMsgCheckBox;
	private CheckBox topMsgCheckBox;
	private LinearLayout searchChatMsgLayout;
	private String contactUsername;
	/**
	 * True when the peer's username equals the active SIP profile's username; initViews then hides
	 * the per-peer rows and updateDisplayName shows a fixed label.
	 */
	private boolean isMyPc = false;
	private ImageView contactPhoto;
	private TextView contactNameText;
	private WaitingDialogHandler waitingDialog;
	private SipProfile sipProfile;
	private ImageView notifyImage;
	private LinearLayout receiveMsgNotifyLayout;
	private RelativeLayout headerLayout;
	private String displayName; // 取本地保存的昵称
	private static final String LOG_TAG = "ChatMsgActivity";

	// 联系人的昵称和头像
	private String contactCnname = null;
	private String contactAvatar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 调用父类的onCreate()方法
		// initData must run first because initViews reads contactUsername and isMyPc;
		// updateDisplayName writes into contactNameText, which only exists after initViews binds
		// it.
		initData(); // 初始化数据。
		initViews();// 初始化布局。
		updateDisplayName(); // 更新界面显示的昵称。
		loadContactInfo();
		// Listeners are attached last, after initViews has set the checkboxes' initial states, so
		// those setChecked calls post no session attribute; addMemberImage is also only assigned
		// in initViews.
		setupListeners();
	}

	private void setupListeners() {

		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatMsgActivity.this,
						UserPersonalInfoActivity.class);
				// The username travels under the "contactPhoto" extra, the same key initData reads
				// it from.
				intent.putExtra("contactPhoto", contactUsername);
				startActivity(intent);
			}
		});

		searchChatMsgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MixedSearchActivity.startWithKeywordsAndRemoteFrom(
						ChatMsgActivity.this, null, contactUsername);
			}
		});

		addMemberImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectedExternalIds = new ArrayList<String>();
				ArrayList<String> selectedExternalNames = new ArrayList<String>();
				selectedExternalIds.add(contactUsername);
				// The peer is preselected together with contactCnname, which is still null if the
				// profile request has not filled it yet.
				selectedExternalNames.add(contactCnname);
				ContactSelectWithInfo contactSelect = ContactSelectHelper
						.getInstance().createSelectInfo(1502, 3);
				contactSelect.selectedIds = selectedExternalIds;
				// The picker reads the peer's name for 1502 from excludedIds (paired with selectedIds).
				contactSelect.excludedIds = selectedExternalNames;
				PickContactGroupActivity.startWithContactInfo(
						ChatMsgActivity.this,
						contactSelect,
						MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW,
						PICK_CONTACTS_REQUEST);
			}
		});

		receiveMsgCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// 由代码回滚的状态变化只清除标记，不再提交
						if (!(receiveMsgCheckBox.getTag() == null || (boolean) receiveMsgCheckBox
								.getTag())) {
							receiveMsgCheckBox.setTag(true);
							return;
						}

						updateSessionAttribute(isChecked, true);
					}
				});

		// A click listener rather than a checked-change listener is used here, so the rollback's
		// setChecked call does not fire a new request and no tag is needed.
		topMsgCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSessionAttribute(topMsgCheckBox.isChecked(), false);
			}
		});

		// ClearRecordsListener reads the username and display name back through the
		// package-private getters at the end of this class.
		clearRecordsLayout.setOnClickListener(new ClearRecordsListener(this));
	}

	private void initViews() {
		// The icon layout is inflated without a parent and added to the toolbar; its chat_notify
		// image is visible only while the peer is muted.
		View view = getLayoutInflater().inflate(R.layout.toolbar_chat_msg_icon,
				null);
		getToolBar().addView(view);
		notifyImage = (ImageView) view.findViewById(R.id.chat_notify);
		notifyImage.setVisibility(MessageNotifyFilter.isMuted(this,
				contactUsername) ? View.VISIBLE
				: View.GONE);

		contactPhoto = (ImageView) findViewById(R.id.msg_contact_photo);
		addMemberImage = (ImageView) findViewById(R.id.add_chat_member_img);
		contactNameText = (TextView) findViewById(R.id.msg_contact_cnname_text);
		settingSeparator = findViewById(R.id.person_public_setting_separator);
		controlsLayout = (RelativeLayout) findViewById(R.id.controls);
		clearRecordsLayout = (LinearLayout) findViewById(R.id.clearChatRecordsLayout);// 清除聊天记录布局

		topMsgCheckBox = (CheckBox) findViewById(R.id.top_msg_chckbox);
		// Initial states come from the local filters; the receive box is checked when the peer is
		// not muted.
		topMsgCheckBox.setChecked(MessageTopFilter.getInstance().isTop(this, contactUsername));
		receiveMsgCheckBox = (CheckBox) findViewById(R.id.receive_msg_chckbox);
		receiveMsgCheckBox.setChecked(!MessageNotifyFilter.isMuted(this,
				contactUsername));
		searchChatMsgLayout = (LinearLayout) findViewById(R.id.ll_search_chat_msg);// 搜索聊天记录
		ContactsAsyncHelper.loadContactPhoto(this, contactPhoto,
				contactUsername, null, null, null, false, false, R.drawable.ic_contact_picture_holo_dark);
		headerLayout = (RelativeLayout) findViewById(R.id.llyt_header);
		receiveMsgNotifyLayout = (LinearLayout) findViewById(R.id.receiveMsgNotifyLayout);
		receiveMsgNotifyDivider = findViewById(R.id.receiveMsgNotifyLayoutDivider);

		View llChatMsgPin = findViewById(R.id.ll_chat_msg_pin);

		// For one's own PC, the notify, controls, separator and pin rows are hidden; the report
		// row stays visible.
		if (isMyPc) {
			receiveMsgNotifyLayout.setVisibility(View.GONE);
			receiveMsgNotifyDivider.setVisibility(View.GONE);
			controlsLayout.setVisibility(View.GONE);
			settingSeparator.setVisibility(View.GONE);
			llChatMsgPin.setVisibility(View.GONE);
		}

		llChatMsgPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessagePinListActivity.Companion.startActivity(contactUsername,
						ChatMsgActivity.this);

			}
		});

		LinearLayout reportLayout = findViewById(R.id.lin_report);
		reportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReportResult(v);
			}
		});
	}

	private void initData() {

		waitingDialog = new WaitingDialogHandler(this);
		sipProfile = SipProfile.getActiveProfile();
		// The launching intent must carry the peer's username under "contactPhoto"; it is compared
		// with the active profile's username to set isMyPc.
		contactUsername = getIntent().getStringExtra("contactPhoto");
		if (contactUsername.equals(sipProfile.username)) {
			isMyPc = true;
		}
	}

	// 从服务器拉取联系人资料，保存后刷新昵称和头像
	private void loadContactInfo() {
		// The waiting dialog opened here is cancelled in onComplete, which then reloads the photo
		// with whatever name and avatar onSuccess has cached.
		waitingDialog.showWithResId(R.string.getting_information);
		ChatMsgEM.ChatMsgRequst request = new ChatMsgEM.ChatMsgRequst();
		request.username = contactUsername;
		ChatMsgEM.getManager().getOtherProfile(this, request,
				new ProcessNotifyInterface() {
					@Override
					public void onComplete(int statusCode, String content) {
						waitingDialog.cancel();
						ContactsAsyncHelper.loadContactPhoto(
								ChatMsgActivity.this,
								contactPhoto,
								contactUsername, contactCnname, contactAvatar,
								sipProfile, true, false);
					}

					@Override
					public void onSuccess(String content) {
						// A null body or an empty JSON array means there is no profile, and the
						// cached name and avatar stay as they were.
						if (content == null || "[]".equals(content)) {
							return;
						}
						UserProfile profile = JsonUtils.fromJson(
								content, UserProfile.class);
						// A locally saved description for this username replaces the server's
						// nickname before the profile is cached and saved.
						String nickName = DescriptionHelper.getDescription(
								ChatMsgActivity.this, contactUsername);
						if (!TextUtils.isEmpty(nickName) && profile != null) {
							profile.setCnname(nickName);
						}

						if (profile != null) {
							contactCnname = profile.getCnname();
							contactAvatar = profile.getAvatar();
							profile.save();

							// updateDisplayName reads the name through CallerInfo, not from
							// contactCnname directly.
							updateDisplayName();
						}
					}

					@Override
					public void onFailure(int statusCode) {
					}
				});
	}

	private ImageView addMemberImage;
	private View receiveMsgNotifyDivider;

	private void createGroupFromArrays(final String[] groupMembers,
			final String[] groupMemberIds, String groupName) {
		// Nothing is created when the picker returned no members.
		if (groupMembers == null || groupMembers.length <= 0) {
			return;
		}

		// The arrays are copied into ArrayLists because Arrays.asList returns a fixed-size list,
		// and the peer may need to be appended.
		List<String> memberList = new ArrayList<String>();
		memberList.addAll(Arrays.asList(groupMembers));
		List<String> memberIdList = new ArrayList<String>();
		memberIdList.addAll(Arrays.asList(groupMemberIds));

		// The peer's username and contactCnname are appended only when missing, so a peer who was
		// already picked is not added twice.
		if (!memberList.contains(contactUsername)) {
			memberList.add(contactUsername);
		}
		if (!memberIdList.contains(contactCnname)) {
			memberIdList.add(contactCnname);
		}

		// 开始创建群组
		if (Group.createGroup(memberList, memberIdList,
				new ProcessNotifyInterface() {
					@Override
					public void onSuccess(String content) {

					}

					@Override
					public void onFailure(int statusCode) {

					}

					@Override
					public void onComplete(int statusCode, String content) {
						if (waitingDialog != null) {
							waitingDialog.cancel();
						}
						if (statusCode == 200) {
							// On status 200, the current time is stored under
							// "remote_contacts_check_date", a local create-group entry is inserted
							// and the activity closes.
							SettingsHelper
									.getInstance(ChatMsgActivity.this)
									.putLong("remote_contacts_check_date",
											System.currentTimeMillis());
							// The new group's id is the reply's data.id.
							HttpResponseBean<GroupResponse.CreateGroupBean> reply = GroupResponse.Companion.parse(content);
							// The title is built from the arrays as the picker returned them,
							// without the peer appended above; the id is null when the reply or
							// its data cannot be read.
							EduContacts.insertCreateGroupOrMassMessage(
									ChatMsgActivity.this,
									reply != null && reply.getData() != null ? reply.getData().getId() : null,
									ContactTools.buildGroupTitle(
											Arrays.asList(groupMembers),
											Arrays.asList(groupMemberIds), true),
									1403, null);
							finish();
						} else {
							// 这里提示创建失败
							ToastUtils2.show(
									getApplicationContext(),
									getString(R.string.txt_get_remote_failed), 1);
						}
					}

				}, groupName)) {
			if (waitingDialog == null) {
				waitingDialog = new WaitingDialogHandler(this);
			}
			waitingDialog.showWithResId(R.string.join_prompt_sending_request);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick is ignored.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Only request code 1502 is handled; results with any other code are ignored.
		if (requestCode == 1502) {
			String groupName = data.getStringExtra("key_group_name");
			// 群成员选择完毕之后，会调用到onActivityResult方法
			ContactSelectWithInfo contactSelectWithInfo = data.getParcelableExtra("contact_info");
			// 如果创建的group不是新版本的，走老的代码逻辑；否则走新代码逻辑。
			if (null == contactSelectWithInfo || contactSelectWithInfo.sortType != ContactSelectWithInfo.MODE_MULTI) {
				// A missing contact_info extra or any sortType other than MODE_MULTI takes the
				// array-based path; MODE_MULTI takes the UserBean-based path.
				final String[] groupMembers = PickContactsOrGroups
						.getSelectedContactsFromIntent(data);
				final String[] groupMemberIds = PickContactsOrGroups
						.getSelectedNamesFromIntent(data);
				createGroupFromArrays(groupMembers, groupMemberIds, groupName);
			} else {
				createGroupFromSelection(data, groupName);
			}
		}
	}

	private void createGroupFromSelection(Intent data, String groupName) {
		ArrayList<UserBean> userBeans = data.getParcelableArrayListExtra("selected_contacts");
		ArrayList<UserBean> removedBeans = data.getParcelableArrayListExtra("exclude_selected_contacts");
		// The peer is added unless removedBeans holds a user entry with the peer's id. Example:
		// removedBeans contains a user bean whose id equals contactUsername, so contains becomes
		// false and the peer is left out.
		boolean contains = true;
		if (null != removedBeans) {
			for (UserBean userBean : removedBeans) {
				if (contactUsername.equals(userBean.getId()) && userBean.isUser()) {
					contains = false;
					break;
				}
			}
		}
		if (contains) {
			UserBean userBean = new UserBean();
			userBean.setId(contactUsername);
			userBean.setName(contactCnname);
			userBeans.add(userBean);
		}
		// 开始创建群组
		showDelayWaitDialog(R.string.join_prompt_sending_request);
		// An empty picker name is replaced by one built from the final member list, which includes
		// the peer when it was added.
		if (TextUtils.isEmpty(groupName)) {
			groupName = ContactTools.buildGroupName(userBeans, true);
		}
		GroupDataEM.getManager().createGroupV2(getContext(), groupName, userBeans, removedBeans,
				new ProcessNotifyInterface() {
					@Override
					public void onSuccess(@NonNull String content) {

					}

					@Override
					public void onFailure(int statusCode) {

					}

					@Override
					public void onComplete(int statusCode, @Nullable String content) {
						hideDelayWaitDialog();
						// Outcomes: status 200 with a parsed, successful reply stores the check
						// time, inserts the create-group entry with the returned id and closes the
						// activity. An unparsable reply shows the generic failure toast, and a
						// reply whose code equals the member error code shows the member-specific
						// message. Any other failed reply shows the server's message, and a
						// non-200 status shows the generic failure toast.
						if (statusCode == 200) {
							GroupResponse.Companion companion = GroupResponse.Companion;
							HttpResponseBean<GroupResponse.CreateGroupBean> httpResponseBean = companion.parseCreateGroupResponse(content);
							if (null != httpResponseBean && httpResponseBean.success()) {
								// 成功
								SettingsHelper
										.getInstance(ChatMsgActivity.this)
										.putLong("remote_contacts_check_date",
												System.currentTimeMillis());
								EduContacts.insertCreateGroupMessage(
										ChatMsgActivity.this,
										httpResponseBean.getData().getId(),
										ContactTools.buildGroupName(userBeans,
												true),
										1403, null);

								finish();
							} else if (null == httpResponseBean) {
								ToastUtils2.show(getApplicationContext(), getString(R.string.txt_get_remote_failed), 1);
							} else {
								if (companion.getMemberErrorCode().equals(httpResponseBean.getCode())) {
									ToastUtils2.show(getContext(), getString(R.string.create_group_failure_by_memeber));
								} else {
									ToastUtils2.show(getContext(), httpResponseBean.getMessage());
								}
							}
						} else {
							// 这里提示创建失败
							ToastUtils2.show(getApplicationContext(), getString(R.string.txt_get_remote_failed), 1);
						}
					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.chat_msg_info;
	}

	@Override
	public int getTitleStringId() {
		return R.string.chat_msg_txt;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only shows a success toast 500 ms after the tap; no request is sent from here.
	 */
	private void showReportResult(View v) { // 点击举报按钮
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				ToastUtils2.show(ChatMsgActivity.this, "举报成功");
			}
		}, 500);
	}

	/**
	 * Posts one attribute for this session. The receive toggle sends cancel equal to isChecked
	 * with the notify type, and the pin toggle sends cancel equal to !isChecked with the top type.
	 * Example: checking pin sends cancel false, and unchecking receive also sends cancel false.
	 */
	private void updateSessionAttribute(final boolean isChecked,
			final boolean isMessageReceive) {
		SessionAttributeBean sessionAttributeBean = new SessionAttributeBean();
		sessionAttributeBean.setSessionId(contactUsername);
		if (isMessageReceive) {
			sessionAttributeBean.setCancel(isChecked);
			sessionAttributeBean
					.setType(SessionAttributeBean.Companion.getNotifyType());
		} else {
			sessionAttributeBean.setCancel(!isChecked);
			sessionAttributeBean
					.setType(SessionAttributeBean.Companion.getTopType());
		}
		MessageNotifyFilter.postSessionAttribute(this, sessionAttributeBean,
				new ProcessNotifyInterface() {
					@Override
					public void onSuccess(@NotNull String content) {
						// The toolbar mute icon follows the result of the local write, not just
						// the server reply.
						if (isMessageReceive) {
							if (isChecked) {
								// 开启提醒，本地保存失败则回滚复选框
								if (MessageNotifyFilter.unmuteUser(
										ChatMsgActivity.this, contactUsername)) {
									notifyImage.setVisibility(View.GONE);
								} else {
									receiveMsgCheckBox.setTag(false);
									receiveMsgCheckBox.setChecked(false);
								}
							} else {
								// 屏蔽提醒，本地保存失败则回滚复选框
								if (MessageNotifyFilter.muteUser(
										ChatMsgActivity.this, contactUsername)) {
									notifyImage.setVisibility(View.VISIBLE);
								} else {
									receiveMsgCheckBox.setTag(false);
									receiveMsgCheckBox.setChecked(true);
								}
							}
						} else {
							// The pin state goes to CachedUsernameStore, with no rollback on this
							// path.
							CachedUsernameStore.updateTopStatus(
									ChatMsgActivity.this, contactUsername,
									isChecked);
						}
					}

					@Override
					public void onFailure(int statusCode) {

					}

					@Override
					public void onComplete(int statusCode,
							@org.jetbrains.annotations.Nullable String content) {
						if (statusCode != 200) {
							// 服务端提交失败，将复选框置为到原状态
							if (isMessageReceive) {
								// The tag is set before the state so that the receive box's
								// listener swallows this programmatic change instead of posting
								// the reverse value.
								receiveMsgCheckBox.setTag(false);
								receiveMsgCheckBox.setChecked(!isChecked);
							} else {
								topMsgCheckBox.setChecked(!isChecked);
							}

							// Each toggle has its own failure message.
							ToastUtils2.show(ChatMsgActivity.this,
									isMessageReceive ? R.string.txt_set_session_attribute_failded
											: R.string.txt_set_session_attribute_top_failded);
						}
					}
				});
	}

	private void updateDisplayName() {

		// The name comes from CallerInfo and falls back to ContactActionUtil only when it is null;
		// the result is kept in the field that the clear-records dialog reads.
		CallerInfo callerInfo = CallerInfo.getCallerInfoFromSipUri(this,
				contactUsername);
		String displayName = callerInfo.name;

		if (displayName == null) {
			displayName = ContactActionUtil.getNameByUsername(contactUsername);
		}
		this.displayName = displayName;

		String sipUserName = contactUsername;

		if (isMyPc) {
			contactNameText.setText(getResources().getString(
					R.string.txt_my_pc));
		} else {
			// An empty or null name shows the raw username. Example: CallerInfo returns "", which
			// skips the second lookup, so the label becomes contactUsername.
			String nameToBeSet = TextUtils.isEmpty(displayName) ? sipUserName
					: displayName;
			contactNameText.setText(nameToBeSet);
		}

	}

	/**
	 * Package-private accessors that give ClearRecordsListener the session to clear and the name
	 * for the dialog text.
	 */
	String getContactUsername() {
		return contactUsername;
	}

	String getDisplayName() {
		return displayName;
	}
}
