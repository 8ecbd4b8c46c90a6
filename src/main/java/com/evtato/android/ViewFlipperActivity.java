/*
 * Shows a popup-sized window with a horizontal gallery of thumbnail snapshots of saved reports,
 * and generates any missing thumbnail by rendering the report in the layout's PDFView and saving
 * it as a JPEG. Subclasses fill reportsUrls, displayNames and savedSnapUrls in readIntent before
 * anything else, and the three lists are read by the same index. Snaps are produced one at a time
 * in a chain: createSnapIfNotExist finds the first missing file, createSnap loads the report, and
 * the render callback saves the bitmap and then calls createSnapIfNotExist with the next index.
 * Gallery clicks are passed to the subclass through handleSelection.
 */
package com.evtato.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.intellicuslib.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.htmlreportviewer.ReportWebView;
import com.evtato.android.widget.WidgetGalleryView;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.Secure.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class ViewFlipperActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public static final String KEY_SAVED_REPORT_URLS = "key_saved_report_urls";
	public static final String KEY_SAVED_VIEW_INDEX = "key_saved_view_index";
	public static final String KEY_SAVED_VIEW_URLS = "key_saved_view_urls";

	protected Cursor savedViewCursor;
	/**
	 * Directory paths, one per report; readFirstHtml picks the file inside each one that is
	 * rendered or loaded.
	 */
	protected ArrayList<String> reportsUrls;
	protected ArrayList<String> displayNames;

	/**
	 * JPEG thumbnail file paths, one per report at the same index; their size sets the gallery
	 * count.
	 */
	protected ArrayList<String> savedSnapUrls;

	private WidgetGalleryView galleryView;

	private ImageAdapter galleryImageAdapter;

	private EditText imageNameEditTextWidget;

	private ImageView closeButton;

	/**
	 * Gallery item size, derived from the window height in setUpUIControls and used by the adapter
	 * for new item views.
	 */
	private int imageWidth;

	private int imageHeight;

	private String savedEntityID;

	/**
	 * Starts at 0 and follows the gallery's selected item so the name field matches it.
	 */
	private int selectedItemPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize local fields
		readIntent();

		// reportsUrls must already be non-null after readIntent; when it is empty the activity
		// ends before any layout or snap work runs.
		if (reportsUrls.size() == 0) {
			// this activity can't be shown without any report files
			finish();
			return;
		}

		setContentView(R.layout.saved_views);

		// Runs after setContentView because createSnap looks up the snap view, and before
		// setUpUIControls, so the adapter is still null and no refresh happens on this first call.
		createSnapIfNotExist(0);

		// setup UI controls
		this.setUpUIControls();

	}

	/**
	 * Must set reportsUrls, displayNames and savedSnapUrls; onCreate reads them immediately
	 * afterwards.
	 */
	protected abstract void readIntent();

	@Override
	protected void onDestroy() {
		// The cursor may never have been assigned by a subclass, hence the null check.
		if (savedViewCursor != null) {
			savedViewCursor.close();
		}
		super.onDestroy();
	}

	protected abstract void handleSelection(int newSelectedIndex);

	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		handleSelection(position);
	}

	private void setUpUIControls() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		// For example, with a 2560x1600 landscape tablet the window gets 1600*7/8 = 1400 px in
		// height, so gallery items are 700 px wide and 1400*2/3 = 933 px high; otherwise the
		// window uses half the screen height.
		if (EvtatoUtils.isTabletUIModeAvailable(this) && width > height) {
			// used for the tablet device's and devices whose width is
			// greater than height [landscape mode]
			params.height = height * 7 / 8;

		} else {
			params.height = height / 2;
		}

		params.width = width;
		params.y = (int) getResources().getDimension(
				R.dimen.savedview_top_margin);

		getWindow().setAttributes(params);

		imageWidth = params.height / 2;
		imageHeight = params.height * 2 / 3;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(closeButtonOnClick);

		imageNameEditTextWidget = (EditText) findViewById(R.id.imageName);
		imageNameEditTextWidget.setMinWidth(imageWidth);
		imageNameEditTextWidget.setEnabled(false);

		// displayNames needs an entry for every gallery position, starting with position 0.
		imageNameEditTextWidget.setText(displayNames.get(selectedItemPosition));

		galleryView = new WidgetGalleryView(this);
		galleryImageAdapter = new ImageAdapter(this);
		galleryView.setAdapter(galleryImageAdapter);
		galleryView.setOnItemClickListener(this);

		galleryView.setSpacing((int) getResources().getDimension(
				R.dimen.savedview_image_space));
		galleryView.setSelection(selectedItemPosition, true);
		galleryView.setAnimationDuration(1000);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.snapLayout);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(galleryView, lp);
		
		// Selection callbacks also fire while flinging, so the name field updates as items pass
		// the centre.
		galleryView.setCallbackDuringFling(true);

		galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				selectedItemPosition = position;
				imageNameEditTextWidget
						.setText(displayNames.get(selectedItemPosition));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private View.OnClickListener closeButtonOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;

		/** The parent context */
		private Context mContext;

		// Gets the context so it can be used later
		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return savedSnapUrls.size();
		}

		@Override
		public View getItem(int position) {

			// A new web view is built on every call, loading the first report file in the
			// directory at this position.
			ReportWebView reportWebView = new ReportWebView(ViewFlipperActivity.this);
			reportWebView.loadUrl(readFirstHtml(reportsUrls.get(position)));
			return reportWebView;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView i;

			// Size, background and scale type are set only on new views; recycled views keep them.
			if (convertView == null) {
				i = new ImageView(mContext);
				i.setBackgroundResource(R.drawable.popup_full_bright);
				i.setLayoutParams(new Gallery.LayoutParams(imageWidth,
						imageHeight));
				i.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			else {
				i = (ImageView) convertView;
			}

			String filePath = savedSnapUrls.get(position);
			// show the saved snap if it exists, otherwise a placeholder
			File saveFile = new File(filePath);

			// Until the snap chain writes this file, a placeholder is shown; the refresh in
			// createSnapIfNotExist rebinds the item once the file exists.
			if (saveFile.exists()) {
				i.setImageURI(Uri.parse(savedSnapUrls.get(position)));
			} else {
				// Default Image
				i.setImageResource(R.drawable.spinner_white);
			}

			((BitmapDrawable) i.getDrawable()).setAntiAlias(true);

			return i;
		}

		/**
		 * Halves the scale for each step away from the centre, e.g. offset 0 gives 1, offset -2
		 * gives 0.25; focused is not used.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ offset) */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

	}

	/**
	 * The adapter is refreshed first so the snap saved by the previous step appears. For example,
	 * with snaps 0 and 2 missing and 1 present, call(0) creates 0, its callback calls call(1),
	 * which skips 1 and creates 2, and call(3) finds nothing and ends the chain.
	 */
	public void createSnapIfNotExist(int index) {

		if (galleryImageAdapter != null)
			galleryImageAdapter.notifyDataSetChanged();

		for (int i = index; i < savedSnapUrls.size(); i++) {

			String filePath = savedSnapUrls.get(i);
			// create the first missing snap; the render callback continues with the next
			File saveFile = new File(filePath);
			if (!saveFile.exists()) {
				createSnap(i);
				return;
			}
		}
	}

	private void createSnap(int currentIndex) {

		final PDFView pdfView = (PDFView) findViewById(R.id.snapView);

		// Any exception, including a null path from readFirstHtml, leaves no render callback, so
		// later snaps are not generated in this pass.
		try {
			String path = reportsUrls.get(currentIndex);
			String fileName = readFirstHtml(path);

			// The encrypted-report extension decides whether the file is read through a decrypting
			// stream or read directly.
			boolean needDecryption = fileName.endsWith(EvtatoUtils
					.getEncryptedReportFileExtn());

			final int index = currentIndex;

			InputStream is;

			if (needDecryption) {
				is = EncryptUtil.getDecryptedStream(fileName);
			} else {
				is = new FileInputStream(fileName);
			}

			// Only the first page matters for the thumbnail; it is fitted to the view width before
			// capture.
			pdfView.fromStream(is).defaultPage(0)
					.onRender(new OnRenderListener() {
						@Override
						public void onInitiallyRendered(int nbPages) {

							// The capture is posted to the view's queue instead of running inside
							// the render callback.
							pdfView.postDelayed(new Runnable() {

								@Override
								public void run() {

									saveBitmap(index);
									createSnapIfNotExist(index + 1);
								}
							}, 1);

						}
					}).pageFitPolicy(FitPolicy.WIDTH).pageSnap(true)
					.autoSpacing(true) // add dynamic spacing to fit each page
										// on its own on the screen
					.pageFling(true) // make a fling change only a single page
										// like ViewPager
					.swipeHorizontal(true).load();

		} catch (Exception e) {

		}

	}

	private void saveBitmap(final int currentIndex) {

		try {

			PDFView pdfView = (PDFView) findViewById(R.id.snapView);

			// then create a bitmap & draw the view on a canvas
			Bitmap bitmap = loadBitmapFromView(pdfView, pdfView.getWidth(), pdfView.getHeight());

			// then create an output stream so that you can compress the bitmap
			// to the output stream
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Compressed in memory at JPEG quality 80; the bitmap can be recycled right after
			// because the bytes are already held in bos.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bitmap.recycle();

			// Writes to the thumbnail path at the same index as the rendered report.
			File saveFile = new File(savedSnapUrls.get(currentIndex));

			saveFile.createNewFile();
			// to the file
			FileOutputStream fos = new FileOutputStream(saveFile);
			// write the bytes into the file
			fos.write(bos.toByteArray());

			// close the file
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public Bitmap loadBitmapFromView(View v, int width, int height) {

		// A white rectangle is drawn before the view because JPEG has no alpha, so transparent
		// areas come out white.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(b);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// Draw a white rect as a background.
		c.drawRect(0, 0, width, height, paint);
		v.draw(c);
		return b;
	}

	/**
	 * Returns the absolute path of the first file in the directory listing that isValidReportFile
	 * accepts. It returns null when the path is not a directory, when the listing fails or when no
	 * file is accepted, and the listing order is not defined.
	 */
	public String readFirstHtml(String dirPath) {
		File rptFolder = new File(dirPath);
		// Filter ensuring that only valid report files are listed
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return EvtatoUtils.isValidReportFile(pathname);
			}
		};
		if (rptFolder.isDirectory()) {
			File[] fileList = rptFolder.listFiles(fileFilter);
			if (fileList != null && fileList.length > 0) {
				return fileList[0].getAbsolutePath();
			}

		}
		return null;
	}

}
