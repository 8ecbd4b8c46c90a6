/*
 * Produces a blurred, downscaled copy of a bitmap or of a view's current drawing. The view
 * overload first renders the view into a bitmap, then hands it to the bitmap overload. That
 * overload shrinks the image to 40% and blurs it with the RenderScript blur intrinsic on API 17
 * and later. On older devices it uses an all-Java two-pass stack blur in createBlurBitmap instead.
 * A RenderScript context is created and destroyed on every call, so no state is shared between
 * calls.
 */
package com.evtato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {

    /**
     * Scale applied to both sides before blurring, so a 1080x1920 input yields a 432x768 result.
     */
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * Radius passed to the RenderScript intrinsic, measured in pixels of the already downscaled
     * bitmap.
     */
    private static final float BLUR_RADIUS = 2.5f;
    /**
     * Radius of the fallback stack blur, so each window spans 7 + 7 + 1 = 15 pixels.
     */
    private static final int BLUR_RADIUS_INT = 7;

    /**
     * The view must already be laid out, because getScreenshot sizes its bitmap from the view's
     * width and height. The result is 40% of the view's size, not full size.
     */
    public static Bitmap blur(View sampleView) {
        return blur(sampleView.getContext(), getScreenshot(sampleView));
    }

    /**
     * Callers always get a new bitmap. The input is only read for scaling and is not modified.
     */
    public static Bitmap blur(Context ctx, Bitmap bmp) {
        // Filtering is off (false), so the shrink uses nearest-neighbour sampling; the blur that
        // follows smooths the result.
        Bitmap compressedBitmap = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * BITMAP_SCALE),
                Math.round(bmp.getHeight() * BITMAP_SCALE), false);

        // Output target for the intrinsic path. The fallback path replaces it with the bitmap it
        // builds itself.
        Bitmap bitmap = Bitmap.createBitmap(compressedBitmap);
        RenderScript rs = RenderScript.create(ctx);


        // ScriptIntrinsicBlur needs API 17 (JELLY_BEAN_MR1), so older devices take the manual
        // stack blur below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){

            // U8_4 means four 8-bit channels per pixel, which matches the ARGB_8888 layout the
            // allocations are built from.
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, compressedBitmap);
            final Allocation tmpOut = Allocation.createFromBitmap(rs, bitmap);
            theIntrinsic.setRadius(BLUR_RADIUS);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // Copies the blurred allocation back into the bitmap that is returned. Without this,
            // the result stays only in the RenderScript allocation.
            tmpOut.copyTo(bitmap);
            // Frees the allocations and the script. They hold native memory that is not tied to
            // the returned bitmap.
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
        }else {
            bitmap = createBlurBitmap(compressedBitmap);
        }
        // Runs on both branches, so the context created above is released even when RenderScript
        // was not used for the blur.
        rs.destroy();

        return bitmap;
    }

    /**
     * Draws the view's full hierarchy onto a canvas backed by a new ARGB_8888 bitmap. A zero width
     * or height makes Bitmap.createBitmap throw.
     */
    private static Bitmap getScreenshot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Stack blur in two separable passes. The horizontal pass writes per-channel averages into r,
     * g and b. The vertical pass blurs those columns and writes the result back into the pixel
     * array, keeping each pixel's original alpha.
     */
    private static Bitmap createBlurBitmap(Bitmap sentBitmap) {

        // A mutable copy is needed because setPixels at the end writes into it; the scaled input
        // stays untouched.
        Bitmap bitmap =sentBitmap.copy(sentBitmap.getConfig(),true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Packed ARGB pixels in row-major order: pixel (x, y) is at y * w + x.
        int[] currentPixel           = new int[w * h];
        int wm                = w - 1;
        int hm                = h - 1;
        int wh                = w * h;

        int yi = 0;
        int yw = 0;
        int[] r               = new int[wh];
        int[] g               = new int[wh];
        int[] b               = new int[wh];
        int rsum, gsum, bsum, x, y, i, p, yp, rbs;
        // Reused by both passes. It holds clamped column indices in the horizontal pass and
        // clamped row offsets in the vertical pass, so it is sized for the larger side.
        int[] rowIndices        = new int[Math.max ( w , h )];
        // Number of slots in the circular stack, 15 for radius 7.
        int divsum = (BLUR_RADIUS_INT+BLUR_RADIUS_INT+1);
        // Sum of all kernel weights, (radius + 1) squared.
        int weightSum = (BLUR_RADIUS_INT+1)*(BLUR_RADIUS_INT+1);
        // Division lookup table. The weights 8 - |i| for i from -7 to 7 add up to 64, so the
        // largest sum is 255 * 64 = 16320, which fits below 256 * 64. A row of value 200 gives a
        // sum of 12800, and dv[12800] = 200.
        int[] dv              = new int[256*weightSum];
        for (i = 0; i < 256 * weightSum; i++) {
            dv[i] =(i/weightSum);
        }

        // Circular buffer of the 15 RGB triples currently inside the window; stackPointer marks
        // the centre slot.
        int[][] stack      = new int[BLUR_RADIUS_INT+BLUR_RADIUS_INT+1][3];
        int rOutSum;
        int gOutSum, bOutSum;
        int rInSum, gInSum, bInSum;
        int stackPointer;
        int rPointer;
        int[] _stack;

        // If an exception occurs, its trace is printed and the copy is still returned; it stays
        // unblurred if setPixels was not reached.
        try {
            bitmap.getPixels(currentPixel,0,w,0,0,w,h);

            /*
            This y and x loops are for computing the "horizontal" part of the blur
             */
            yi = 0;
            // At the start of each row, yi equals y * w, the index of the row's first pixel.
            for (y = 0; y < h; y++) {
                rsum = 0; gsum = 0; bsum = 0;rOutSum=0;
                gOutSum = 0; bOutSum = 0; rInSum = 0; gInSum= 0; bInSum=0;

                // Seeds the window for x = 0. Indices left of 0 repeat the first pixel and indices
                // past wm repeat the last, so edges are extended rather than darkened.
                for (i =-BLUR_RADIUS_INT; i <= BLUR_RADIUS_INT; i++) {
                    int pixel = currentPixel[yi+ Math.min(wm, Math.max(i, 0))];
                    _stack=stack[i+BLUR_RADIUS_INT];
                    _stack[0]=(pixel & 0xff0000) >> 16;
                    _stack[1]=(pixel & 0x00ff00) >> 8;
                    _stack[2]= pixel & 0x0000ff;
                    // Triangular weight: 8 for the centre, falling to 1 at distance 7.
                    rbs=(BLUR_RADIUS_INT+1)-Math.abs(i);
                    rsum+=_stack[0]*rbs;
                    gsum+=_stack[1]*rbs;
                    bsum+=_stack[2]*rbs;
                    // The in-sums hold the 7 pixels right of centre; the out-sums hold the centre
                    // and the 7 to its left. Each step moves the window by subtracting the out-sum
                    // and adding the in-sum, so the sum is not recomputed.
                    if (i>0){
                        rInSum+=_stack[0];
                        gInSum+=_stack[1];
                        bInSum+=_stack[2];
                    } else {
                        rOutSum+=_stack[0];
                        gOutSum+=_stack[1];
                        bOutSum+=_stack[2];
                    }
                }
                // The centre pixel sits in slot 7, the middle of the 15 slots.
                stackPointer = BLUR_RADIUS_INT;

                for (x = 0; x < w; x++) {

                    // The weighted sum divided by 64 through the lookup table gives the blurred
                    // channel value.
                    r[yi]= dv[rsum];
                    g[yi]= dv[gsum];
                    b[yi] = dv[bsum];

                    // Because of using Stack Blur Params , Used to Subtract(outSum),Add(inSum) each time & divide sum.
                    rsum -= rOutSum;
                    gsum -= gOutSum;
                    bsum -= bOutSum;

                    // to get the index of color in the present stack position
                    rPointer = (stackPointer - BLUR_RADIUS_INT + divsum) % divsum;
                    _stack=stack[rPointer%divsum];

                    rOutSum-=_stack[0];
                    gOutSum-=_stack[1];
                    bOutSum-=_stack[2];

                    // Clamped look-ahead columns are the same for every row, so they are computed
                    // only during row 0 and reused afterwards.
                    if (y==0){
                        rowIndices[x] = Math.min(x + BLUR_RADIUS_INT + 1, wm);

                    }

                    // yw is the current row's start index, so this reads the pixel 8 columns
                    // ahead, clamped to the last column.
                    int pixel = currentPixel[yw+rowIndices[x]];

                    _stack[0]=(pixel & 0xff0000) >> 16;
                    _stack[1]=(pixel & 0x00ff00) >> 8;
                    _stack[2]= pixel & 0x0000ff;

                    rInSum+=_stack[0];
                    gInSum+=_stack[1];
                    bInSum+=_stack[2];

                    // Updating the stack data.
                    rsum+=rInSum;
                    gsum+=gInSum;
                    bsum+=bInSum;

                    // Advancing the pointer makes the next slot the new centre.
                    stackPointer = (stackPointer+1)%divsum;

                    _stack=stack[stackPointer%divsum];

                    // The new centre moves from the right side to the left side: it is added to
                    // the out-sums here and removed from the in-sums below.
                    rOutSum+=_stack[0];
                    gOutSum+=_stack[1];
                    bOutSum+=_stack[2];

                    // Subtracting the data related to particular pixel.
                    rInSum-=_stack[0];
                    gInSum-=_stack[1];
                    bInSum-=_stack[2];

                    yi++;
                }
                // Moves yw to the start of the next row; yi has already advanced by w inside the
                // loop.
                yw += w;
            }

            /*
            For the "vertical" part of the blur
             */

            for (x = 0; x < w; x++) {

                // All sums are reset for each column, because the vertical window restarts at the
                // top.
                rsum = gsum = bsum = rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = 0;

                // Offset of row -7. Math.max(0, yp) below clamps the rows above the image to row
                // 0.
                yp = w * -BLUR_RADIUS_INT;

                for (i =-BLUR_RADIUS_INT; i <= BLUR_RADIUS_INT; i++) {

                    // Reads from the horizontally blurred channel arrays, not from the original
                    // pixels.
                    yi =Math.max(0, yp) + x;

                    _stack=stack[i+BLUR_RADIUS_INT];

                    _stack[0] = r[yi];
                    _stack[1] = g[yi];
                    _stack[2] = b[yi];

                    rbs=(BLUR_RADIUS_INT+1)-Math.abs(i);

                    rsum+=r[yi]*rbs; gsum+=g[yi]*rbs; bsum+=b[yi]*rbs;

                    if (i>0){
                        rInSum+=_stack[0];gInSum+=_stack[1]; bInSum+=_stack[2];
                    }
                    else {
                        rOutSum+=_stack[0];gOutSum+=_stack[1]; bOutSum+=_stack[2];
                    }
                    // Stops stepping down once the last row is reached. With h = 3 (hm = 2), yp
                    // stops at 2w, so offsets 3 through 7 all reuse the last row.
                    if (i<hm) {
                        yp += w;
                    }
                }

                // yi now walks down column x in steps of w.
                yi = x;

                stackPointer = BLUR_RADIUS_INT;

                // Each output combines the alpha from currentPixel with the three channels from
                // dv.
                for (y = 0; y < h; y++) {
                    // keep the original alpha, replace the colour channels
                    currentPixel[yi] = (currentPixel[yi] & 0xff000000) |(dv[rsum]<<16) | (dv[gsum]<<8) | dv[bsum];

                    // The same window update as the horizontal pass, applied down the column.
                    rsum -= rOutSum;
                    gsum -= gOutSum;
                    bsum -= bOutSum;

                    rPointer=(stackPointer - BLUR_RADIUS_INT + divsum) % divsum;

                    _stack=stack[rPointer];

                    rOutSum -= _stack[0];
                    gOutSum -= _stack[1];
                    bOutSum -= _stack[2];

                    stackPointer = (stackPointer+1)%divsum;

                    // Computed only for column 0 and reused for the rest. This overwrites the
                    // column indices left by the horizontal pass with row offsets: row y + 8,
                    // clamped to the last row, times w.
                    if (x==0){
                        rowIndices[y] = Math.min(y + BLUR_RADIUS_INT + 1, hm) * w;
                    }
                    // Index of the pixel 8 rows below in this column, clamped at the bottom edge.
                    p = x + rowIndices[y];

                    _stack[0] = r[p];
                    _stack[1] = g[p];
                    _stack[2] = b[p];

                    rInSum+=_stack[0];
                    gInSum+=_stack[1];
                    bInSum+=_stack[2];

                    rsum+=rInSum;
                    gsum+=gInSum;
                    bsum+=bInSum;

                    // stackPointer is already below 15 after the modulo, so no second reduction is
                    // needed here.
                    _stack= stack [ stackPointer ] ;

                    rOutSum+=_stack[0];gOutSum+=_stack[1]; bOutSum+=_stack[2];

                    rInSum-=_stack[0];gInSum-=_stack[1];bInSum-=_stack[2];

                    yi += w;
                }
            }

            // Writes the blurred pixels into the mutable copy in the same row-major layout that
            // getPixels read them in.
            bitmap.setPixels(currentPixel, 0, w, 0, 0, w, h);


        } catch (Exception e) {e.printStackTrace();
        }

        // The blurred copy has the same size as the scaled input.
        return bitmap;
    }

}
