package com.evtato.addcomment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the screenshot that IALComment put in BitmapStore, takes the user's comment and shares both:
 * the image goes as an attachment file in the attachment temp folder, which AttachmentPurzer
 * cleans up later.
 */
public class CommentComposer extends BaseActivity {

	private static final String TAG = "CommentComposer";
	private String entityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_composer);
		attachDefaultTitleBar();
		entityName = getIntent().getStringExtra("com.evtato.andreoid.ENTITY");
		if (entityName != null) {
			setTitle(entityName);
		}
		((ImageView) findViewById(R.id.comment_screenshot)).setImageBitmap(BitmapStore.getInstance().getImage());
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(((EditText) findViewById(R.id.comment_text)).getText().toString());
			}
		});
	}

	private void send(String comment) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_SUBJECT, entityName);
		share.putExtra(Intent.EXTRA_TEXT, comment);
		share.setType("text/plain");
		Bitmap image = BitmapStore.getInstance().getImage();
		if (image != null) {
			File file = new File(FileUtils.getattachmentTempDir(this), "comment_" + System.currentTimeMillis() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
				Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".attachments", file);
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.setType("image/png");
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IOException e) {
				Log.e(TAG, "The screenshot could not be attached.", e);
			}
		}
		startActivity(Intent.createChooser(share, getString(R.string.comment_share_title)));
		finish();
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}
}
