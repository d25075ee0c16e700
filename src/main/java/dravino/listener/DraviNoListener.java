/*
 * Base class for signalling listeners whose callbacks all have empty bodies, so a subclass
 * overrides only the events it handles. Invite callbacks carry an invite ID, the other party and
 * the parsed message bean. The group callbacks add the group and room IDs, and onGroupAction
 * passes a plain action string instead of a bean.
 */
package dravino.listener;

import com.daldaren.component.commonlib.api.message.DraviNoMessageBean;

public abstract class DraviNoListener {
	public void onInvited(String inviteID, String inviter, DraviNoMessageBean draviNoMessageBean) {}

	public void onReset() {}

	public void onCancelled(String inviteID, String inviter, DraviNoMessageBean draviNoMessageBean) {

	}

	public void onAccepted(String inviteID, String invitee, DraviNoMessageBean draviNoMessageBean) {

	}

	public void onRejected(String inviteID, String invitee, DraviNoMessageBean draviNoMessageBean) {

	}

	public void onGroupInvited(String groupId, String inviter, String roomId, DraviNoMessageBean draviNoMessageBean) {}

	public void onGroupAction(String groupId, String inviter, String roomId, String action) {

	}

	public void onTimeout(String inviteID, String inviter, DraviNoMessageBean draviNoMessageBean) {

	}

	public void onLeft(String inviteID, String invitee, DraviNoMessageBean draviNoMessageBean) {

	}

}
