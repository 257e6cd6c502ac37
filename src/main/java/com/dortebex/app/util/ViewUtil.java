/*
 * Applies schedule backgrounds to an activity's image view or window, and recolors the toolbar and
 * status bar to match. Two stored preferences drive the choice. A user-picked image file path is
 * tried first, and only if no file exists there is a stored key mapped to a bundled drawable,
 * defaulting to the stock schedule background. The plain background color resource is treated as
 * having no image, so it is set directly and pairs with the opaque primary toolbar color, while
 * real images pair with the translucent toolbar color. Failures are logged or fall back to the
 * plain color.
 */
package com.dortebex.app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ViewUtil {

    public static void setSpecBackground(Activity activity, ImageView backgroundIV, Toolbar toolbar, int resourceId) {
        // Only real image resources go through Picasso, which scales them to fit the view; the
        // plain color resource is set as it is.
        if (resourceId != R.color.background) {
            Picasso.with(activity).load(resourceId).fit().into(backgroundIV);
        } else {
            backgroundIV.setImageResource(resourceId);
        }

        setAlphaToolbarBackground(toolbar);
    }

    public static void setBackground(Activity activity, ImageView backgroundIV, Toolbar toolbar) {
        // When no user file path is stored, or the file has been deleted, the bundled-image branch
        // below runs instead.
        File userBgFile = new File(PrefUtil.getString(activity, "current_schedule_background_user", ""));
        if (userBgFile.exists()) {
            try {
                // Decoding is sampled against the display size to limit memory. On failure the
                // toolbar color is left unchanged and the error is only logged.
                backgroundIV.setImageBitmap(ImageUtil.decodeSampledBitmapFromPath(userBgFile.getPath(), ImageUtil.getDisplayWidth(activity), ImageUtil.getDisplayHeight(activity)));
                setAlphaToolbarBackground(toolbar);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("ViewUtil", "Set bg image error: " + e.getMessage());
            }
        } else {
            try {
                final int resourceId = PicUtil.getPicIdByKey(PrefUtil.getString(activity,
                        "current_schedule_background_img_key", ""), R.drawable.schedule_bg_default);
                if (resourceId != R.color.background) {
                    Picasso.with(activity).load(resourceId).fit().into(backgroundIV);
                } else {
                    backgroundIV.setImageResource(resourceId);
                }

                setAlphaToolbarBackground(toolbar);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("ViewUtil", "Set bg image error: " + e.getMessage());
            }
        }
    }

    public static void setWindowBackground(Window window, Activity activity, Toolbar toolbar) {
        LogUtil.e("ViewUtil", "setWindowBackground");
        File userBgFile = new File(PrefUtil.getString(activity, "current_schedule_background_user", ""));

        if (userBgFile.exists()) {
            try {
                window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), ImageUtil.decodeSampledBitmapFromPath(userBgFile.getPath(), ImageUtil.getDisplayWidth(activity), ImageUtil.getDisplayHeight(activity))));
            } catch (Exception e) {
                e.printStackTrace();
                window.setBackgroundDrawableResource(R.color.background);
                clearBackground(toolbar);
            }
        } else {
            try {
                final int resourceId = PicUtil.getPicIdByKey(PrefUtil.getString(activity,
                        "current_schedule_background_img_key", ""), R.drawable.schedule_bg_default);
                // The plain color gets the opaque toolbar and the darker primary status bar, since
                // no image shows through. In the image branch the toolbar is not touched here;
                // only the status bar is tinted.
                if (resourceId == R.color.background) {
                    window.setBackgroundDrawableResource(resourceId);
                    clearBackground(toolbar);
                    setStatusBarColor(window, activity.getResources().getColor(R.color.primaryDarkColor));
                } else {
                    window.setBackgroundDrawableResource(resourceId);
                    setStatusBarColor(window, activity.getResources().getColor(R.color.changeScheduleBackgroundImageActionBarBG));
                }

            } catch (Exception e) {
                e.printStackTrace();
                window.setBackgroundDrawableResource(R.color.background);
                clearBackground(toolbar);
            }
        }
    }

    /**
     * Status bar coloring exists only from Lollipop on; earlier versions keep their default color
     * without any error.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    public static void clearBackground(Toolbar toolbar) {
        toolbar.setBackgroundResource(R.color.primaryColor);
    }

    public static void setAlphaToolbarBackground(Toolbar toolbar) {
        toolbar.setBackgroundResource(R.color.changeScheduleBackgroundImageActionBarBG);
    }

    /**
     * Frees the bitmap behind a bitmap-backed drawable, and other drawable types are ignored. The
     * view must not draw that bitmap again afterwards.
     */
    public static void recycleImageViewDrawable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.recycle();
        }

    }
}
