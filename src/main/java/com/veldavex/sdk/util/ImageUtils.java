/*
 * Helpers for picking and preparing images: a system chooser for image content, and a processor
 * for the image loader library. That processor shrinks a bitmap by a whole-number divider and then
 * crops its centre to a square.
 */
package com.veldavex.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageUtils {
    public static final String TAG = ImageUtils.class.getSimpleName();
    private static ImageUtils instance;

    /**
     * Lazily creates one shared instance, and synchronized makes concurrent first calls get the
     * same object.
     */
    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    public void openImagePicker(Activity activity, int code) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back through the activity's onActivityResult with the given
        // request code.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), code);
    }

    /**
     * Returns a new square bitmap whose side is the shorter side, keeping the centre. For example,
     * 250x150 gives side 150 and an offset of (250-150)/2 = 50, so the source is drawn at x = -50.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int newWidth = (bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getHeight() : bitmap.getWidth();
        int cropW = (bitmap.getWidth() - newWidth) / 2;
        int cropH = (bitmap.getHeight() - newWidth) / 2;

        Bitmap cropImg = Bitmap.createBitmap(newWidth, newWidth, bitmap.getConfig());
        Canvas canvas = new Canvas(cropImg);
        if (bitmap.getWidth() > bitmap.getHeight())
            canvas.drawBitmap(bitmap, -cropW, 0, null);
        else
            canvas.drawBitmap(bitmap, 0, -cropH, null);
        return cropImg;
    }

    public static BitmapProcessor scaleProcessor(final int maxSize) {
        return new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                // Any failure, such as a division by zero when maxSize is 0, returns the input
                // bitmap unchanged.
                try {
                    return cropToSquare(scaleBitmap(maxSize, bitmap));
                } catch (Exception e) {
                    return bitmap;
                }
            }
        };
    }

    public static Bitmap scaleBitmap(int maxSize, Bitmap bitmap) {
        int divider = 1;
        // a side over the limit is enough to shrink, by a whole divider that brings it within the limit;
        // a bitmap within the limit keeps its size
        if (maxSize < bitmap.getWidth() || maxSize < bitmap.getHeight()) {
            if (bitmap.getWidth() > bitmap.getHeight())
                divider = (bitmap.getWidth() + maxSize - 1) / maxSize;
            else
                divider = (bitmap.getHeight() + maxSize - 1) / maxSize;
        }
        // Each side is divided separately with integer division, so the aspect ratio can shift by
        // a pixel, and false turns off bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / divider, bitmap.getHeight() / divider, false);
    }

}
