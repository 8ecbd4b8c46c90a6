/*
 * Holds a captured screen bitmap, an optional map bitmap and the map's x/y offset in one instance,
 * created on the first getInstance call, so bitmaps can be handed between components without
 * putting them in an Intent.
 */
package com.evtato.addcomment;

import android.graphics.Bitmap;

public class BitmapStore {

    private static BitmapStore instance;
    private Bitmap image;
    private int[] offsetMapImage;
    private Bitmap mapImage;

    private BitmapStore() {
    }

    public static BitmapStore getInstance() {
        if (instance == null) {
            instance = new BitmapStore();
        }

        return instance;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getMapImage() {
        return mapImage;
    }

    public void setMapImage(Bitmap mapImage) {
        this.mapImage = mapImage;
    }

    public int[] getOffsetMapImage() {
        return offsetMapImage;
    }

    public void setOffsetMapImage(int[] offsetMapImage) {
        this.offsetMapImage = offsetMapImage;
    }

    /**
     * Resets only the map bitmap and its offset; the screen image stays set.
     */
    public void clearStore() {
        offsetMapImage = null;
        mapImage = null;
    }
}
