// Stand-in for SiliCompressor (com.iceteck.silicompressorr:silicompressor), served by no reachable
// registry. Plain: the "compressed" video is a copy of the source in the destination folder.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public final class SiliCompressor {
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /** Returns the path of the written video. */
    public String compressVideo(Uri videoContentUri, String destinationDir, int outWidth, int outHeight,
            int bitrate) throws URISyntaxException {
        File out = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(videoContentUri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new URISyntaxException(videoContentUri.toString(), e.getMessage());
        }
        return out.getAbsolutePath();
    }
}
