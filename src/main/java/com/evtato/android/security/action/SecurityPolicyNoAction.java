/*
 * A no-op action: apply changes nothing, and setData stores the ServerInfo and the DATA bundle
 * without any code here reading them.
 */
package com.evtato.android.security.action;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.bean.ServerInfo;

public class SecurityPolicyNoAction implements SecurityPolicyAction {

	private ServerInfo serverInfo;

	private Bundle entityData;

	@Override
	public void apply(Context context) {
	}

	@Override
	public void setData(Bundle bundle) {
		serverInfo = bundle.getParcelable("com.evtato.andreoid.serverinfo");
		entityData = bundle.getBundle("com.evtato.andreoid.DATA");
	}

}
