package com.lanmezo.lanmezo;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The phone's JPEG encoder of a YuvImage (native code in Android, which Robolectric's legacy graphics
 * lacks): an NV21 picture, its luminance then its interleaved V and U, written as a JPEG by the JDK's
 * ImageIO (its own quality). Registered for every run in robolectric.properties.
 */
@Implements(YuvImage.class)
public class PhoneYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int y = yuv[offsets[0] + row * strides[0] + column] & 0xff;
                int chroma = offsets[1] + row / 2 * strides[1] + column / 2 * 2;
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                image.setRGB(column, row, clamp(y + 1.402 * v) << 16 | clamp(y - 0.344 * u - 0.714 * v) << 8 | clamp(y + 1.772 * u));
            }
        }
        try {
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
