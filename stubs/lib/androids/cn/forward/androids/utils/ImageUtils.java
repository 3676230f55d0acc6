// Stand-in for the Androids utilities (Doodle's helper library): decodes an image file, sampled
// down so that it is not much larger than the screen.
package cn.forward.androids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** Returns null when the file is missing or not an image. */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= screen.widthPixels && bounds.outHeight / (sample * 2) >= screen.heightPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
