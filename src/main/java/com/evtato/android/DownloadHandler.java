/*
 * Callback contract for a download: completion, failure with an error, cancellation, and progress
 * updates packed into a Bundle.
 */
package com.evtato.android;

import android.os.Bundle;

import com.eldelio.android.execptions.EldeLioError;

public interface DownloadHandler
{
    public void onDownloadComplete();

    public void onDownloadFailure(EldeLioError error);

    public void onDownloadCancelled();

    public void publishProgress(Bundle progress);
}
