/*
 * Decodes images from bytes, streams or files, downscaled to a pixel budget held in two static
 * fields. Because those fields are static, a setMaxSize call applies to every later decode in the
 * process until resetMaxSize. Every path ends in decodeBytes, which reads the bounds first,
 * derives inSampleSize from maxWidth * maxHeight, then decodes for real. Decode errors yield null
 * rather than an exception.
 */
package com.renberio.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 功能：实现Bitmap的解码
 */
public class BitmapUtils {

    private static int maxWidth = 128;
    private static int maxHeight = 128;

    /**
     * 设置最大尺寸（宽高都取两者中的较大值）
     *
     * @param width  最大宽
     * @param height 最大高
     */
    public static void setMaxSize(int width, int height) {
        // Both limits take the larger side, so setMaxSize(300, 200) gives a 300x300 budget of
        // 90000 pixels.
        maxWidth = width > height ? width : height;
        maxHeight = width > height ? width : height;
    }

    /**
     * 恢复最大尺寸的默认值
     */
    public static void resetMaxSize() {
        BitmapUtils.maxWidth = 128;
        BitmapUtils.maxHeight = 128;
    }

    public static Bitmap decodeBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels, and the
            // sample size needs those values.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // -1 disables the density bound, so only the pixel budget matters; with the defaults
            // that budget is 16384 pixels.
            options.inSampleSize = calculateSampleSize(options, -1, maxWidth * maxHeight);
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeByteArray(data, 0, data.length, options);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole stream is buffered in memory because decodeBytes must read the data twice.
            byte[] buffer = new byte[8192];
            int lenght;
            while ((lenght = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, lenght);
            }
            byte[] data = out.toByteArray();

            return decodeBytes(data);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeFile(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return null;
        }

        byte[] data = FileUtils.readBytes(filePath);
        return decodeBytes(data);
    }

    private static final int DEFAULT_DENSITY = 128;

    /**
     * Rounds up: results up to 8 become the next power of two, so 3 becomes 4, and larger results
     * become the next multiple of 8. A 2000x1000 image with a 16384-pixel budget gives 12, which
     * rounds to 16.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int targetDensity, int maxPixels) {
        final int initialSize = computeSampleSize(options, targetDensity, maxPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options,
                                         int targetDensity, int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int sampleSize = 1;

        // With targetDensity -1 the result is ceil(sqrt(w * h / maxPixels)). E.g. a 1024x1024
        // image with maxPixels 16384 gives 8.
        int lower_bound = (maxPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxPixels));
        // With targetDensity -1 the upper bound is fixed at 128, so the next check returns any
        // lower bound above 128 directly.
        int upper_bound = (targetDensity == -1) ? DEFAULT_DENSITY : (int) Math.min(Math.floor(w / targetDensity), Math.floor(h / targetDensity));

        if (upper_bound < lower_bound) {
            // return the larger one when there is no overlapping zone.
            return lower_bound;
        }

        if ((maxPixels == -1) && (targetDensity == -1)) {
            sampleSize = 1;
        } else if (targetDensity == -1) {
            sampleSize = lower_bound;
        } else {
            sampleSize = upper_bound;
        }

        return sampleSize;
    }

}
