/*
 * Keeps bitmaps in memory keyed by image URL. Entries stay until they are removed or cleared, and
 * a lookup on an unknown URL returns null.
 */
package com.evtato.android.htmlreportviewer;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageMap {
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public void clearCache() {
		cache.clear();
	}

	public Bitmap getImage(String url) {
		return cache.get(url);
	}

	public void addImage(final Bitmap image, final String imgurl) {
		cache.put(imgurl, image);
	}
	
	public Bitmap removeImage(final String imgurl) {
		return cache.remove(imgurl);
	}
}
