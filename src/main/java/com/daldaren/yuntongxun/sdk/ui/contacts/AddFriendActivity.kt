/*
 * Shows the profile of a user passed in the launching intent and sends that user a friend request
 * with a typed message. onCreate reads the profile from the intent, fills the avatar, name and
 * phone views, and wires the add button. A click checks that the message is not blank, then
 * addFriend posts the request off the main thread. On success the activity returns RESULT_OK and
 * closes; on failure it shows a toast and stays open.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.wdiget.HeadImageView
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.NewFriendBean
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 添加好友
 */
class AddFriendActivity : BasicToolBarAppComapctActivity() {

    override fun getLayoutId() = R.layout.activity_add_friend

    override fun getTitleStringId() = R.string.title_add_friend

    /**
     * When the profile is null nothing is filled in. Otherwise the avatar is loaded from the
     * username and headUrl with a placeholder drawable, and the username fills the phone field.
     */
    private fun initView(userProfile: UserProfile?) {
        userProfile ?: return
        ContactsAsyncHelper.loadContactPhoto(this, findViewById<HeadImageView>(R.id.iv_user_avatar), userProfile.username, null, userProfile.headUrl, null, false, false, R.drawable.ic_contact_picture_holo_dark)
        findViewById<TextView>(R.id.tv_user_name).text = userProfile.cnname
        findViewById<TextView>(R.id.tv_user_phone).text = userProfile.username
    }

    private fun onAddButtonClick(view: View) {
        // Trimming means a whitespace-only entry such as "  " becomes "" and gets the toast
        // instead of a request.
        val message = findViewById<EditText>(R.id.et_remark).text.toString().trim()
        if (TextUtils.isEmpty(message)) {
            ToastUtils2.show(context, R.string.toast_leave_a_message)
            return
        }
        addFriend(message)
    }

    var userProfile: UserProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the click listener is set, because addFriend reads userProfile later.
        userProfile = intent.getParcelableExtra(KEY_USER_PROFILE);
        initView(userProfile)
        findViewById<Button>(R.id.btn_add_friend).setOnClickListener {
            onAddButtonClick(it)
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun addFriend(remark: String) {
        val handler = WaitingDialogHandler(context)
        handler.showWithResId(R.string.join_prompt_sending_request)
        GlobalScope.launch(Dispatchers.IO) {
            // The userId is null when no profile was passed.
            val friendBean = NewFriendBean(userProfile?.userId, remark, 0)
            val jsonHttpResponse = JsonHttpClient.getInstance()
                .post(
                    HttpRequestConfig(ApiUrls.addFriendUrl(), JsonHttpClient.RequestType.POST),
                    JsonUtils.toJson(friendBean)
                )

            // The dialog and activity calls are made on the main thread, and the dialog is
            // cancelled on both outcomes.
            withContext(Dispatchers.Main) {
                handler.cancel()
                if (jsonHttpResponse.isSuccessful) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    ToastUtils2.show(this@AddFriendActivity, R.string.add_friend_failure)
                }
            }
        }

    }

    companion object {
        /**
         * Intent extra key under which callers put the UserProfile parcelable.
         */
        const val KEY_USER_PROFILE = "key_user_profile"
    }
}
