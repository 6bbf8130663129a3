/*
 * Reads the bitmap into an int array, then runs three rounds of a horizontal box blur into tmp
 * followed by a vertical one back into pixels, so each round ends with the result in pixels. It
 * returns a new ARGB_8888 bitmap built from that array; the source bitmap is only read.
 */
package com.brimenix.mlreader.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：对原图做 radius 半径的均值模糊（横向、纵向各三遍，接近高斯效果），返回新图
 */
public class StackBlurManager {

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, tmp, w, h, radius, 1, w);
            // The vertical pass swaps roles: length is the height, step w moves down a column and
            // lineStep 1 moves to the next column.
            blur(tmp, pixels, h, w, radius, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each line of {@code src} over a window of 2*radius+1 pixels; {@code step} walks
     * along a line and {@code lineStep} from one line to the next.
     */
    private static void blur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near an edge the window is cut short and n counts only real pixels: radius 2 at
                // i 0 averages 3 pixels. Radius 0 copies each pixel unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = src[base + k * step];
                    // >>> keeps alpha unsigned; each channel is averaged with integer division,
                    // which truncates.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
