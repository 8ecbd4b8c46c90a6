/*
 * Picks the SecurityPolicyAction to run for a server event from the server's SecurityPolicyBean
 * and gives that action its inputs. Each event method maps a policy setting to a hide, delete or
 * no-op action. It then fills the action through setData with the ServerInfo and, for an access
 * revoke, the caller's Bundle. A missing policy yields a no-op action with no data set, and
 * blacklisting always yields a delete action.
 */
package com.evtato.android.security.action;

import android.os.Bundle;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.SecurityPolicyBean;
import com.evtato.android.enums.ServerAuthenticationMode;
import com.evtato.android.enums.UserUpdateAction;
import com.evtato.util.EvtatoUtils;

public class SecurityPolicyActionHelper {

	private ServerInfo serverInfo;

	public SecurityPolicyActionHelper(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public SecurityPolicyAction getActionForUserDelete() {
		SecurityPolicyBean policy = serverInfo.getSecurityPolicyBean();
		if (policy == null) {
			return new SecurityPolicyNoAction();
		}
		SecurityPolicyAction action = getAction(policy.getActionForUserDelete());
		setData(action);
		return action;
	}

	public SecurityPolicyAction getActionForUserSuspend() {
		SecurityPolicyBean policy = serverInfo.getSecurityPolicyBean();
		if (policy == null) {
			return new SecurityPolicyNoAction();
		}
		SecurityPolicyAction action = getAction(policy.getActionForUserSuspend());
		setData(action);
		return action;
	}

	/**
	 * The caller's Bundle is nested under the DATA key. A hide or delete action then limits itself
	 * to the per-type entity IDs listed there, instead of every entity of the server.
	 */
	public SecurityPolicyAction getActionForUserAccessRevoke(Bundle bundle) {
		SecurityPolicyBean policy = serverInfo.getSecurityPolicyBean();
		if (policy == null) {
			return new SecurityPolicyNoAction();
		}
		SecurityPolicyAction action = getAction(policy.getActionForRevokeAccess());
		setData(action, bundle);
		return action;
	}

	public SecurityPolicyAction getActionForServerNotReachable() {
		SecurityPolicyBean policy = serverInfo.getSecurityPolicyBean();
		if (policy == null) {
			return new SecurityPolicyNoAction();
		}

		SecurityPolicyAction action = getActionForServerActionMode(policy.getServerAuthenticationMode());
		setData(action);
		return action;
	}

	/**
	 * setData is not called here, so the returned action's server info stays null.
	 */
	public SecurityPolicyAction getPassCodeMandateAction(boolean isPassRequired) {
		return new SecurityPolicyMandatePassCodeAction();
	}

	/**
	 * With no DATA bundle, the delete action matches on the server key alone and removes every
	 * entity stored for this server.
	 */
	public SecurityPolicyAction getActionForDeviceBlacklisted() {
		return setData(new SecurityPolicyDeleteAction());
	}

	public SecurityPolicyAction getActionForOrgnizationBlacklisted() {
		return setData(new SecurityPolicyDeleteAction());
	}

	public SecurityPolicyAction getActionForDeviceInactive() {
		return setData(new SecurityPolicyNoAction());
	}

	/**
	 * HIDE maps to a hide action and DELETE to a delete action; NO_ACTION and any other value give
	 * a no-op action.
	 */
	private SecurityPolicyAction getAction(UserUpdateAction userUpdateAction) {
		SecurityPolicyAction action;
		switch (userUpdateAction) {
		case HIDE:
			action = new SecurityPolicyHideAction();
			break;
		case DELETE:
			action = new SecurityPolicyDeleteAction();
			break;
		case NO_ACTION:
			action = new SecurityPolicyNoAction();
			break;
		default:
			action = new SecurityPolicyNoAction();
		}
		return action;
	}

	private SecurityPolicyAction getActionForServerActionMode(ServerAuthenticationMode serverAuthenticationMode) {
		SecurityPolicyAction message;
		switch (serverAuthenticationMode) {
		case ALWAYS:
			message = new SecurityPolicyHideAction();
			break;
		case NEVER:
			message = new SecurityPolicyNoAction();
			break;
		// Hides once the days since the last connection exceed the policy's authentication days.
		// With 7 allowed days, 8 days hides, while exactly 7 does not.
		case VALID_FOR:
			long lastConnectedTime = serverInfo.getLastConnectedTime();
			long currentTime = System.currentTimeMillis();
			int differenceInDays = EvtatoUtils.getDifferenceInDays(lastConnectedTime, currentTime);
			if (serverInfo.getSecurityPolicyBean().getAuthenticationDays() < differenceInDays) {
				message = new SecurityPolicyHideAction();
			} else {
				message = new SecurityPolicyNoAction();
			}
			break;
		default:
			message = new SecurityPolicyNoAction();
		}
		return message;
	}

	/**
	 * Both overloads store ServerInfo under the same key that the action classes read in setData,
	 * so the keys on both sides must stay in step.
	 */
	private SecurityPolicyAction setData(SecurityPolicyAction action) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		action.setData(bundle);
		return action;
	}

	private SecurityPolicyAction setData(SecurityPolicyAction action, Bundle src) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		bundle.putBundle("com.evtato.andreoid.DATA", src);
		action.setData(bundle);
		return action;
	}

}
