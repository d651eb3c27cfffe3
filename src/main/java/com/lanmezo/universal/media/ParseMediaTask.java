/*
 * Reads a stored media item on a background thread: the image file's bytes are Base64-encoded and
 * the metadata file is parsed back into Metadata, and both travel with the Media in a Result. The
 * UploaderService is held through a WeakReference, so results are dropped if the service is gone.
 * An unreadable image or metadata file deletes the media and reports failure; otherwise success,
 * or cancellation with whatever result exists.
 */
package com.lanmezo.universal.media;

import android.os.AsyncTask;
import android.util.Base64;

import com.lanmezo.universal.internal.util.Utils;

import java.lang.ref.WeakReference;

class ParseMediaTask extends AsyncTask<Void, Void, ParseMediaTask.Result> {

    /**
     * Bundle handed back to UploaderService: the parsed metadata, the encoded image and the media
     * it came from.
     */
    public static class Result {

        public final Metadata metadata;
        public final String base64;
        public final Media media;

        public Result(Metadata metadata, String base64, Media media) {
            this.metadata = metadata;
            this.base64 = base64;
            this.media = media;
        }
    }

    private final WeakReference<UploaderService> service;
    private final Media media;

    public ParseMediaTask(UploaderService service, Media media) {
        this.service = new WeakReference<>(service);
        this.media = media;
    }

    @Override
    public Result doInBackground(Void... voids) {
        byte[] data = Utils.readFileAsByteArray(media.image());
        Metadata metadata = Metadata.fromJson(Utils.readFileAsString(media.metadata()));
        // Either read failing deletes the media's files and returns null, which onPostExecute
        // reports as onParseFail.
        if (data == null || metadata == null) {
            media.delete();
            return null;
        }
        // Base64.DEFAULT wraps its output with line breaks, so the string carries newlines.
        String base64 = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
        return new Result(metadata, base64, media);
    }

    @Override
    public void onCancelled(Result result) {
        super.onCancelled(result);
        UploaderService service = this.service.get();
        if (service != null) {
            service.onParseCancel(media, result);
        }
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        UploaderService service = this.service.get();
        if (service != null) {
            if (result == null) {
                service.onParseFail(media);
            } else {
                service.onParseSuccess(media, result);
            }
        }
    }
}
