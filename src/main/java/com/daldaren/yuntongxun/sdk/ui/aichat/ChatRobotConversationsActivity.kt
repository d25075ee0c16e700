/*
 * Lists the conversations the user has with one chat robot and lets them open, create or delete
 * one. The robot id arrives as an intent extra set by startActivity, and onCreate uses it to title
 * the toolbar, build the list and subscribe to the view model's conversations. Each emission
 * replaces the contents of mDatas and redraws the adapter. Creating and deleting call
 * AiChatManager on the IO dispatcher, record the result through ChatDbUtils, and switch to Main
 * for toasts, navigation and closing the wait dialog; deleting never edits mDatas itself, so the
 * list only changes on the next emission.
 */
package com.daldaren.yuntongxun.sdk.ui.aichat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.manager.ChatDbUtils
import app.chat.socket.AiChatManager
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.aichat.ChatRobotConversationResponse
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import app.skin.SkinManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatRobotConversationsActivity : BasicToolBarAppComapctActivity() {

    lateinit var conversationViewModel: ChatRobotConversationViewModel
    lateinit var recyChatRobot: RecyclerView
    /**
     * The adapter holds this same list instance, so refreshConversations fills it in place instead
     * of reassigning it, and both click handlers index it by adapter position.
     */
    lateinit var mDatas: ArrayList<ChatRobotConversation>
    lateinit var converstationsAdapter: ChatRobotConversationdapter

    var chatRobotId: String? = null
    /**
     * Assigned only when the intent carries a robot id; gotToMessage reads it only under the same
     * non-null check on chatRobotId.
     */
    lateinit var chatRobotName: String

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_robot_list
    }

    override fun getTitleStringId(): Int {
        return R.string.title_chat_robot_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationViewModel = ViewModelProvider(this).get(ChatRobotConversationViewModel::class.java)
        chatRobotId = intent.getStringExtra(ROBOT_ID)
        // Without a robot id, the title stays the one from getTitleStringId and loadData registers
        // no observer, so the list stays empty.
        chatRobotId?.let {
            chatRobotName =  CallerInfo.getCallerInfo(this, it).nickName
            toolBar.title = chatRobotName
        }

        recyChatRobot = findViewById(R.id.recy_chat_robot)
        // Must run before loadData, because refreshConversations uses mDatas and the adapter,
        // which are lateinit properties set here.
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        mDatas = ArrayList()
        recyChatRobot.setHasFixedSize(true)
        recyChatRobot.layoutManager = LinearLayoutManager(this)
        converstationsAdapter = ChatRobotConversationdapter(this, R.layout.item_chat_robot_conversation, mDatas)
        converstationsAdapter.setOnConversationClickListener { position, view -> onConversationClick(this, position, view) }
        converstationsAdapter.setOnConversationDeleteListener { position, view -> onConversationDelete(this, position, view) }
        recyChatRobot.adapter = converstationsAdapter
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        // 加载MenuItem资源文件
        menuInflater.inflate(R.menu.chatrobot_conversations_menu, menu)
        val item = menu?.findItem(R.id.create_new_ai_chat)
        // The icon is taken from SkinManager so that it follows the current skin instead of the
        // static menu resource.
        item?.setIcon(SkinManager.getInstance().getDrawable(R.drawable.create_conversation_selector))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 处理当item被点击时的事件
        val id = item.itemId
        if (id == R.id.create_new_ai_chat) {
            createAIChat()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Passes the robot id under ROBOT_ID in the bundle along with the session id and robot name;
     * it does nothing when chatRobotId is null.
     */
    fun gotToMessage(sessionId: String) {
        chatRobotId?.let {
            val bundle = Bundle()
            bundle.putString(ROBOT_ID, it)
            HttpMessageUtils.gotoMessageActivity(sessionId, chatRobotName, bundle, this)
        }
    }
    private fun onConversationClick(activity: ChatRobotConversationsActivity, position: Int, view: View) {
        val conversation = activity.mDatas[position]
        activity.gotToMessage(conversation.sessionId)
    }

    private fun onConversationDelete(activity: ChatRobotConversationsActivity, position: Int, view: View) {
        activity.deleteAIChat(activity.mDatas[position])
    }


    private fun loadData() {


        lifecycleScope.launch {
            chatRobotId?.let {
                // The observer is bound to this activity's lifecycle, so refreshConversations
                // stops being called once the activity is destroyed.
                conversationViewModel.getConversations(it).observe(this@ChatRobotConversationsActivity,
                        Observer { conversations -> refreshConversations(conversations) })
            }
        }

    }


    private fun refreshConversations(conversations: List<ChatRobotConversation>) {
        mDatas.clear()
        mDatas.addAll(conversations)

        // When an emission is empty, ChatDbUtils.deleteConversation runs for the robot id; the !!
        // holds because the observer is only registered when chatRobotId is non-null.
        if (mDatas.size == 0) {
            ChatDbUtils.deleteConversation(this, chatRobotId!!)
        }
        converstationsAdapter.notifyDataSetChanged()
    }

    private fun createAIChat() {
        showDelayWaitDialog()
        lifecycleScope.launch(Dispatchers.IO) {
            chatRobotId?.let {
                var aiChatManager = AiChatManager.getInstance()
                // The network call runs on IO, and everything after it switches to Main because it
                // shows toasts and starts an activity.
                var response = aiChatManager.createChat(it)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        var conversationResponse = JsonUtils.fromJson(response.json, ChatRobotConversationResponse::class.java)
                        if (conversationResponse != null) {
                            // A successful response with an empty sessionId is treated as a
                            // refusal, and the server's message is shown instead of opening a
                            // chat.
                            if (TextUtils.isEmpty(conversationResponse.data.sessionId)) {
                                ToastUtils2.show(this@ChatRobotConversationsActivity, conversationResponse.message)
                            } else {
                                val sessionId: String? = conversationResponse.data.sessionId
                                // Navigation starts before the new session is written to local
                                // storage with the robot id.
                                gotToMessage(sessionId!!)

                                ChatDbUtils.insertChatRobotConversation(this@ChatRobotConversationsActivity, sessionId, chatRobotId!!)
                            }
                        }

                    } else {
                        ToastUtils2.show(this@ChatRobotConversationsActivity, R.string.fetching_data_failed)
                    }
                    // Runs after the success, refusal and failure branches, including when the
                    // parsed response is null.
                    hideDelayWaitDialog()
                }
            }
        }

    }

    private fun deleteAIChat(conversation: ChatRobotConversation) {
        showDelayWaitDialog()
        lifecycleScope.launch(Dispatchers.IO) {
            val sessionId = conversation.sessionId
            var response = AiChatManager.getInstance().deleteSession(sessionId)
            if (response.isSuccessful) {
                // The local delete runs directly on the IO thread; only the toast and dialog work
                // is switched to Main.
                ChatDbUtils.deleteSingleConversation(this@ChatRobotConversationsActivity, sessionId, chatRobotId!!)
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtils2.show(this@ChatRobotConversationsActivity, R.string.collect_msg_del_failed)
                }
            }
            withContext(Dispatchers.Main) {
                hideDelayWaitDialog()
            }
        }
    }
    companion object {
        /**
         * This same key is written by startActivity, read in onCreate and put into the bundle in
         * gotToMessage.
         */
        private const val ROBOT_ID = "key_chatrobot_id"

        @JvmStatic
        fun startActivity(context: Context, robotId: String) {
            val intent = Intent(context, ChatRobotConversationsActivity::class.java)
            intent.putExtra(ROBOT_ID, robotId)
            context.startActivity(intent)
        }
    }
}
