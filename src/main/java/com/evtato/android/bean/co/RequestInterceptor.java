/*
 * A contract for deciding, from a request's Bundle arguments, whether to intercept it.
 */
package com.evtato.android.bean.co;

import android.os.Bundle;

@SuppressWarnings("unused")
public interface RequestInterceptor {

    boolean shouldIntercept(Bundle args);

}
