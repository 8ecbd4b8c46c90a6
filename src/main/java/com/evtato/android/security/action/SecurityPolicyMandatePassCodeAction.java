/*
 * Does nothing when applied. setData keeps only the ServerInfo, ignores any DATA bundle, and
 * nothing here reads the stored value.
 */
package com.evtato.android.security.action;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.bean.ServerInfo;

public class SecurityPolicyMandatePassCodeAction implements SecurityPolicyAction {

	private ServerInfo serverInfo;

	@Override
	public void apply(Context context) {
	}

	@Override
	public void setData(Bundle bundle) {
		serverInfo = bundle.getParcelable("com.evtato.andreoid.serverinfo");
	}

}
