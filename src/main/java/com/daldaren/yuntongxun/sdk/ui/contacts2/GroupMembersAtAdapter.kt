/*
 * Binds group members to list rows in a mode set by GroupMemberViewType: picking one member,
 * toggling several, mentioning with an '@all' row, or only viewing. getView reads the current mode
 * and member list on every bind. It draws letter headers through getPositionForSelection, divider
 * lines from the next member's first character, and role badges from the member type, where 0
 * shows the owner label and 1 the admin label. Row clicks go to onMemberClicked, which updates
 * selectMember or selectMemberList, redraws so the checkboxes follow, and then forwards the click
 * to onItemClickListener. setGroupMemberList and updateViewType replace the inputs, but only the
 * former refreshes the rows.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.DescriptionHelper
import app.skin.SkinManager
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.manager.IMPluginManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.yuntongxun.sdk.R

/**
 * Besides the list, each row depends on viewType, on selectMember for single choice and on
 * selectMemberList for multiple choice; neither selection is cleared when the list is replaced.
 */
class GroupMembersAtAdapter(private val mContext: Context, list: ArrayList<GroupMember>, viewType: GroupMemberViewType) :
    BaseAdapter() {
    /**
     * Held by reference, not copied: the constructor and setGroupMemberList store the caller's own
     * list, so the caller's later changes show up on the next redraw.
     */
    internal var groupMemberList = ArrayList<GroupMember>()
    /**
     * Members toggled in the multi-select modes; contains and remove depend on GroupMember's
     * equals.
     */
    internal var selectMemberList: ArrayList<GroupMember>
    private val inflater: LayoutInflater
    var onItemClickListener: OnItemClickListener? = null
    var viewType: GroupMemberViewType
    /**
     * The single choice made in CHANGE_OWNER and SELECT_GROUP_MEMBERS modes; getView ticks only
     * the row whose member equals it.
     */
    var selectMember: GroupMember? = null
    /**
     * Read only in DELETE_MEMBER mode: when it is 1, members of type 1 are locked like the type 0
     * member. It stays 9 until setGroupMemberList sets it.
     */
    var group_memeber_type = 9

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Swaps both the list and the member type, then redraws; existing selections are kept.
     */
    fun setGroupMemberList(list: ArrayList<GroupMember>, group_member_type: Int) {
        this.groupMemberList = list
        this.group_memeber_type = group_member_type
        notifyDataSetChanged()
    }

    /**
     * Only stores the mode and does not call notifyDataSetChanged, so visible rows keep their old
     * layout until the adapter redraws for another reason.
     */
    fun updateViewType(type: GroupMemberViewType) {
        this.viewType = type
    }

    override fun getCount(): Int {
        return groupMemberList?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return groupMemberList[position]
    }

    /**
     * Returns the live list, not a copy, so the caller sees later toggles and its own edits change
     * which boxes are ticked on the next redraw.
     */
    fun getSelectMemberList(): ArrayList<GroupMember> {
        return selectMemberList
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; it is stored as the
     * row's tag and read back when the row is recycled.
     */
    class ViewHolder {
        lateinit var linUserInfo: LinearLayout
        lateinit var tvItemTag: TextView
        lateinit var avatarImageView: ImageView
        lateinit var relAtAll: RelativeLayout
        lateinit var ivAvatarImage: ImageView
        lateinit var tvAvatarImage: TextView
        lateinit var nameTextView: TextView
        lateinit var groupMemberAttribute: TextView
        lateinit var checkBox: CheckBox
        lateinit var ivUnSelect: ImageView
        lateinit var ivLine: ImageView
    }

    // 判断是否为列表中当前首字母的第一项
    private fun getPositionForSelection(position: Int): Boolean {
        // Scans from the start for the first member whose uppercased initial matches this row's,
        // then reports whether that match is this row, so each call walks the list. Example in
        // DELETE_MEMBER mode with [Ann type 1, Amy type 9, Alan type 9]: the scan skips Ann and
        // stops at index 1, so only position 1 gets the A header.
        var index: Int? = null
        val count = groupMemberList.size
        for (i in 0 until count) {
            val item = groupMemberList[i]
            val convertName = item.convertName
            if (!TextUtils.isEmpty(convertName)) {
                val c = convertName.uppercase()[0]
                // The loop compares each member's uppercased initial with this row's uppercased
                // initial, so case does not matter; in the other view types only members with
                // type 9 count, so owners and admins listed first never claim an initial's header.
                if (c == groupMemberList[position].convertName.uppercase()[0]) {
                    if (GroupMemberViewType.VIEW_ATALL == viewType || GroupMemberViewType.CHANGE_OWNER == viewType
                        || GroupMemberViewType.SELECT_GROUP_MEMBERS == viewType
                        || GroupMemberViewType.URGENT_MESSAGE == viewType
                        || GroupMemberViewType.WORK_AT == viewType
                    ) {
                        index = i
                        break
                    } else {
                        if (9 == item.type) {
                            index = i
                            break
                        }
                    }
                }
            }
        }
        // If no member qualifies, index stays null, which never equals a position, so the row
        // shows no header.
        return index == position
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps every visibility, text and checked state of the member it showed
        // before, which is why each branch below sets the views it uses.
        var holder: ViewHolder
        val view: View
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.group_member_at_item, null)
            holder.linUserInfo = view.findViewById(R.id.lin_user_info)
            holder.tvItemTag = view.findViewById(R.id.tv_item_tag)
            holder.avatarImageView = view.findViewById(R.id.group_member_item_image)
            holder.relAtAll = view.findViewById(R.id.rel_at_all)
            holder.ivAvatarImage = view.findViewById(R.id.iv_group_member_item)
            holder.tvAvatarImage = view.findViewById(R.id.tv_group_member_item)
            holder.nameTextView = view.findViewById(R.id.group_member_item_text)
            holder.groupMemberAttribute = view.findViewById(R.id.group_member_attribute)
            holder.checkBox = view.findViewById(R.id.group_member_chckbox)
            holder.ivUnSelect = view.findViewById(R.id.iv_unselect)
            holder.ivLine = view.findViewById(R.id.iv_member_line)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.getTag() as ViewHolder
        }
        val member = getItem(position) as GroupMember
        if (member != null) {
            // The listener is set again on every bind, before any branch can clear it, so a
            // recycled row that was locked for one member becomes clickable again for the next
            // one.
            holder.linUserInfo.setOnClickListener { view -> onMemberClicked(member, position, view) }
            val isFirstOfInitial = getPositionForSelection(position)
            val displayName = member.displayName
            val headUrl = member.headUrl
            // In mention mode the '@all' row shows the group circle in place of the avatar and has
            // no header, while other rows show their uppercased initial only when they are first
            // for that initial.
            if (GroupMemberViewType.VIEW_ATALL == viewType) {
                holder.groupMemberAttribute.visibility = View.GONE
                holder.checkBox.visibility = View.GONE
                if ("@all" == member.userName) {
                    holder.tvItemTag.visibility = View.GONE
                    holder.relAtAll.visibility = View.VISIBLE
                    holder.avatarImageView.visibility = View.GONE
                    // With multiple themes the circle comes from a skin drawable; otherwise the
                    // theme color is painted as its background.
                    val bMultineMode = IMPluginManager.getInstance(mContext).isSupportMultiTheme
                    if (bMultineMode) {
                        holder.ivAvatarImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.theme_shap_group_app_circle_bg))
                    } else {
                        holder.ivAvatarImage.setBackgroundColor(SkinManager.getInstance().getThemeColor())
                    }
                } else {
                    val convertName = member.convertName.uppercase()
                    holder.tvItemTag.text = convertName.substring(0, 1)
                    holder.tvItemTag.visibility = if (isFirstOfInitial) View.VISIBLE else View.GONE
                    holder.relAtAll.visibility = View.GONE
                    holder.avatarImageView.visibility = View.VISIBLE
                }
                // A divider is shown only when the next row starts with the same first character,
                // and the last row never has one. This compares raw characters, so 'a' and 'A'
                // differ here even though the header check ignores case.
                if (position < groupMemberList.size - 1) {
                    val nextMember = getItem(position + 1) as GroupMember
                    val convertNameLetter = Character.valueOf(member.convertName[0])
                    val nextConvertNameLetter = Character.valueOf(nextMember.convertName[0])
                    if (convertNameLetter.equals(nextConvertNameLetter)) {
                        holder.ivLine.visibility = View.VISIBLE
                    } else {
                        holder.ivLine.visibility = View.GONE
                    }
                } else {
                    holder.ivLine.visibility = View.GONE
                }
            } else if (GroupMemberViewType.VIEW_MEMBER == viewType) {
                // Viewing only hides the checkbox; the badge, header and divider come from the
                // shared block further down.
                holder.checkBox.visibility = View.GONE
            } else {
                // In single-choice modes the box is ticked only for selectMember; CHANGE_OWNER
                // also shows the role badge, while SELECT_GROUP_MEMBERS hides it.
                if (GroupMemberViewType.CHANGE_OWNER == viewType
                    || GroupMemberViewType.SELECT_GROUP_MEMBERS == viewType
                ) {
                    if (GroupMemberViewType.SELECT_GROUP_MEMBERS == viewType) {
                        holder.groupMemberAttribute.visibility = View.GONE
                    } else {
                        updateGroupOwnerAndAdminUI(holder.groupMemberAttribute, member.type)
                    }
                    holder.checkBox.visibility = View.VISIBLE
                    holder.checkBox.isChecked = member == selectMember
                    holder.tvItemTag.text = member.convertName.uppercase()[0].toString()
                    holder.tvItemTag.visibility = if (isFirstOfInitial) View.VISIBLE else View.GONE
                    updateAtAndChOwnerLine(position, member, holder)
                } else if (GroupMemberViewType.ADD_GROUP_ADMIN == viewType
                    || GroupMemberViewType.GROUP_MUTE == viewType
                ) {
                    // Members not of type 9 get the unselect mark and lose their click listener,
                    // so only type 9 members can be toggled here.
                    holder.checkBox.visibility = View.VISIBLE
                    if (member.type != 9) {
                        holder.ivUnSelect.visibility = View.VISIBLE
                        holder.linUserInfo.setOnClickListener(null)
                    } else {
                        holder.ivUnSelect.visibility = View.GONE
                    }
                    holder.checkBox.isChecked = selectMemberList.contains(member)
                } else if (GroupMemberViewType.DELETE_MEMBER == viewType) {
                    holder.checkBox.visibility = View.VISIBLE
                    // Type 0 is always locked, and type 1 is locked only when group_memeber_type
                    // is 1; the divider set for type 1 is overwritten afterwards by the shared
                    // block.
                    if (member.type == 0) {
                        holder.ivUnSelect.visibility = View.VISIBLE
                        holder.linUserInfo.setOnClickListener(null)
                    } else if (member.type == 1) {
                        if (group_memeber_type == 1) {
                            holder.ivUnSelect.visibility = View.VISIBLE
                            holder.linUserInfo.setOnClickListener(null)
                        } else {
                            holder.ivUnSelect.visibility = View.GONE
                        }
                        holder.ivLine.visibility = View.VISIBLE
                    } else {
                        holder.ivUnSelect.visibility = View.GONE
                    }
                    holder.checkBox.isChecked = selectMemberList.contains(member)
                } else if (GroupMemberViewType.URGENT_MESSAGE == viewType || GroupMemberViewType.WORK_AT == viewType) {
                    holder.tvItemTag.text = member.convertName.uppercase()[0].toString()
                    holder.tvItemTag.visibility = if (isFirstOfInitial) View.VISIBLE else View.GONE
                    holder.relAtAll.visibility = View.GONE
                    holder.avatarImageView.visibility = View.VISIBLE
                    holder.groupMemberAttribute.visibility = View.GONE
                    holder.checkBox.visibility = View.VISIBLE
                    holder.checkBox.isChecked = selectMemberList.contains(member)
                    if (GroupMemberViewType.WORK_AT == viewType) {
                        holder.checkBox.visibility = View.GONE
                    }
                    updateAtAndChOwnerLine(position, member, holder)
                }
            }
            // Shared block for VIEW_MEMBER, ADD_GROUP_ADMIN, GROUP_MUTE and DELETE_MEMBER: a non-9
            // member at position 0 carries one role header for the rows it starts, and type 9
            // members get letter headers.
            if (GroupMemberViewType.VIEW_ATALL != viewType && GroupMemberViewType.CHANGE_OWNER != viewType && GroupMemberViewType.SELECT_GROUP_MEMBERS != viewType && GroupMemberViewType.URGENT_MESSAGE != viewType && GroupMemberViewType.WORK_AT != viewType) {
                updateGroupOwnerAndAdminUI(holder.groupMemberAttribute, member.type)
                holder.relAtAll.visibility = View.GONE
                holder.avatarImageView.visibility = View.VISIBLE
                if (position == 0 && member.type != 9) {
                    holder.tvItemTag.visibility = View.VISIBLE
                    //管理类页面标签为管理员，其余页面为群主和管理员
                    if (GroupMemberViewType.ADD_GROUP_ADMIN == viewType || GroupMemberViewType.DELETE_MEMBER == viewType) {
                        holder.tvItemTag.setText(R.string.group_admin)
                    } else {
                        holder.tvItemTag.setText(R.string.group_owner_and_admin)
                    }
                }
                else if (member.type == 9) {
                    holder.tvItemTag.text = member.convertName.uppercase()[0].toString()
                    holder.tvItemTag.visibility = if (isFirstOfInitial) View.VISIBLE else View.GONE
                } else {
                    holder.tvItemTag.visibility = View.GONE
                }
                // A divider always follows unless the next member is type 9; before a type 9
                // member the first characters decide. Example with [owner, admin, Amy type 9]: the
                // owner row has a divider, and the admin row has one only if its first character
                // equals Amy's.
                if (position < groupMemberList.size - 1) {
                    val nextMember = getItem(position + 1) as GroupMember
                    if (9 == nextMember.type) {
                        val convertNameLetter = Character.valueOf(member.convertName[0])
                        val nextConvertNameLetter = Character.valueOf(nextMember.convertName[0])
                        if (convertNameLetter.equals(nextConvertNameLetter)) {
                            holder.ivLine.visibility = View.VISIBLE
                        } else {
                            holder.ivLine.visibility = View.GONE
                        }
                    } else {
                        holder.ivLine.visibility = View.VISIBLE
                    }
                } else {
                    holder.ivLine.visibility = View.GONE
                }
            }
            // When the helper does not bind a description, the plain name is used. For '@all' the
            // count leaves out that row itself, so 6 rows show 'name(5)'.
            if (!DescriptionHelper.bindDescription(mContext, holder.nameTextView, member.userName)) {
                if ("@all" == member.userName) {
                    holder.nameTextView.text = "$displayName(${count - 1})"
                } else {
                    holder.nameTextView.text = displayName
                }
            }

            // An avatar is requested for every row by user name and head URL, including the '@all'
            // row, whose avatar view is hidden.
            ContactsAsyncHelper.loadContactPhoto(mContext, holder.avatarImageView, member.userName, null, headUrl, SipProfile.getActiveProfile(), false, false)
        }
        return view
    }

    /**
     * Single-choice modes replace selectMember and multi-choice modes toggle membership in
     * selectMemberList; both redraw so the ticks follow. VIEW_MEMBER, VIEW_ATALL and WORK_AT
     * change nothing, and in every mode the listener runs after any change, so it can read the
     * updated state.
     */
    private fun onMemberClicked(member: GroupMember, position: Int, view: View) {
        if (GroupMemberViewType.CHANGE_OWNER == viewType || GroupMemberViewType.SELECT_GROUP_MEMBERS == viewType) {
            selectMember = member
            notifyDataSetChanged()
        } else if (GroupMemberViewType.ADD_GROUP_ADMIN == viewType || GroupMemberViewType.DELETE_MEMBER == viewType || GroupMemberViewType.URGENT_MESSAGE == viewType || GroupMemberViewType.GROUP_MUTE == viewType) {
            //处理选择
            if (selectMemberList.contains(member)) {
                selectMemberList.remove(member)
            } else {
                selectMemberList.add(member)
            }
            notifyDataSetChanged()
        }
        // Read into a local once, so the null check and the call use the same value.
        val onItemClickListener = onItemClickListener
        onItemClickListener?.onItemClick(position, member)
    }

    /**
     * Divider rule for modes that ignore member type: the line is visible only when the next
     * member shares the raw first character, and never on the last row.
     */
    private fun updateAtAndChOwnerLine(position: Int, member: GroupMember, holder: ViewHolder) {
        if (position < groupMemberList.size - 1) {
            val nextMember = getItem(position + 1) as GroupMember
            val convertNameLetter = Character.valueOf(member.convertName[0])
            val nextConvertNameLetter = Character.valueOf(nextMember.convertName[0])
            if (convertNameLetter.equals(nextConvertNameLetter)) {
                holder.ivLine.visibility = View.VISIBLE
            } else {
                holder.ivLine.visibility = View.GONE
            }
        } else {
            holder.ivLine.visibility = View.GONE
        }
    }

    /**
     * Visibility is set first because a recycled row may have it hidden. Type 0 gets the owner
     * label in the theme color, type 1 gets the admin label in color_4598f0, and any other type
     * hides the badge.
     */
    private fun updateGroupOwnerAndAdminUI(groupMemberAttribute: TextView, type: Int) {
        groupMemberAttribute.visibility = View.VISIBLE
        if (type == 0) {
            groupMemberAttribute.setText(R.string.group_owner)
            groupMemberAttribute.setTextColor(SkinManager.getInstance().getThemeColor())
            groupMemberAttribute.setBackgroundResource(R.drawable.shape_group_owner_bg)
        } else if (1 == type) {
            groupMemberAttribute.setText(R.string.group_admin)
            groupMemberAttribute.setTextColor(mContext.getResources().getColor(R.color.color_4598f0))
            groupMemberAttribute.setBackgroundResource(R.drawable.shape_group_admin_bg)
        } else {
            groupMemberAttribute.visibility = View.GONE
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda; it receives the row position and
     * member after any selection change.
     */
    fun interface OnItemClickListener {
        fun onItemClick(position: Int, groupMember: GroupMember)
    }

    /**
     * Runs after the property initializers, so the empty list first created for groupMemberList is
     * replaced by the constructor's list.
     */
    init {
        this.viewType = viewType
        selectMemberList = ArrayList()
        inflater = LayoutInflater.from(mContext)
        groupMemberList = list
    }
}
