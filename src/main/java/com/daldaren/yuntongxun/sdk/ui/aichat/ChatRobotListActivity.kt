/*
 * Shows a list of chat robots fetched from the server, stores each one locally as a user profile,
 * and opens an AI chat session when a row is tapped. onCreate shows a wait dialog, builds the
 * RecyclerView over the shared mDatas list, then calls loadData. loadData fetches on the IO
 * dispatcher, handles the result on the main thread, appends to mDatas and refreshes the adapter.
 * Tapping a row calls createAIChat, which requests a session for that robot and, on success, opens
 * the message screen and records the conversation.
 */
package com.daldaren.yuntongxun.sdk.ui.aichat

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.api.aichat.ChatRobotBean
import com.daldaren.component.commonlib.api.aichat.ChatRobotConversationResponse
import com.daldaren.component.commonlib.api.aichat.ChatRobotListResponse
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import app.cache.manager.ChatDbUtils
import app.chat.socket.AiChatManager
import app.util.JsonUtils
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 聊天机器人
 */
@Route(path = "/chat/ChatRobotListActivity")
class ChatRobotListActivity : BasicToolBarAppComapctActivity() {

    lateinit var recyChatRobot: RecyclerView

    /**
     * 聊天机器人列表
     */
    lateinit var mDatas: ArrayList<ChatRobotBean>
    /**
     * Built over the same mDatas instance, so rows added to mDatas show up after
     * notifyDataSetChanged.
     */
    lateinit var chatRobotListAdapter: ChatRobotListAdapter

    private fun loadData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // 1. 在 IO 线程发起网络请求
            val response = AiChatManager.getInstance().getChatRobot()
            // 2. 切换到主线程处理请求结果
            withContext(Dispatchers.Main) {
                // On failure only a toast is shown; the wait dialog is still hidden further down
                // in every branch.
                if(!response.isSuccessful) {
                    ToastUtils2.show(this@ChatRobotListActivity, R.string.fetching_data_failed);
                }
                else {
                    // 解析请求结果
                    val chatRobotBeans = ChatRobotListResponse.fromJson(response.json)
                    // A null parse result leaves the list empty and shows no message.
                    if(chatRobotBeans != null) {
                        // 将机器人数据保存到数据库中
                        withContext(Dispatchers.IO) {
                            // Profiles are saved on the IO dispatcher before the list is updated,
                            // so rows appear only after every save has finished.
                            for (chatRobotBean in chatRobotBeans) {
                                // Maps robot fields onto a profile, with robotId as the username
                                // and modelType stored in workStatus_gson.
                                val userProfile = UserProfile().apply {
                                    username = chatRobotBean.robotId
                                    cnname = chatRobotBean.description
                                    headUrl = chatRobotBean.logo
                                    workStatus_gson = chatRobotBean.modelType
                                }
                                userProfile.save()
                            }
                        }

                        // loadData runs once from onCreate, so appending to the still-empty list
                        // yields exactly the fetched robots.
                        mDatas.addAll(chatRobotBeans)
                        chatRobotListAdapter.notifyDataSetChanged()
                    }
                }
                hideDelayWaitDialog()
            }
        }
    }

    private fun createAIChat(chatRobotBean: ChatRobotBean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val response =
                AiChatManager.getInstance().createChat(chatRobotBean.robotId)
            withContext(Dispatchers.Main) {
                if (!response.isSuccessful) {
                    ToastUtils2.show(
                        this@ChatRobotListActivity, R.string.fetching_data_failed
                    )
                } else {
                    // 解析请求结果
                    val chatRobotConversationResponse =
                        JsonUtils.fromJson(response.json, ChatRobotConversationResponse::class.java)

                    if (chatRobotConversationResponse != null) {
                        // A null or empty sessionId means no session was created, so the server's
                        // message is shown instead of navigating.
                        if (TextUtils.isEmpty(chatRobotConversationResponse.data.sessionId))
                            ToastUtils2.show(
                                this@ChatRobotListActivity,
                                chatRobotConversationResponse.message
                            )
                        else {
                            // 转发到会话界面
                            val bundle = Bundle()
                            // Passes the robot id to the message screen alongside the session id
                            // and the robot description.
                            bundle.putString("key_chatrobot_id", chatRobotBean.robotId)
                            HttpMessageUtils.gotoMessageActivity(chatRobotConversationResponse.data.sessionId!!, chatRobotBean.description,
                                bundle, this@ChatRobotListActivity)
                            // Records the session-to-robot link locally after the message screen
                            // has been requested.
                            ChatDbUtils.insertChatRobotConversation(
                                this@ChatRobotListActivity,
                                chatRobotConversationResponse.data.sessionId!!,
                                chatRobotBean.robotId
                            )
                        }
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        mDatas = ArrayList<ChatRobotBean>()
        recyChatRobot.setHasFixedSize(true)
        recyChatRobot.layoutManager = LinearLayoutManager(this)
        chatRobotListAdapter = ChatRobotListAdapter(
            this, R.layout.item_chat_robot, mDatas
        )
        // The position indexes mDatas, which is the list the adapter displays.
        chatRobotListAdapter.setOnItemClickListener { position, _ -> // 转发到AI会话界面
            createAIChat(mDatas[position])
        }
        recyChatRobot.adapter = chatRobotListAdapter
    }

    override fun getLayoutId() = R.layout.activity_chat_robot_list

    override fun getTitleStringId() = R.string.title_chat_robot_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyChatRobot = findViewById(R.id.recy_chat_robot)

        // The dialog stays up until loadData has handled the response.
        showDelayWaitDialog()
        // Must run before loadData, which uses the lateinit mDatas and adapter set here.
        initRecyclerView()
        loadData()

    }
}
