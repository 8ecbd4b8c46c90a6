/*
 * Static helpers that build either an update request bean carrying the new token or a delete
 * request bean for the given context.
 */
package com.evtato.android.fcm.tokenmanagement;

import android.content.Context;

public class FCMTokenOps {

    public static void updateFCMTokenRequest(Context context,String newToken){
         new UpdateFCMTokenRequestBean(context, newToken);

    }

    public static void deleteFCMTokenRequest(Context context){
        new DeleteFCMTokenRequestBean(context);
    }

}
