/*
 * These Robolectric tests cover pictures saved in a call. save writes a picture and its metadata
 * as the call's save-media does; storage CLOUD queues it for upload, and LOCAL keeps it on the
 * device. upload asks Universal.media() to trigger an upload, then runs the UploaderService
 * started for it until the service stops itself. The tests check the failure, upload, local and
 * export lists and the platform's seeded JSON.
 */
package com.lanmezo.universal.media;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.universal.Universal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures saved in a call are uploaded to the platform, or kept on the device to be
 * listed, shared, viewed and exported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class MediaJobTest {

    /** As the call's save-media does it: SaveMediaTask writes the picture and its metadata. */
    private static Media save(String name, String storage) throws Exception {
        // All metadata fields are fixed except filename and storage; every picture has
        // caseReportId "cr-direct" and localGroup "call-1".
        Metadata metadata = Metadata.fromJson("{\"usecaseId\":1,\"timestamp\":1,\"reference\":\"REF-DIRECT\",\"caseReportId\":\"cr-direct\","
                + "\"origin\":\"CAMERA\",\"storage\":\"" + storage + "\",\"extension\":\"JPG\",\"localGroup\":\"call-1\",\"filename\":\"" + name + "\"}");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The task runs on the serial executor, and get blocks until it returns the saved Media.
        Media media = new SaveMediaTask(RuntimeEnvironment.getApplication(), bitmap, metadata).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR).get();
        // Settling runs the work the save posts to the main looper.
        Start.settle();
        return media;
    }

    /** triggerUpload, then the system runs the service it starts until it stops itself. */
    private static void upload() {
        // triggerUpload only asks to start the service; Robolectric records the start, so the loop
        // polls up to 20 settles for that intent.
        Universal.media().triggerUpload();
        Intent started = null;
        for (int i = 0; i < 20 && started == null; i++) {
            Start.settle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        // The service is built from the recorded intent and started, then settled until it stops
        // itself.
        Service service = Robolectric.buildService(UploaderService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 20 && !shadowOf(service).isStoppedBySelf(); i++) {
            Start.settle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailedUploadIsKeptAndRetriedWithTheNextOne() throws Exception {
        JsonObject platform = Start.platform.seed().getAsJsonObject("media");
        // Baselines, since the seed may already hold groups and pictures.
        int groups = platform.getAsJsonArray("groups").size();
        int pictures = platform.getAsJsonArray("pictures").size();
        // The first upload attempt is made to fail.
        platform.addProperty("fail", 1);
        save("first", "CLOUD");

        upload();

        // The failed picture is kept as a failure and not left pending.
        assertEquals(1, Universal.media().failures().size());
        assertTrue(Universal.media().uploads().isEmpty());

        save("second", "CLOUD");
        // The second upload sends the kept picture with the new one: failures empties, pictures
        // grows by 2, and groups by 1 only because both share localGroup "call-1".
        upload();

        assertTrue(Universal.media().failures().isEmpty());
        assertTrue(Universal.media().uploads().isEmpty());
        assertEquals(groups + 1, platform.getAsJsonArray("groups").size());
        assertEquals(pictures + 2, platform.getAsJsonArray("pictures").size());
        // Index pictures is the first entry added here; its case-id comes from caseReportId in the
        // metadata.
        assertEquals("cr-direct", platform.getAsJsonArray("pictures").get(pictures).getAsJsonObject().getAsJsonObject("attributes").get("case-id").getAsString());
    }

    @Test
    public void aPictureKeptOnTheDeviceIsExportedSharedAndViewed() throws Exception {
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("content");
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Gallery");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, images);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, view);
        save("kept", "LOCAL");

        // with media export on (the app's feature), a picture kept on the device goes to the exports
        for (int i = 0; i < 10 && Universal.media().exports().isEmpty(); i++) {
            Start.settle();
        }
        // The picture moved to exports, leaving no local one.
        assertTrue(Universal.media().locals().isEmpty());
        List<Media> exports = Universal.media().exports();
        assertEquals(1, exports.size());
        Intent share = Universal.media().share(exports.get(0));
        Object shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The shared stream is a content URI under the app's file provider authority.
        assertTrue(shared.toString().startsWith("content://com.lanmezo.lanmezo.universalfileprovider/"));
        Intent open = Universal.media().view(exports.get(0));
        // View and share point at the same content URI.
        assertEquals(shared, open.getData());
        // Reading the URI through the content resolver gives as many bytes as the exported image
        // file holds.
        assertEquals(exports.get(0).image().length(), RuntimeEnvironment.getApplication().getContentResolver().openInputStream(open.getData()).available());
    }
}
