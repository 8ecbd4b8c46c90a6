// Stand-in for AndroidPdfViewer's PDFView (its native renderer can't run here): a View that reads a PDF, counts its pages, keeps page, zoom and offsets, draws a plain page card and calls the listeners the app sets.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AndroidPdfViewer renders pages through its native renderer off the main thread. This view does
 * something different: it reads the whole stream on the calling thread, counts page objects in the
 * raw bytes and draws only a grey card with "Page N of M". Its listeners are called afterwards on
 * the main looper.
 */
public class PDFView extends View {
	/** A page object; "/Type /Pages" (a page tree node) does not match. */
	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;
	private Configurator loaded;
	private int pageCount;
	private int currentPage;
	private float zoom = 1;
	private float currentXOffset;
	private float currentYOffset;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (loaded != null && loaded.onTapListener != null) {
					loaded.onTapListener.onTap(e);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean horizontal = loaded != null && loaded.swipeHorizontal;
				float velocity = horizontal ? velocityX : velocityY;
				// Each fling moves exactly one page, whatever pageFling says; the library scrolls
				// freely by the fling's velocity when page fling is off.
				jumpTo(velocity < 0 ? currentPage + 1 : currentPage - 1, true);
				return true;
			}
		});
	}

	public Configurator fromStream(InputStream stream) {
		return new Configurator(stream);
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public float getZoom() {
		return zoom;
	}

	public float getCurrentXOffset() {
		return currentXOffset;
	}

	public float getCurrentYOffset() {
		return currentYOffset;
	}

	public void zoomTo(float zoom) {
		this.zoom = zoom;
		invalidate();
	}

	public void loadPages() {
		invalidate();
	}

	public void jumpTo(int page) {
		jumpTo(page, false);
	}

	/**
	 * withAnimation is ignored and the offset changes at once; the library animates the move when
	 * it is true.
	 */
	public void jumpTo(int page, boolean withAnimation) {
		int target = Math.max(0, Math.min(pageCount - 1, page));
		float offset = -target * pageLength();
		if (loaded != null && loaded.swipeHorizontal) {
			currentXOffset = offset;
		} else {
			currentYOffset = offset;
		}
		showPage(target);
	}

	/**
	 * Offsets are negative: the page shown is the one the offset has scrolled to.
	 */
	public void moveTo(float offsetX, float offsetY) {
		currentXOffset = offsetX;
		currentYOffset = offsetY;
		float length = pageLength();
		float offset = loaded != null && loaded.swipeHorizontal ? offsetX : offsetY;
		int page = length > 0 ? Math.round(-offset / length) : currentPage;
		showPage(Math.max(0, Math.min(pageCount - 1, page)));
	}

	private float pageLength() {
		boolean horizontal = loaded != null && loaded.swipeHorizontal;
		int spacing = loaded != null ? loaded.spacing : 0;
		return (horizontal ? getWidth() : getHeight()) * zoom + spacing;
	}

	private void showPage(int page) {
		if (page != currentPage) {
			currentPage = page;
			if (loaded != null && loaded.onPageChangeListener != null) {
				loaded.onPageChangeListener.onPageChanged(page, pageCount);
			}
		}
		if (loaded != null && loaded.onPageScrollListener != null) {
			loaded.onPageScrollListener.onPageScrolled(currentPage, pageCount > 1 ? currentPage / (float) (pageCount - 1) : 0);
		}
		invalidate();
	}

	/**
	 * Reads the whole document now; the listeners hear of it on the next turn of the main loop,
	 * unless another document has been loaded meanwhile.
	 */
	private void load(Configurator configurator) {
		loaded = configurator;
		pageCount = 0;
		currentPage = 0;
		zoom = 1;
		currentXOffset = 0;
		currentYOffset = 0;
		int count;
		try (InputStream in = configurator.stream) {
			count = countPages(in);
		} catch (IOException e) {
			// A stream that can't be read or isn't a PDF goes to the page error listener, with the
			// default page as its page. The library reports a failed load to its separate error
			// listener (onError).
			mainHandler.post(() -> {
				if (loaded == configurator && configurator.onPageErrorListener != null) {
					configurator.onPageErrorListener.onPageError(configurator.defaultPage, e);
				}
			});
			return;
		}
		mainHandler.post(() -> {
			if (loaded != configurator) {
				return;
			}
			pageCount = count;
			if (configurator.onLoadCompleteListener != null) {
				configurator.onLoadCompleteListener.loadComplete(count);
			}
			// the first page shown is always reported as a page change
			currentPage = -1;
			jumpTo(configurator.defaultPage);
			if (configurator.onRenderListener != null) {
				configurator.onRenderListener.onInitiallyRendered(count);
			}
		});
	}

	private static int countPages(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
		int header = text.indexOf("%PDF-");
		if (header < 0 || header > 1024) {
			throw new IOException("not a PDF document");
		}
		int count = 0;
		Matcher matcher = PAGE_OBJECT.matcher(text);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffe0e0e0);
		if (pageCount == 0) {
			return;
		}
		int margin = loaded.spacing;
		paint.setColor(0xffffffff);
		canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
		paint.setColor(0xff606060);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		canvas.drawText("Page " + (currentPage + 1) + " of " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	/**
	 * The settings of one load; load() applies them.
	 */
	public class Configurator {
		private final InputStream stream;
		private int defaultPage;
		/**
		 * enableAnnotationRendering, autoSpacing, pageSnap, pageFling and pageFitPolicy are only
		 * stored here and nothing in this view reads them, whereas the library's rendering and
		 * scrolling follow them.
		 */
		private boolean enableAnnotationRendering;
		private int spacing;
		private boolean autoSpacing;
		private boolean pageSnap;
		private boolean pageFling;
		private boolean swipeHorizontal;
		private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
		private OnTapListener onTapListener;
		private OnPageErrorListener onPageErrorListener;
		private OnLoadCompleteListener onLoadCompleteListener;
		private OnPageScrollListener onPageScrollListener;
		private OnPageChangeListener onPageChangeListener;
		private OnRenderListener onRenderListener;

		private Configurator(InputStream stream) {
			this.stream = stream;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator enableAnnotationRendering(boolean enableAnnotationRendering) {
			this.enableAnnotationRendering = enableAnnotationRendering;
			return this;
		}

		public Configurator spacing(int spacing) {
			this.spacing = spacing;
			return this;
		}

		public Configurator autoSpacing(boolean autoSpacing) {
			this.autoSpacing = autoSpacing;
			return this;
		}

		public Configurator pageSnap(boolean pageSnap) {
			this.pageSnap = pageSnap;
			return this;
		}

		public Configurator pageFling(boolean pageFling) {
			this.pageFling = pageFling;
			return this;
		}

		public Configurator swipeHorizontal(boolean swipeHorizontal) {
			this.swipeHorizontal = swipeHorizontal;
			return this;
		}

		public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
			this.pageFitPolicy = pageFitPolicy;
			return this;
		}

		public Configurator onTap(OnTapListener onTapListener) {
			this.onTapListener = onTapListener;
			return this;
		}

		public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
			this.onPageErrorListener = onPageErrorListener;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
			this.onLoadCompleteListener = onLoadCompleteListener;
			return this;
		}

		public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
			this.onPageScrollListener = onPageScrollListener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
			this.onPageChangeListener = onPageChangeListener;
			return this;
		}

		public Configurator onRender(OnRenderListener onRenderListener) {
			this.onRenderListener = onRenderListener;
			return this;
		}

		public void load() {
			PDFView.this.load(this);
		}
	}
}
