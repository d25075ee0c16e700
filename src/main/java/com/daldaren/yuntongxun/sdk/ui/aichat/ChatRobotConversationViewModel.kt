/*
 * Keeps one LiveData per robot id, created on the first request for that id and fed by a coroutine
 * that collects the robot's session rows from the Room DAO. Later calls with the same id return
 * the cached LiveData and start no second collector. Clearing the ViewModel cancels the scope,
 * which stops every collector.
 */
package com.daldaren.yuntongxun.sdk.ui.aichat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** A robot's sessions, following the table as sessions are added and deleted. */
class ChatRobotConversationViewModel : ViewModel() {
    private val conversations = HashMap<String, MutableLiveData<List<ChatRobotConversation>>>()
    private val scope = MainScope()

    override fun onCleared() {
        scope.cancel()
    }

    fun getConversations(robotId: String): LiveData<List<ChatRobotConversation>> =
        conversations.getOrPut(robotId) {
            MutableLiveData<List<ChatRobotConversation>>().also { data ->
                scope.launch {
                    MyApplication.getApp().roomDatabase.chatRobotConversationDao()
                        .getChatRobotConversations(robotId).collect { data.value = it }
                }
            }
        }
}
