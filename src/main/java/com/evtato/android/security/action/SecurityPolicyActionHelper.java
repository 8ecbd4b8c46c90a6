package com.evtato.android.security.action;

import android.os.Bundle;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.SecurityPolicyBean;
import com.evtato.android.enums.ServerAuthenticationMode;
import com.evtato.android.enums.UserUpdateAction;
import com.evtato.util.EvtatoUtils;

/**
 * Maps server security policy outcomes to actions, each given a bundle holding serverInfo.
 */
public class SecurityPolicyActionHelper {

	private ServerInfo serverInfo;

	public SecurityPolicyActionHelper(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public SecurityPolicyAction getActionForUserDelete() {
		SecurityPolicyBean policyActionHandler = serverInfo.getSecurityPolicyBean();
		if (policyActionHandler == null) {
			return new SecurityPolicyNoAction();
		}
		SecurityPolicyAction message = getAction(policyActionHandler.getActionForUserDelete());
		setData(message);
		return message;
	}

	public SecurityPolicyAction getActionForUserSuspend() {
		SecurityPolicyBean policyActionHandler = serverInfo.getSecurityPolicyBean();
		if (policyActionHandler == null) {
			return new SecurityPolicyNoAction();
		}
		SecurityPolicyAction message = getAction(policyActionHandler.getActionForUserSuspend());
		setData(message);
		return message;
	}

	/**
	 * The caller's bundle is nested under the DATA key, and limits delete or hide to the entity
	 * IDs it lists.
	 */
	public SecurityPolicyAction getActionForUserAccessRevoke(Bundle bundle) {
		SecurityPolicyBean policyActionHandler = serverInfo.getSecurityPolicyBean();
		if (policyActionHandler == null) {
			return new SecurityPolicyNoAction();
		}
		SecurityPolicyAction message = getAction(policyActionHandler.getActionForRevokeAccess());
		setData(message, bundle);
		return message;
	}

	/**
	 * Without a policy bean nothing happens; otherwise the server authentication mode decides.
	 */
	public SecurityPolicyAction getActionForServerNotReachable() {
		SecurityPolicyBean policyActionHandler = serverInfo.getSecurityPolicyBean();
		if (policyActionHandler == null) {
			return new SecurityPolicyNoAction();
		}

		SecurityPolicyAction message = getActionForServerActionMode(policyActionHandler.getServerAuthenticationMode());
		setData(message);
		return message;
	}

	/**
	 * The flag is ignored, and the action is returned without setData.
	 */
	public SecurityPolicyAction getPassCodeMandateAction(boolean isPassRequired) {
		return new SecurityPolicyMandatePassCodeAction();
	}

	public SecurityPolicyAction getActionForDeviceBlacklisted() {
		return setData(new SecurityPolicyDeleteAction());
	}

	public SecurityPolicyAction getActionForOrgnizationBlacklisted() {
		return setData(new SecurityPolicyDeleteAction());
	}

	public SecurityPolicyAction getActionForDeviceInactive() {
		return setData(new SecurityPolicyNoAction());
	}

	private SecurityPolicyAction getAction(UserUpdateAction userUpdateAction) {
		SecurityPolicyAction message;
		// A null userUpdateAction throws NullPointerException from the switch.
		switch (userUpdateAction) {
		case HIDE:
			message = new SecurityPolicyHideAction();
			break;
		case DELETE:
			message = new SecurityPolicyDeleteAction();
			break;
		case NO_ACTION:
			message = new SecurityPolicyNoAction();
			break;
		default:
			message = new SecurityPolicyNoAction();
		}
		return message;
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
		case VALID_FOR:
			long lastConnectedTime = serverInfo.getLastConnectedTime();
			long currentTime = System.currentTimeMillis();
			// For VALID_FOR, entities are hidden only once the day count since the last connection
			// is strictly greater than the allowed days; with 7 allowed, day 7 passes and day 8
			// hides.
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

	private SecurityPolicyAction setData(SecurityPolicyAction message) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		message.setData(bundle);
		return message;
	}

	private SecurityPolicyAction setData(SecurityPolicyAction message, Bundle src) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		bundle.putBundle("com.evtato.andreoid.DATA", src);
		message.setData(bundle);
		return message;
	}

}
