/*
 * Shows a saved report's PDF pages in a horizontally paged PDFView and, in compare mode, a second
 * saved snapshot beside it, with scrolling in either view copied to the other. Report details come
 * from the data Bundle: readPaths looks up each report's OID and file location in the database,
 * then setupUI opens the file (decrypting it when the primary path has the encrypted extension)
 * and loads the viewers. getLayout does this once, while addFragments and resetData do it again. A
 * seek bar maps progress 0–99 onto pages and previews pages using bitmaps captured from a hidden
 * PDFView into an ImageMap. The bottom bar hides itself five seconds after the last interaction.
 */
package com.evtato.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.htmlreportviewer.ImageMap;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SavedReportDataListSchema;
import com.evtato.android.sql.SavedReportListSchema;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.Secure.EncryptUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class StandardReportViewHelper implements ViewHelper {

	/**
	 * Scale for the seek bar: max is set to 99, so progress runs 0–99 and maps to a page as
	 * progress * numOfViews / 100. For example, with 8 pages, progress 60 gives 480 / 100 = page
	 * index 4.
	 */
	private static final int MAX_TUPPLES = 100;

	/**
	 * Bundle key for the flag that setupUI-independent SavedReportsView fragments receive from
	 * showSnapshots (false) and compareSnapshots (true).
	 */
	public static final String IS_COMPARE_MODE = StandardReportViewHelper.class
			.getName() + ".isCompareMode";

	public static final String VIEW_VISIBLE_STATE = StandardReportViewHelper.class
			.getName() + ".visiblestate";

	/**
	 * When a ReportInfo is stored under this key, readPaths turns compare mode on and setupUI
	 * loads that report into the right-hand viewer.
	 */
	public static final String KEY_REPORT_INFO_FOR_COMPARE = StandardReportViewHelper.class
			.getName() + ".reportInfoForCompare";

	/**
	 * Reloaded from data by readPaths, which also fills in its OID, directory, file path and page
	 * count from the database.
	 */
	private ReportInfo mReportInfo; // use only this object for all report
									// related information
	private ReportInfo mReportForCompareInfo; // use only this object for all
												// report related information

	ViewGroup mainView;
	private boolean compareMode = false;
	/**
	 * The left viewer is the primary one: the seek bar, arrows, moveLeft/moveRight and the page
	 * count all follow it. The right viewer is shown only in compare mode.
	 */
	private PDFView mRepoerViewPager_left;
	private PDFView mRepoerViewPager_right;

	private boolean isPageLoadedForThumbnail = false;

	private static final String TAG_SAVED_REPORTS_VIEW = "SavedReportsView";

	/**
	 * Current arguments, replaced as a whole by resetData, returned by getState and copied into
	 * the SavedReportsView arguments.
	 */
	private Bundle data;

	private BaseActivity activity;
	private ImageMap mImageMap;

	private boolean enableTitleUpdate;

	private boolean showNavigationArrow;

	private String title;

	private IALScrollEventListener scrollEventListener;

	private ArrayList<FilterV2XmlBean> filters;

	private boolean isReportSelectionViewVisible;
	/**
	 * Page count of the left viewer. It stays 0 until that viewer's load completes, and it is the
	 * divisor in every progress-to-page mapping.
	 */
	private int numOfViews = 0;

	public StandardReportViewHelper(Bundle data, BaseActivity activity) {
		this.data = data;
		this.activity = activity;
		// Read here as well as in readPaths so that getters such as getReportUniqueId work before
		// the layout is built.
		mReportInfo = data.getParcelable(Constants.KEY_REPORT_INFO);
	}

	@Override
	public View getLayout() {
		// The first call inflates, resolves paths and loads the viewers. Later calls return the
		// same view without reloading.
		if (mainView == null) {
			getEmptyLayout();
			readPaths();
			setupUI();
		}
		return mainView;
	}

	private void inflateLayout() {
		mainView = (ViewGroup) activity.getLayoutInflater().inflate(
				R.layout.standerd_report_viewer, null);

	}

	@Override
	public View getEmptyLayout() {
		// Inflates only, without touching the database or files, so a caller can show the frame
		// and load later through addFragments.
		if (mainView == null)
			inflateLayout();

		return mainView;
	}

	@Override
	public void addFragments() {
		// Does nothing until a layout exists, because setupUI looks up its views in mainView.
		if (mainView != null) {
			readPaths();
			setupUI();
		}
	}

	private void setupUI() {
		// A fresh cache on each setup. The seek bar listener compares this reference with the one
		// it last loaded, so a new map forces the hidden thumbnail viewer to load again.
		mImageMap = new ImageMap();
		
		mainView.findViewById(R.id.close_button).setVisibility(
				isCompareMode() ? View.VISIBLE : View.GONE);
		// Compare branch: only the right viewer is loaded, with the comparison report. The left
		// viewer keeps what an earlier setup loaded into it.
		if (isCompareMode()) {
			if (enableTitleUpdate)
				activity.setTitle(mReportForCompareInfo.getReportName());
			mRepoerViewPager_right = (PDFView) mainView
					.findViewById(R.id.awesomepager_right);
			((View) mRepoerViewPager_right.getParent()).setVisibility(View.VISIBLE);
			mRepoerViewPager_left = (PDFView) mainView
					.findViewById(R.id.html_pager_left);
			InputStream inputStream;
			try {
				if (mReportInfo.getReportFilePath().endsWith(EvtatoUtils.getEncryptedReportFileExtn())) {
					inputStream = EncryptUtil
							.getDecryptedStream(mReportForCompareInfo
									.getReportFilePath());
				} else {
					inputStream = new FileInputStream(mReportForCompareInfo
							.getReportFilePath());
				}

				// The right viewer opens at the left viewer's current page, so both sides start
				// aligned.
				int currentPage = 0;
				if (mRepoerViewPager_left != null)
					currentPage = mRepoerViewPager_left.getCurrentPage();

				mRepoerViewPager_right.fromStream(inputStream)
						.defaultPage(currentPage)
						.enableAnnotationRendering(true).spacing(10)
						.onPageError(onPageErrorListener)
						.pageFitPolicy(FitPolicy.WIDTH)
						.onPageScroll(new OnPageScrollListener() {
							@Override
							public void onPageScrolled(int page,
									float positionOffset) {
								// isManualInteraction prevents an endless echo. The first view's
								// scroll sets it and moves the other view, and the other view's
								// resulting scroll callback only clears it instead of moving the
								// first view back.
								if (isCompareMode() && !isManualInteraction) {
									try {
										isManualInteraction = true;
										mRepoerViewPager_left
												.zoomTo(mRepoerViewPager_right
														.getZoom());
										mRepoerViewPager_left.loadPages();
										mRepoerViewPager_left
												.moveTo(mRepoerViewPager_right
														.getCurrentXOffset(),
														mRepoerViewPager_right
																.getCurrentYOffset());
										mRepoerViewPager_left.invalidate();
									} catch (Exception e1) {
									}
								} else {
									isManualInteraction = false;
								}
							}
						}).swipeHorizontal(true).pageSnap(true)
						.autoSpacing(true).pageFling(true).load();
			} catch (Exception e) {
			}

		} else {
			if (enableTitleUpdate)
				activity.setTitle(mReportInfo.getReportName());
			mRepoerViewPager_right = (PDFView) mainView
					.findViewById(R.id.awesomepager_right);
			((View) mRepoerViewPager_right.getParent()).setVisibility(View.GONE);

			mRepoerViewPager_left = (PDFView) mainView
					.findViewById(R.id.html_pager_left);
			InputStream inputStream;
			try {
			if (mReportInfo.getReportFilePath().endsWith(EvtatoUtils.getEncryptedReportFileExtn())) {
				inputStream = EncryptUtil.getDecryptedStream(mReportInfo
						.getReportFilePath());
			} else {
				inputStream = new FileInputStream(mReportInfo
						.getReportFilePath());
			}

			// Only the left viewer gets tap, page-change and load listeners, so the bottom bar,
			// arrows and seek bar follow the primary report.
			mRepoerViewPager_left.fromStream(inputStream).defaultPage(0)
					.enableAnnotationRendering(true).onTap(onTapListener)
					.onPageChange(new OnPageChangeListener() {

						@Override
						public void onPageChanged(int page, int pageCount) {
							setNavigationArrowVisibility(page);
						}
					})
					.spacing(10).onPageError(onPageErrorListener)
					.onLoad(new OnLoadCompleteListener() {

						@Override
						public void loadComplete(int nbPages) {
							// The real page count is known only here, so the seek bar and arrows
							// are configured again once loading finishes.
							numOfViews = nbPages;
							setSeekBarParams();
							setNavigationArrowVisibility(mRepoerViewPager_left.getCurrentPage());
						}
					}).onPageScroll(new OnPageScrollListener() {

						@Override
						public void onPageScrolled(int page,
								float positionOffset) {

							if (isCompareMode() && !isManualInteraction) {
								try {
									isManualInteraction = true;
									mRepoerViewPager_right
											.zoomTo(mRepoerViewPager_left
													.getZoom());
									mRepoerViewPager_right.loadPages();
									mRepoerViewPager_right
											.moveTo(mRepoerViewPager_left
													.getCurrentXOffset(),
													mRepoerViewPager_left
															.getCurrentYOffset());
								} catch (Exception e) {
								}
							} else {
								isManualInteraction = false;
							}

						}
					}).pageFitPolicy(FitPolicy.WIDTH).pageSnap(true)
					.autoSpacing(true).pageFling(true).swipeHorizontal(true)
					.load();
			} catch (Exception e) {
			}
		}

		// Arrow visibility is based on numOfViews, which is only updated when the left view
		// finishes loading. This call therefore sees the previous page count; the load and each
		// page change set the arrows again.
		setNavigationArrowVisibility(mRepoerViewPager_left.getCurrentPage());
	}

	/**
	 * Hides the seek bar when there are fewer than 2 pages. Otherwise it sets progress from the
	 * current page, for example page 3 of 8 gives 300 / 8 = 37.
	 */
	private void setSeekBarParams() {

		SeekBar seekBar1 = (SeekBar) mainView.findViewById(R.id.seekBar1);
		if (numOfViews < 2) {
			seekBar1.setVisibility(View.GONE);
			return;
		}
		seekBar1.setProgress(mRepoerViewPager_left.getCurrentPage() * 100
				/ numOfViews);

		seekBar1.setMax(MAX_TUPPLES - 1);

		// The listener is attached after the programmatic setProgress, and it ignores non-user
		// changes anyway.
		seekBar1.setOnSeekBarChangeListener(seekBarChangeListener);
	}

	/**
	 * Shared by both viewers' scroll listeners; see the note in setupUI.
	 */
	boolean isManualInteraction = false;

	private void readPaths() {
		// Order matters: both infos are re-read from data first, and compare mode is then derived
		// solely from whether a comparison info is present.
		mReportInfo = data.getParcelable(Constants.KEY_REPORT_INFO);
		readDirectory(mReportInfo);
		mReportForCompareInfo = data.getParcelable(KEY_REPORT_INFO_FOR_COMPARE);
		if (mReportForCompareInfo != null)
			readDirectory(mReportForCompareInfo);
		setCompareMode(mReportForCompareInfo != null);
	}

	private void readDirectory(final ReportInfo reportInfo) {
		// Read new
		// path
		Cursor c = DBHelper.getInstance().query(
				new SavedReportListSchema()
						.getQueryForSavedReportFromId(reportInfo
								.getSavedReportUniqueId()), false);
		// No matching row leaves the OID as it came in the parcel.
		if (c != null && c.moveToFirst()) {
			String reportOID = c.getString(c
					.getColumnIndex("REPORT_OID"));
			reportInfo.setReportOID(reportOID);
			reportInfo.setReportOID(reportOID);
		}
		DBHelper.closeCursor(c);
		c = DBHelper.getInstance().query(
				new SavedReportDataListSchema()
						.getQueryForSavedReportPath(reportInfo
								.getSavedReportUniqueId()), false);
		String filePath = "";
		if (c != null && c.getCount() > 0) {

			// The action bar is refreshed only when a data row was found.
			activity.updateActionBarIfAvailable();
			if (c.moveToFirst()) {
				filePath = c.getString(c
						.getColumnIndex("DATAFILE_PATH"));
			}
		}
		DBHelper.closeCursor(c);
		// A null column value stops here, leaving the directory and file path untouched.
		if (filePath == null)
			return;
		File file = new File(filePath);
		final String fileAbsolutePath = file.getAbsolutePath();
		reportInfo.setReportDirectoryPath("file://" + fileAbsolutePath);

		if (file.isDirectory()) {

			File[] files = file.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return EvtatoUtils.isValidReportFile(pathname);
				}
			});
			// listFiles returns null on an I/O error, so this leaves the page count and file path
			// as they were.
			if (files == null)
				return;

			reportInfo.setReportPageCount(files.length);
			if (files.length > 0)
				reportInfo.setReportFilePath(files[0].getPath());

		}

	}

	/**
	 * Moves relative to the left viewer's page. movePage keeps the right viewer on the same page
	 * in compare mode.
	 */
	public void moveLeft(View view) {
		movePage(mRepoerViewPager_left.getCurrentPage() - 1, true);
	}

	public void moveRight(View view) {
		movePage(mRepoerViewPager_left.getCurrentPage() + 1, true);
	}

	public void movePage(int page, boolean withAnimation) {
		mRepoerViewPager_left.jumpTo(page, withAnimation);
		if (isCompareMode())
			mRepoerViewPager_right.jumpTo(page, withAnimation);
	}

	/**
	 * Any tap on the primary viewer toggles the bottom bar. Returning false leaves the event
	 * unconsumed.
	 */
	OnTapListener onTapListener = new OnTapListener() {

		@Override
		public boolean onTap(MotionEvent paramMotionEvent) {
			showHidePageNavigation();
			return false;
		}
	};

	/**
	 * Frees the cached thumbnail bitmaps of the current ImageMap.
	 */
	public void onDestroy() {
		mImageMap.clearCache();
	}

	/**
	 * Stored only, so getFilters can return it. Nothing here reloads the report.
	 */
	public void updateFilter(ArrayList<FilterV2XmlBean> filters) {
		this.filters = filters;
	}

	public ArrayList<FilterV2XmlBean> getFilters() {
		return filters;
	}

	/// start snap view....

	private static final int AUTO_HIDE_DELAY = 5000; // 5 Seconds

	/**
	 * Page render errors are ignored, so a bad page simply stays blank.
	 */
	OnPageErrorListener onPageErrorListener = new OnPageErrorListener() {

		@Override
		public void onPageError(int page, Throwable t) {
		}
	};

	/**
	 * Drives the page preview. startedLoading and loadedImageMap record whether the hidden
	 * thumbnail viewer has already been loaded for the current ImageMap.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()

	{

		boolean startedLoading = false;
		private ImageMap loadedImageMap;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release, the preview is hidden, both viewers jump without animation to the page
			// the progress maps to, the hide timer restarts, and the bar is dimmed again.
			mainView.findViewById(R.id.snapLayout).setVisibility(View.GONE);
			movePage(seekBar.getProgress() * numOfViews / MAX_TUPPLES, false);
			resetAutoHideBottomBarTimer();
			seekBar.setAlpha(0.5f);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			mainView.findViewById(R.id.snapLayout).setVisibility(View.VISIBLE);
			showThumbNail(seekBar.getProgress());
			seekBar.setAlpha(1f);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic changes such as setSeekBarParams and showHidePageNavigation must not
			// restart the timer or pop up a preview.
			if (!fromUser)
				return; // if progress changed programatically, just ignore

			resetAutoHideBottomBarTimer();

			showThumbNail(progress);

		}

		private void showThumbNail(final int progress) {

			// Cache keys are page indexes as strings, which matches what takeScreenshot stores.
			final int currentPage = progress * numOfViews / MAX_TUPPLES;
			final Bitmap image = mImageMap.getImage(String.valueOf(currentPage));
			TextView pageNumberField = (TextView) mainView
					.findViewById(R.id.pageNumberField);
			pageNumberField.setText("Page " + (currentPage + 1) + " of "
					+ numOfViews);

			final ImageView previewImage = (ImageView) mainView
					.findViewById(R.id.thumb_imageView);
			LinearLayout snapLayout = (LinearLayout) mainView
					.findViewById(R.id.snapLayout);
			View seekBar = mainView.findViewById(R.id.seekBar1);

			// Centres the preview over the thumb, then clamps it between 0 and rightplace. For
			// example, a 1000 px bar at progress 50 with a 200 px preview gives 10 * 50 - 100 =
			// 400.
			float widthBetweenProgress = (float) seekBar.getWidth() / 100f;
			float snapImageWidth = activity.getResources().getDimension(
					R.dimen.reportSnapWidth);
			int leftplace = (int) (progress * widthBetweenProgress
					- snapImageWidth / 2);
			final int rightplace = (int) (seekBar.getRight() - (snapImageWidth + snapLayout
					.getPaddingLeft() * 2));
			if (leftplace > 0) {
				if (leftplace > rightplace)
					leftplace = rightplace;
			} else
				leftplace = 0;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) snapLayout
					.getLayoutParams();
			mainView.findViewById(R.id.progressBarPageLoad).setVisibility(
					View.GONE);
			layoutParams.setMargins(leftplace, 0, 0, 0);
			snapLayout.setLayoutParams(layoutParams);

			final PDFView pdfView = (PDFView) mainView
					.findViewById(R.id.thumb_pdfView);
			// A cached page is shown at once. Otherwise the progress indicator stays up until the
			// capture chain reaches that page.
			if (image != null) {
				previewImage.setVisibility(View.VISIBLE);
				previewImage.setImageBitmap(image);
				mainView.findViewById(R.id.progressBarPageLoad).setVisibility(
						View.GONE);

			} else {
				mainView.findViewById(R.id.progressBarPageLoad).setVisibility(
						View.VISIBLE);
				// The hidden thumbnail PDFView is loaded only once per image cache. Later drags reuse
				// whatever screenshots have been cached by then and show the progress indicator
				// until the wanted page appears.
				if (!startedLoading || loadedImageMap != mImageMap)

					try {

						startedLoading = true;
						loadedImageMap = mImageMap;
						pdfView.setVisibility(View.VISIBLE);
						InputStream inputStream;
						if (mReportInfo.getReportFilePath().endsWith(EvtatoUtils.getEncryptedReportFileExtn())) {
							inputStream = EncryptUtil
									.getDecryptedStream(mReportInfo
											.getReportFilePath());
						} else {
							inputStream = new FileInputStream(mReportInfo
									.getReportFilePath());
						}
						// Loads the whole primary document into the hidden viewer from page 0.
						// Each page change captures a screenshot and jumps to the next page, so
						// pages are cached in order.
						pdfView.fromStream(inputStream)
								.defaultPage(0)

								.onPageChange(new OnPageChangeListener() {

									@Override
									public void onPageChanged(int page,
											int pageCount) {
										takeScreenshot(pdfView);
										// Once the hidden viewer reaches the page after the wanted
										// one, the wanted page has been captured and can be shown.
										// currentPage is the value from the drag that started
										// loading.
										if (page == (currentPage + 1)) {
											final ImageView previewImage = (ImageView) mainView
													.findViewById(R.id.thumb_imageView);
											previewImage
													.setVisibility(View.VISIBLE);
											previewImage
													.setImageBitmap(mImageMap
															.getImage(String
																	.valueOf(currentPage)));
											mainView.findViewById(
													R.id.progressBarPageLoad)
													.setVisibility(View.GONE);
										}
									}
								})

						.pageFitPolicy(FitPolicy.WIDTH).pageSnap(true)
								.autoSpacing(true).pageFling(true)
								.swipeHorizontal(true).load();
					} catch (Exception e) {
					}
			}

		}

		// Waits before drawing so the page can render: 300 ms on page 0 and 50 ms otherwise. It
		// then stores the bitmap under the page index and advances, which fires onPageChanged
		// again. After the last page, the hidden viewer is hidden.
		private void takeScreenshot(final PDFView pdfView2) {
			int delay = 50;
			if (pdfView2.getCurrentPage() == 0) {
				delay = 300;
			}
			pdfView2.postDelayed(new Runnable() {

				@Override
				public void run() {
					PDFView pager = pdfView2;
					int width = pager.getWidth();
					int height = pager.getHeight();
					Bitmap screenshot = loadBitmapFromView(pager, width, height);
					int nbPages = pdfView2.getPageCount();
					int page = pdfView2.getCurrentPage();
					mImageMap.addImage(screenshot, String.valueOf(page));
					if (page < nbPages - 1) {
						pdfView2.jumpTo(page + 1);
					} else {
						pdfView2.setVisibility(View.GONE);
					}
				}
			}, delay);

		}

		// Draws the view into a new ARGB_8888 bitmap of the given size.
		public Bitmap loadBitmapFromView(View v, int width, int height) {
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(b);
		    v.draw(c);
		    return b;
		}
	};

	/**
	 * Posted by resetAutoHideBottomBarTimer; hides both the bottom bar and the seek bar.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			setSeekbarVisibility(View.GONE);
		}
	};

	/**
	 * Chooses the comparison key when the new bundle has a comparison report, and the primary key
	 * otherwise. If the held report under that key has the same saved id, nothing happens.
	 * Otherwise data is replaced by a copy of the bundle, which is also pushed into the activity's
	 * intent, and the viewers are rebuilt. A replacement without the comparison key therefore ends
	 * compare mode.
	 */
	public void resetData(Bundle bundle) {

		if (bundle == null)
			return;

		String key = KEY_REPORT_INFO_FOR_COMPARE;
		ReportInfo compareReportInfo = bundle
				.getParcelable(KEY_REPORT_INFO_FOR_COMPARE);
		ReportInfo reportInfo;
		if (compareReportInfo == null) {
			key = Constants.KEY_REPORT_INFO;
			reportInfo = bundle.getParcelable(Constants.KEY_REPORT_INFO);
		} else {
			reportInfo = compareReportInfo;
		}

		ReportInfo oldInfo = data.getParcelable(key);
		if (reportInfo == null)
			return;
		if (oldInfo != null
				&& reportInfo.getSavedReportUniqueId().equals(
						oldInfo.getSavedReportUniqueId()))
			return;

		data = new Bundle(bundle);

		// Keeping the intent extras in step means the activity's intent carries the same reports
		// as data.
		if (activity instanceof HTMLReportViewer) {
			((HTMLReportViewer) activity).getIntent().putExtras(data);
		}

		readPaths();
		setupUI();
	}

	/**
	 * This Method checks if the given {@link ReportInfo#getReportUniqueId()}
	 * has more than one saved snapshot associated with it.
	 * 
	 * @return {@code true} if the given Report has more than one associated
	 *         snapshot.
	 */
	public boolean hasReportHaveMultipleSnapshots() {
		// Returns true only when the query over this report's saved ids returns more than one row.
		// Any exception yields false.
		boolean hasSnapshots = false;

		try {
			ArrayList<String> savedReportUinqueIds = ReportDBHelper
					.getSavedReportUinqueIds(mReportInfo.getReportUniqueId());
			Cursor cursor = DBHelper
					.getInstance()
					.query(new SavedReportListSchema()
							.getQueryForLatestSavedInstanceForReport(savedReportUinqueIds),
							false);
			if (cursor.getCount() > 1) {
				hasSnapshots = true;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return hasSnapshots;
	}

	/**
	 * 
	 * @return {@code mReportInfo.getReportUniqueId()}
	 */
	public String getReportUniqueId() {
		return mReportInfo.getReportUniqueId();
	}

	/**
	 * 
	 * @return {@code mReportInfo.getSavedReportUniqueId()}
	 */
	public String getSavedReportUniqueId() {
		return mReportInfo.getSavedReportUniqueId();
	}

	/**
	 * Launches the {@link SavedReportsView} fragment with
	 * {@link #IS_COMPARE_MODE} set to false.
	 */
	public void showSnapshots() {
		// The arguments are a copy, so the compare flag never enters this helper's own data. The
		// fragment is added on top of fragment_content rather than replacing it.
		SavedReportsView comparable = new SavedReportsView();
		Bundle showBundle = new Bundle(data);
		showBundle.putBoolean(IS_COMPARE_MODE, false);
		comparable.setArguments(showBundle);
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_content, comparable,
				TAG_SAVED_REPORTS_VIEW);
		transaction.commit();
		setReportSelectionViewVisible(true);
	}

	/**
	 * Launches the {@link SavedReportsView} fragment with
	 * {@link #IS_COMPARE_MODE} set to true.
	 */
	public void compareSnapshots() {
		// Same as showSnapshots except for the flag value.
		SavedReportsView comparable = new SavedReportsView();
		Bundle argument = new Bundle(data);
		argument.putBoolean(IS_COMPARE_MODE, true);
		comparable.setArguments(argument);
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_content, comparable,
				TAG_SAVED_REPORTS_VIEW);
		transaction.commit();
		setReportSelectionViewVisible(true);
	}

	/**
	 * Sets {@link StandardReportViewHelper#isCompareMode()} to {@code false}.
	 * Removes the associated Intent
	 * key{@link StandardReportViewHelper#KEY_REPORT_INFO_FOR_COMPARE}.
	 * Hides the compared report and removes the saved reports fragment.
	 */
	public void closeComparison(View v) {
		// Clears the comparison report from both data and the intent, so a later readPaths or
		// resetData does not bring compare mode back. The left viewer stays loaded and needs no
		// reload.
		setCompareMode(false);
		data.remove(KEY_REPORT_INFO_FOR_COMPARE);
		((HTMLReportViewer) activity).getIntent().removeExtra(
				KEY_REPORT_INFO_FOR_COMPARE);
		if (enableTitleUpdate)
			activity.setTitle(mReportInfo.getReportName());
		mRepoerViewPager_right = (PDFView) mainView
				.findViewById(R.id.awesomepager_right);
		((View) mRepoerViewPager_right.getParent()).setVisibility(View.GONE);
		mainView.findViewById(R.id.close_button).setVisibility(View.GONE);
		updateFragment();
		setReportSelectionViewVisible(false);
		mainView.findViewById(R.id.zoomIn).setVisibility(View.GONE);
		mainView.findViewById(R.id.zoomOut).setVisibility(View.GONE);
	}

	/**
	 * Removes the fragment tagged
	 * {@link StandardReportViewHelper#TAG_SAVED_REPORTS_VIEW}, if present.
	 */
	private void updateFragment() {
		// Removes the fragment that showSnapshots or compareSnapshots added under the same tag, if
		// one is present.
		Object fragment = activity.getFragmentManager().findFragmentByTag(
				TAG_SAVED_REPORTS_VIEW);
		if (fragment instanceof Fragment) {
			FragmentManager fragmentManager = activity.getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.remove((Fragment) fragment);
			transaction.commit();
		}
	}

	public boolean isReportSelectionViewVisible() {
		return isReportSelectionViewVisible;
	}

	public void setReportSelectionViewVisible(
			boolean isReportSelectionViewVisible) {
		// The action bar is refreshed after each change of this flag.
		this.isReportSelectionViewVisible = isReportSelectionViewVisible;
		activity.updateActionBarIfAvailable();
	}

	public boolean isEnableTitleUpdate() {
		return enableTitleUpdate;
	}

	public void setEnableTitleUpdate(boolean enableUpdate) {
		this.enableTitleUpdate = enableUpdate;
	}

	public boolean isCompareMode() {
		return compareMode;
	}

	public boolean setCompareMode(boolean compareMode) {
		// Returns the value just assigned.
		return this.compareMode = compareMode;
	}

	public void showNAvigationArrow(boolean show) {
		this.showNavigationArrow = show;
	}

	/**
	 * Does nothing unless arrows were enabled through showNAvigationArrow. The left arrow shows
	 * after page 0, and the right arrow hides on the last page. For example, with 5 pages, page 4
	 * hides the right arrow. With numOfViews still 0, page 0 also hides it.
	 */
	private void setNavigationArrowVisibility(int page) {
		if (!showNavigationArrow)
			return;
		mainView.findViewById(R.id.moveLeft).setVisibility(
				page > 0 ? View.VISIBLE : View.GONE);
		mainView.findViewById(R.id.moveRight).setVisibility(
				page >= numOfViews - 1 ? View.GONE : View.VISIBLE);

	}

	private String getReportUrl(int pageNo, ReportInfo info) {
		String url;

		// Page numbers in the name are 1-based: pageNo 0 gives the directory path, then /, the
		// OID, the digit 1 and the current extension.
		url = info.getReportDirectoryPath() + "/" + info.getReportOID()
				+ (pageNo + 1) + EvtatoUtils.getCurrentReportFileExtn();

		return url;
	}

	private void setSeekbarVisibility(int visible) {
		mainView.findViewById(R.id.bottomActionLayout).setVisibility(visible);
		mainView.findViewById(R.id.seekBar1).setVisibility(visible);
	}

	private void showHidePageNavigation() {

		// Toggles the bar according to the bar layout's current visibility.
		setSeekbarVisibility(mainView.findViewById(R.id.bottomActionLayout)
				.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		resetAutoHideBottomBarTimer();
		SeekBar seekBar = (SeekBar) mainView.findViewById(R.id.seekBar1);
		int currentPage = mRepoerViewPager_left.getCurrentPage();
		// Resynchronises the thumb only when its progress maps to a different page. For example,
		// with 4 pages on page 2, progress 10 maps to 0, so progress becomes 50, which maps back
		// to 2.
		if (seekBar.getProgress() * numOfViews / MAX_TUPPLES != currentPage)
			seekBar.setProgress(currentPage * MAX_TUPPLES / numOfViews);

	}

	private void resetAutoHideBottomBarTimer() {
		View relativeLayout = mainView.findViewById(R.id.bottomActionLayout);
		// Removing the pending hide first keeps a single hide queued, so the bar disappears five
		// seconds after the latest interaction.
		relativeLayout.removeCallbacks(runnable); // reset counter
		relativeLayout.postDelayed(runnable, AUTO_HIDE_DELAY);

		// next call to this will start from initial value
	}

	@Override
	public void endEditMode() {

	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		// No fixed height is requested when several controls share the screen.
		return Constants.INVALID_HEIGHT;
	}

	@Override
	public boolean isEditMode() {
		return false;
	}

	@Override
	public boolean shouldHideNavigationMenu() {
		return false;
	}

	@Override
	public void setHasOptionMenu(boolean isSubViewsAvailable) {

	}

	@Override
	public Bundle getState() {
		// Returns the live data Bundle itself.
		return data;
	}

	@Override
	public void removeFragments() {
		//Disclaimer :  it is intentionally empty ...
	}

	@Override
	public void setState(Bundle bundle) {
		//Disclaimer :  it is intentionally empty ...
	}

	@Override
	public void setReportTitle(String title) {
		// The title is stored before the checks, so getReportTitle and the long-press handler have
		// it even when no view exists yet.
		this.title = title;
		if (mainView == null || title == null)
			return;
		View view = mainView.findViewById(R.id.title_layout);
		view.setVisibility(View.VISIBLE);
		TextView viewById = (TextView) view.findViewById(R.id.reportTitle);
		if (viewById != null)
			viewById.setText(title);

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Reads the title field at press time, so the newest title is shown. Returning
				// false leaves the long press unconsumed.
				IALUtils.showExtraInfo(v, StandardReportViewHelper.this.title,
						activity);

				return false;
			}
		});

	}


	@Override
	public String getReportTitle() {
		return title;
	}

	@Override
	public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
		// Only stored; nothing shown here calls it.
		this.scrollEventListener = scrollEventListener;
		
	}

	@Override
	public boolean canScroll(int direction) {
		// Reports that this view never scrolls in any direction.
		return false;
	}

}
