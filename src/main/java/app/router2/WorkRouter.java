/*
 * Launches the log-comment page and the work detail page through ARouter; the methods differ in
 * which extras they set and in whether a result comes back. The list variants turn WorkNews items
 * into WorkJumpBean entries plus a start position, so the detail page can move between them.
 * openLogComment removes the current SIP account's own entry from the member list before sending
 * it.
 */
package app.router2;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.api.wrok.WorkJumpBean;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import java.util.ArrayList;

public class WorkRouter {
    /**
     * 写日志评论接口
     */
    public static void openLogCommentWithVisible(FragmentActivity activity,
                                                 String flowId, ArrayList<GroupMember> groupMembers, int requestCode) {
        // Delegates with a null username and content, so those two extras are sent as null.
        openLogComment(activity, flowId, null, null, groupMembers, requestCode);
    }

    public static void openLogComment(FragmentActivity activity,
                                      String flowId, String username, String contact, ArrayList<GroupMember> groupMembers, int requestCode) {
        // Removes at most the first member whose user name equals the current account's, changing
        // the caller's list in place. The break right after remove keeps the for-each from
        // throwing ConcurrentModificationException. getCurrentAccountUsername() must not return
        // null, or equals throws.
        if (groupMembers != null) {
            for (GroupMember GroupMember : groupMembers) {
                if (SipProfile.getCurrentAccountUsername()
                        .equals(GroupMember.getUserName())) {
                    groupMembers.remove(GroupMember);
                    break;
                }
            }
        }
        // type is always 999 here, and the result returns to activity with requestCode.
        ARouter.getInstance().build("/basic/LogCommentActivity")
                .withString("flowId", flowId)
                .withString("at_username", username)
                .withString("content", contact)
                .withParcelableArrayList("key_work_visible", groupMembers)
                .withInt("type", 999)
                .navigation(activity, requestCode);
    }

    /**
     * 评论日志
     */
    public static void openLogCommentAction(String flowId, int workType, String name, String contact, int type) {
        // Unlike openLogComment, this sends workType and name, sends no member list and asks for
        // no result.
        ARouter.getInstance().build("/basic/LogCommentActivity")
                .withString("flowId", flowId)
                .withInt("workType", workType)
                .withString("name", name)
                .withString("content", contact)
                .withInt("type", type)
                .navigation();
    }

    /**
     * 日志中间界面
     *
     */
    public static void openMyWorkThreeType() {
        // Needs an active SIP profile, because getActiveProfile() is dereferenced without a check.
        ARouter.getInstance().build("/work/myWorkThreetypeActivity")
                .withString("KEY_USER_NAME", SipProfile.getActiveProfile().getUserName()).navigation();
    }

    /**
     * 日志中间界面
     *
     * @param title 自定义标题
     */
    public static void openMyWorkThreeTypeWithTitle(String title) {
        ARouter.getInstance().build("/work/myWorkThreetypeActivity")
                .withString("KEY_USER_NAME", SipProfile.getActiveProfile().getUserName())
                .withString("title", title).navigation();
    }

    /**
     * 打开工作详情，根据userId和flowId以及flowType
     */
    public static void openWorkInfoNewModel(String flowId, String publisherUserId, int flowType) {
        // Always sets key_new_model_work to true and sends the publisher id under phoneNumber.
        ARouter.getInstance().build("/work/workinfoactivity")
                .withString("articleId", flowId)
                .withString("phoneNumber", publisherUserId)
                .withBoolean("key_new_model_work", true)
                .withInt("type", flowType).navigation();
    }


    /**
     * 打开工作详情，根据flowId
     */
    public static void openWorkInfo(String flowId, boolean isNewModel) {
        ARouter.getInstance().build("/work/workinfoactivity")
                .withString("articleId", flowId)
                .withBoolean("key_new_model_work", isNewModel).navigation();
    }

    /**
     * 打开工作详情，根据flowId以及type
     */
    public static void openWorkInfoWithType(String flowId, boolean isNewModel, int type) {
        // Adds the int type extra that openWorkInfo leaves out.
        ARouter.getInstance().build("/work/workinfoactivity")
                .withString("articleId", flowId)
                .withBoolean("key_new_model_work", isNewModel)
                .withInt("type", type).navigation();
    }


    /**
     * 打开工作详情并返回结果
     *
     * @param jumpToComment 是否进入就跳转到评论列表
     */
    public static void openWorkInfoWithComment(FragmentActivity context, String flowId,
                                               boolean isNewModel, int type, int requestCode, boolean jumpToComment) {
        // Starts for a result with requestCode, and key_jump_to_comment carries jumpToComment.
        ARouter.getInstance().build("/work/workinfoactivity")
                .withString("articleId", flowId)
                .withBoolean("key_new_model_work", isNewModel)
                .withInt("type", type)
                .withBoolean("key_jump_to_comment", jumpToComment).navigation(context, requestCode);
    }


    /**
     * 打开可滑动的工作详情列表
     */
    public static void openWorkInfoList(FragmentActivity context, ArrayList<WorkNews> workInfo_List, int position) {
        // workInfo_List must be non-null. Each bean copies indexId, flowType and publisher
        // straight from the fields. position is not range-checked here; for example, position 2
        // with three items points at the third.
        ArrayList<WorkJumpBean> workJumpBeanList = new ArrayList<>();
        for (WorkNews workInfo : workInfo_List) {
            WorkJumpBean workJumpBean = new WorkJumpBean(workInfo.indexId, workInfo.flowType);
            workJumpBean.setPublisherUserId(workInfo.publisher);
            workJumpBeanList.add(workJumpBean);
        }
        ARouter.getInstance().build("/work/workinfoactivity")
                .withParcelableArrayList("key_work_list", workJumpBeanList)
                .withInt("key_work_list_position", position).navigation(context);
    }

    /**
     * 打开工作中的审批或者其他可以滑动列表详情
     */
    public static void openWorkInfoListForResult(FragmentActivity context, ArrayList<WorkNews> workInfo_List, int position, int requestCode) {
        ArrayList<WorkJumpBean> workJumpBeanList = new ArrayList<>();
        for (WorkNews workInfo : workInfo_List) {
            // Unlike openWorkInfoList, this uses getId() and getType(), sets no publisher, and
            // tests only fileList for null, so an item with an empty fileList is still marked as
            // new work.
            WorkJumpBean workJumpBean = new WorkJumpBean(workInfo.getId(), workInfo.getType());
            if (workInfo.fileList != null) {
                //带附件列表的按新版工作处理
                workJumpBean.setNewWork(true);
            }
            workJumpBeanList.add(workJumpBean);
        }
        // The result returns to context with requestCode.
        ARouter.getInstance().build("/work/workinfoactivity")
                .withParcelableArrayList("key_work_list", workJumpBeanList)
                .withInt("key_work_list_position", position).navigation(context, requestCode);
    }
}
