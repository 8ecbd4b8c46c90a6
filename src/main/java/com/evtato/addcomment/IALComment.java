/*
 * Captures the activity's content view as a bitmap, stores it in BitmapStore and opens
 * CommentComposer for the given entity. Both entry points store the activity and entity name, then
 * run CaptureTask. CaptureTask shows a non-cancelable progress dialog, waits 4 seconds only when a
 * map-report listener is set, and then captures. For map reports, a stored map bitmap is drawn
 * over the capture at its stored offset.
 */
package com.evtato.addcomment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evtato.android.os.AsyncTask;

public class IALComment {

    private static final String TAG = "IALComment";
    private AppCompatActivity mActivity;
    private CaptureTask captureTask;
    private String entityName;
    private OnCommentClickedListener listener;

    public void addComment(AppCompatActivity activity, String entityName) {
        mActivity = activity;
        this.entityName = entityName;
        // Clearing the listener makes CaptureTask skip the wait and captureScreen skip the map
        // overlay, so a listener kept from an earlier map-report call does not carry over.
        listener = null;
        captureTask = new CaptureTask();
        captureTask.execute();
    }

    public void addCommentForMapReport(AppCompatActivity activity, String entityName) {
        mActivity = activity;
        this.entityName = entityName;
        // When a listener is registered, the old map bitmap and offset are cleared before it is
        // notified. Its presence then turns on the 4-second wait and the overlay.
        if (GlobalEvents.getInstance().getOnCommentClickedListener() != null) {
            BitmapStore.getInstance().clearStore();
            listener = GlobalEvents.getInstance().getOnCommentClickedListener();
            listener.OnCommentGenerateClicked();
        }
        captureTask = new CaptureTask();
        captureTask.execute();
    }

    private void sendImageToEdit(String entityName) {

        Intent intent = new Intent(mActivity, CommentComposer.class);
        intent.putExtra("com.evtato.andreoid.ENTITY",
                entityName);
        mActivity.startActivity(intent);
    }

    /**
     * Copies the view's drawing cache into a new bitmap, then releases the cache; viewId must
     * resolve to a view in this activity's window.
     */
    private Bitmap captureScreen(int viewId) {
        View v = mActivity.getWindow().getDecorView().getRootView()
                .findViewById(viewId);
        Log.d(TAG, "captureScreen: CAPTURED");
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.destroyDrawingCache();

        // overlay the map image at its offset, if one was stored
        if (listener != null) {
            if (BitmapStore.getInstance().getMapImage() != null) {
                // The map is composited onto a new bitmap with the capture's size and config. The
                // offset array must hold at least two entries whenever a map image is set: index 0
                // is the left position and index 1 the top.
                Bitmap bitmap = Bitmap.createBitmap(b.getWidth(),
                        b.getHeight(), b.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(b, 0, 0, null);
                canvas.drawBitmap(BitmapStore.getInstance().getMapImage(),
                        BitmapStore.getInstance().getOffsetMapImage()[0],
                        BitmapStore.getInstance().getOffsetMapImage()[1], null);
                b = bitmap;
            }
        }

        return b;
    }

    public class CaptureTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mActivity);
            pd.setMessage("Collecting info...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (listener != null) {
                    Thread.sleep(4000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // onPostExecute ignores this result; the background step only delays the capture.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Bitmap image = captureScreen(android.R.id.content);
            BitmapStore.getInstance().setImage(image);
            pd.cancel();
            // Only the entity name goes into the intent; the bitmap is left in BitmapStore.
            sendImageToEdit(entityName);
        }
    }
}
