// Stand-in for AndroidPdfViewer's OnPageChangeListener: told when another page becomes the current one.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
