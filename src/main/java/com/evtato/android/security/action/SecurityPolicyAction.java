/*
 * Defines one policy step; setData supplies its inputs before apply runs.
 */
package com.evtato.android.security.action;

import android.content.Context;
import android.os.Bundle;

public interface SecurityPolicyAction {

	void apply(Context context);

	void setData(Bundle bundle);
}
