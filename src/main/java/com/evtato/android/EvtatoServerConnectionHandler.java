package com.evtato.android;

import com.eldelio.android.execptions.EldeLioError;

/**
 * Told how a server connection ended: logged on, failed with an error, or cancelled.
 */
public interface EvtatoServerConnectionHandler {

	void onSucces(String message);

	void onError(EldeLioError error);

	void onCancelled();
}
