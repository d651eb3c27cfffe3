// Part of the CameraX stand-in (no such class in CameraX): the device's camera. Its frames come from the
// image file named by the system property "camerax.frame.file" (none: the camera sees nothing). A frame
// is YUV_420_888 like a real camera's: the luminance plane, then interleaved chroma planes (grey).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.media.Image;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Odd sizes lose their last column or row so that the half-size chroma planes divide evenly; a
 * 641×481 file gives a 640×480 frame.
 */
public final class StandInCamera {
    public static final String FRAME_FILE_SETTING = "camerax.frame.file";

    private StandInCamera() {
    }

    /** The current frame file decoded, or null when the setting names none. */
    public static Bitmap frameBitmap() {
        String path = System.getProperty(FRAME_FILE_SETTING);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    static ImageProxy nextFrame() {
        Bitmap bitmap = frameBitmap();
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            y[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
        }
        byte[] chroma = new byte[width * height / 2];
        Arrays.fill(chroma, (byte) 128);
        Image image = new YuvImage(width, height, y, chroma);
        return new ImageProxy() {
            @Override
            public Image getImage() {
                return image;
            }

            @Override
            public ImageInfo getImageInfo() {
                return () -> 0;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void close() {
            }
        };
    }

    private static final class YuvImage extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        YuvImage(int width, int height, byte[] y, byte[] chroma) {
            this.width = width;
            this.height = height;
            this.planes = new Plane[] {plane(y, width, 1), plane(chroma, width, 2), plane(chroma, width, 2)};
        }

        private static Plane plane(byte[] bytes, int rowStride, int pixelStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(bytes);
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /**
         * Every frame's timestamp is 0, unlike a real camera's frames, which carry their capture
         * time.
         */
        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public HardwareBuffer getHardwareBuffer() {
            return null;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, width, height);
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
