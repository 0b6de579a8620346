// Stand-in for the support library's palette-v7 Palette (not served): swatch colours averaged from the bitmap's pixels.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

public final class Palette {
    // Swatch kinds: saturation (vibrant 0, muted 3) + lightness (dark 0, normal 1, light 2).
    private static final int DARK_VIBRANT = 0, VIBRANT = 1, DARK_MUTED = 3, MUTED = 4, LIGHT_MUTED = 5;

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette generate() {
            return new Palette(bitmap);
        }
    }

    private final long[][] sums = new long[6][4]; // per kind: red, green, blue, pixel count

    private Palette(Bitmap bitmap) {
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100);
        float[] hsl = new float[3];
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) continue;
                ColorUtils.colorToHSL(pixel, hsl);
                // Near black and near white say nothing about the picture's colours.
                if (hsl[2] < 0.05f || hsl[2] > 0.95f) continue;
                // This stub uses fixed cut-offs and plain averages; the library scores quantized
                // swatches against target saturation and lightness ranges instead.
                int kind = (hsl[1] >= 0.35f ? 0 : 3) + (hsl[2] < 0.35f ? 0 : hsl[2] > 0.65f ? 2 : 1);
                long[] sum = sums[kind];
                sum[0] += Color.red(pixel);
                sum[1] += Color.green(pixel);
                sum[2] += Color.blue(pixel);
                sum[3]++;
            }
        }
    }

    /** The average colour of the pixels of this kind, or the default when there are none. */
    private int color(int kind, int defaultColor) {
        long[] sum = sums[kind];
        if (sum[3] == 0) return defaultColor;
        return Color.rgb((int) (sum[0] / sum[3]), (int) (sum[1] / sum[3]), (int) (sum[2] / sum[3]));
    }

    public int getVibrantColor(int defaultColor) {
        return color(VIBRANT, defaultColor);
    }

    public int getDarkVibrantColor(int defaultColor) {
        return color(DARK_VIBRANT, defaultColor);
    }

    public int getMutedColor(int defaultColor) {
        return color(MUTED, defaultColor);
    }

    public int getDarkMutedColor(int defaultColor) {
        return color(DARK_MUTED, defaultColor);
    }

    public int getLightMutedColor(int defaultColor) {
        return color(LIGHT_MUTED, defaultColor);
    }
}
