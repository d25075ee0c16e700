/*
 * Shows the list of friends who can see a shared item, identified by the id passed in the
 * launching Intent. onCreate binds the views and builds the adapter over the shared friends list,
 * then, unless the local flag is 1, calls getData. getData fills the list from the stored copy on
 * a background coroutine and then triggers a refresh, whose listener fetches the list remotely. On
 * remote success the list contents are replaced in place and the new entries are saved back as
 * GroupMember JSON, so the next stored read returns them.
 */
package com.daldaren.share.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.basicres.widgets.SwipeRefreshView
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import app.util.AppLog
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.share.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareVisibleFriendActivity: BasicToolBarAppComapctActivity() {
    private lateinit var mCircleId: String

    private lateinit var swipeRefreshView: SwipeRefreshView
    private lateinit var recyclerView: RecyclerView
    /**
     * Backing list given to the adapter; callbacks only clear and add to it, never reassign it, so
     * the adapter keeps seeing the same instance.
     */
    private lateinit var friends: ArrayList<NCircleNews.Visible>
    private lateinit var visableAdapter: ShareVisibleFriendAdapter


    companion object {
        val TAG = "ShareVisibleFriendActivity"
        val KEY_SHARE_ID = "key_share_id"
        val KEY_SHARE_LOCAL = "key_share_local"


        /**
         * A local value of exactly 1 skips all loading; any other value loads stored and then
         * remote data.
         */
        @JvmStatic
        fun start(mContext: Context, id: String, local: Int) {
            val intent = Intent(mContext, ShareVisibleFriendActivity::class.java)
            intent.putExtra(KEY_SHARE_ID, id)
            intent.putExtra(KEY_SHARE_LOCAL, local)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_visible_friend
    }

    override fun getTitleStringId(): Int {
        return R.string.txt_share_visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the id extra is absent; start always supplies it.
        mCircleId = intent.getStringExtra(KEY_SHARE_ID)!!
        val local = intent.getIntExtra(KEY_SHARE_LOCAL, 0)
        swipeRefreshView = findViewById(R.id.swiperefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        initRecyclerView()

        // A missing extra defaults to 0, so data is loaded unless the caller passed 1 explicitly.
        if(local != 1){
            getData()
        }
    }


    private fun getData() {
        // The spinner shows at once while the stored list is being read.
        swipeRefreshView.isRefreshing = true
        // The listener is registered here, before the background read below calls triggerRefresh
        // at its end.
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshView.OnRefreshListener {
            override fun onRefresh() {
                CircleOrWorkDataEM.getCircleVisible(this@ShareVisibleFriendActivity,
                    mCircleId, object : ProcessNotifyInterface {
                        override fun onComplete(statusCode: Int, content: String?) {
                            AppLog.d2(TAG, "onComplete:" + content)
                            swipeRefreshView.stopRefresh()
                            // Disables the view after the first completion, so no further
                            // pull-to-refresh gestures are accepted on this screen.
                            swipeRefreshView.isEnabled = false

                        }

                        override fun onFailure(statusCode: Int) {
                            // The toast appears only when nothing is shown; a failure after stored
                            // entries loaded stays silent.
                            if (friends.size == 0) {
                                ToastUtils2.show(
                                    this@ShareVisibleFriendActivity,
                                    R.string.txt_get_remote_failed
                                )
                            }
                        }

                        override fun onSuccess(content: String) {
                            val visibles = NCircleNews.parseVisibleList(content)
                            // Maps each Visible to a GroupMember (username to userName, headUrl,
                            // cnname to displayName) and saves the JSON under the circle id, tied
                            // to the activity lifecycle.
                            lifecycleScope.launch(Dispatchers.Default) {
                                visibles?.let {
                                    val groupMembers = ArrayList<GroupMember>()
                                    for (visible in visibles) {
                                        val groupMember = GroupMember()
                                        groupMember.userName = visible.username
                                        groupMember.headUrl = visible.headUrl
                                        groupMember.displayName = visible.cnname
                                        groupMembers.add(groupMember)
                                    }
                                    CircleOrWorkDataEM.updateCircleVisible(mCircleId,
                                        JsonUtils.toJson(groupMembers))
                                }

                            }
                            visibles?.let {
                                // Clear then addAll replaces the stored entries with the remote
                                // ones; a null parse result leaves the list as it is.
                                friends.clear()
                                friends.addAll(it)
                                visableAdapter.notifyDataSetChanged()
                            }
                        }

                    })
            }
        })
        // 首先取本地，再远程挑数据
        GlobalScope.launch(Dispatchers.Default) {
            val visibles = CircleOrWorkDataEM.getCircleVisible(mCircleId)
            // Stays null when parsing yields null, in which case the list is not touched.
            var _friends: ArrayList<NCircleNews.Visible>? = null
            NCircleNews.parseGroupMembers(visibles)?.run {
                _friends = ArrayList()
                for (gm in this) {
                    // The current account is left out; for example, three stored members including
                    // the current user add two entries.
                    if (SipProfile.getCurrentAccountUsername().equals(gm.userName)) continue
                    val visible = NCircleNews.Visible()
                    visible.username = gm.userName
                    visible.headUrl = gm.headUrl
                    visible.cnname = gm.displayName
                    _friends?.add(visible)
                }
            }
            // The adapter is touched only on the main thread; the refresh is triggered whether or
            // not stored data was found.
            withContext(Dispatchers.Main) {
                _friends?.let {
                    friends.addAll(it)
                    visableAdapter.notifyDataSetChanged()
                }
                swipeRefreshView.triggerRefresh()
            }


        }
    }

    private fun initRecyclerView(){
        // Created before getData runs, since both loading paths write into it.
        friends = java.util.ArrayList()
        visableAdapter = ShareVisibleFriendAdapter(this, friends)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = visableAdapter

    }
}
