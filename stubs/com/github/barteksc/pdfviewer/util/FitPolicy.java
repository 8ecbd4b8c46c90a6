// Stand-in for AndroidPdfViewer's FitPolicy: which side of a page is fitted to the view.
package com.github.barteksc.pdfviewer.util;

/**
 * Only WIDTH here; the library also has HEIGHT and BOTH.
 */
public enum FitPolicy {
	WIDTH
}
