// Stand-in for AndroidPdfViewer's OnPageScrollListener: told when the view scrolls, with the current page and how far through the document it is (0..1).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
	void onPageScrolled(int page, float positionOffset);
}
