/*
 * Receives the outcome of a cube object data request: cancellation, completion with the filled
 * info bean, or failure with its error.
 */
package com.evtato.android.http.taskhelper;

import com.eldelio.android.execptions.EldeLioError;

public interface CubeObjectCommunicationStatusListener {
	public   void onDownloadCancelled();
	public  void onDownloadDrillComplete(CubeObjectDownloadInfoBean infobean);
	public  void onDownloadFailure(EldeLioError error);
	

}
