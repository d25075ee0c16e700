/*
 * Two RecyclerView adapters over fixed lists, one for chat robots and one for a robot's
 * conversations. Each inflates rows from the layout id it is given, binds one item per row and
 * forwards taps to lambdas set after construction. A tap made before a lambda is set does nothing.
 * Both report the holder's current bindingAdapterPosition, not the position the row was bound at.
 */
package com.daldaren.yuntongxun.sdk.ui.aichat

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.api.aichat.ChatRobotBean
import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation
import com.daldaren.yuntongxun.sdk.R

/** The robots to chat with; a tap hands the position to the listener. */
class ChatRobotListAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val datas: List<ChatRobotBean>
) : RecyclerView.Adapter<ChatRobotListAdapter.Holder>() {
    /**
     * Null until setOnItemClickListener is called; the ?. call in onBindViewHolder skips taps
     * until then.
     */
    private var onItemClick: ((Int, View) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_chat_robot_name)
        val model: TextView = view.findViewById(R.id.tv_chat_robot_model)
    }

    fun setOnItemClickListener(listener: (Int, View) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val robot = datas[position]
        // A robot with no description is listed by its robotId instead.
        holder.name.text = robot.description ?: robot.robotId
        holder.model.text = robot.modelType
        // The position is read at tap time, so it stays right after rows move; it is
        // RecyclerView.NO_POSITION (-1) when the row has been removed but not yet rebound.
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition, it) }
    }
}

/** The sessions of one robot, newest first; a row opens the session, its delete button removes it. */
class ChatRobotConversationdapter(
    private val context: Context,
    private val layoutId: Int,
    private val datas: List<ChatRobotConversation>
) : RecyclerView.Adapter<ChatRobotConversationdapter.Holder>() {
    /**
     * Row taps and delete taps go to separate listeners, and each is optional.
     */
    private var onClick: ((Int, View) -> Unit)? = null
    private var onDelete: ((Int, View) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val message: TextView = view.findViewById(R.id.tv_chat_robot_message)
        val time: TextView = view.findViewById(R.id.tv_chat_robot_time)
        val delete: View = view.findViewById(R.id.tv_chat_robot_delete)
    }

    fun setOnConversationClickListener(listener: (Int, View) -> Unit) {
        onClick = listener
    }

    fun setOnConversationDeleteListener(listener: (Int, View) -> Unit) {
        onDelete = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val conversation = datas[position]
        // A null message shows as an empty row text instead of the text "null".
        holder.message.text = conversation.message ?: ""
        // createTime is taken as epoch milliseconds and shown relative to now, such as "5 minutes
        // ago".
        holder.time.text = DateUtils.getRelativeTimeSpanString(conversation.createTime)
        holder.itemView.setOnClickListener { onClick?.invoke(holder.bindingAdapterPosition, it) }
        // The delete view takes its own click, so tapping it removes the conversation without also
        // opening it.
        holder.delete.setOnClickListener { onDelete?.invoke(holder.bindingAdapterPosition, it) }
    }
}
