/*
 * Prepares photos for the app: decodes images from a file path or content uri at a power-of-two
 * sample size chosen from their bounds, turns them by a given angle, and writes bitmaps out as
 * JPEG files. Each decode runs twice, first reading only the bounds into the options, then
 * decoding with the computed inSampleSize. calculateInSampleSize is shared by all three decoding
 * paths. The display helpers convert dp and read the screen size.
 */
package com.dortebex.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dortebex.app.RVuzovApp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for photos: sampling to a size, EXIF rotation, saving.
 */
public class ImageUtil {

    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25, so 41.
     */
    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The first decodeFile only fills the bounds. The second uses the chosen sample size and
     * returns null if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the largest power of two that, dividing both sides, keeps each at least the
     * requested size; a smaller image gets 1. E.g. 4000x3000 for 1000x1000: 2 gives 2000x1500, 4
     * would give 1000x750 and fail on height, so 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Degrees the photo at the path must turn to stand upright, from its EXIF orientation; 0 when
     * there is none.
     */
    public static int neededRotation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL; mirrored and other orientations also fall
            // through to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (IOException e) {
            LogUtil.e("ImageUtil", "neededRotation: " + e.getMessage());
        }
        return 0;
    }

    public static Bitmap rotateImage(Context context, Uri uri, int degrees) {
        // The source is sampled first, so the result has the sampled size, with width and height
        // swapped for 90 or 270.
        Bitmap source = getResizeBitmap(uri, context);
        if (source == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The image at the uri, sampled down so that its longer side stays near MAX_IMAGE_SIDE; null
     * when it can't be read.
     */
    public static Bitmap getResizeBitmap(Uri uri, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass returns no bitmap and only fills outWidth and outHeight.
            decode(context, uri, options);
            // Both sides must stay at least MAX_IMAGE_SIDE, so the shorter side lands from 1280 up
            // to below 2560: a 4000x3000 photo samples by 2 to 2000x1500.
            options.inSampleSize = calculateInSampleSize(options, MAX_IMAGE_SIDE, MAX_IMAGE_SIDE);
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException e) {
            LogUtil.e("ImageUtil", "getResizeBitmap: " + e.getMessage());
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Each decode reopens the stream because a consumed stream can't be rewound. finally
        // closes it even when decoding throws.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Saves the bitmap as a JPEG at the path (FileUtil.getNewFileName() gives a new one); returns
     * the path, or null when it can't be written.
     */
    public static String saveBitmapToFile(String path, Bitmap bitmap) {
        return compressToFile(bitmap, path, 90);
    }

    /**
     * Rewrites the image at the uri into destPath, scaled to the given height (never up) and
     * sampled by at least minSampleSize, at the given JPEG quality.
     */
    public static void resizeBitmap(Uri uri, String destPath, int height, int quality, int minSampleSize) throws IOException {
        Context context = RVuzovApp.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // A requested width of 1 leaves only the height to decide. E.g. a height of 4000 for
        // target 1000 gives 4, and minSampleSize 8 would raise it to 8.
        options.inSampleSize = Math.max(minSampleSize, calculateInSampleSize(options, 1, height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, options);
        // Sampling can leave the height up to about twice the target, so it is scaled exactly,
        // keeping the aspect ratio with integer width: 1500x2000 at height 1000 gives 750x1000.
        if (bitmap.getHeight() > height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, true);
        }
        // compressToFile reports failure as null, which becomes an IOException for the caller.
        if (compressToFile(bitmap, destPath, quality) == null) throw new IOException("can't write " + destPath);
    }

    private static String compressToFile(Bitmap bitmap, String path, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // The inner finally closes the file even if compress throws. An IOException from
            // opening or closing goes to the outer catch.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
            return path;
        } catch (IOException e) {
            LogUtil.e("ImageUtil", "compressToFile: " + e.getMessage());
            return null;
        }
    }
}
