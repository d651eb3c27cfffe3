/*
 * Reaches the developer options the way a user does, with five taps on the launcher icon. The
 * tests cover four things: the permanent-notification switch, which starts and stops a foreground
 * service; a report, whose notification carries a mail intent with gzipped logs attached through
 * the debug provider; clearing the logs, which empties the reports folder; and crash reports,
 * which wrap the default uncaught-exception handler. setUp seeds the five icon taps, and each test
 * appends its own option taps after them, so list order is tap order.
 */
package com.lanmezo.extras.debug;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lanmezo.lanmezo.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Developer options and the report mail, from the launcher as the user reaches them:
 * five taps on the icon open the options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class, qualifiers = "h2000dp")
public class DeveloperOptionsTest {

    @Before
    public void setUp() {
        // TAPS is static and shared across tests, so leftovers from an earlier test must go first.
        Start.TAPS.clear();
        // Five taps on the element labelled "Lanmezo", the launcher icon, open the options.
        Start.TAPS.addAll(Collections.nCopies(5, "Lanmezo"));
    }

    @Test
    public void fiveTapsOnTheIconOpenTheOptionsWhoseSwitchKeepsTheNotification() {
        Start.TAPS.add("Permanent notification");

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);

        assertTrue(Start.TAPS.isEmpty());
        assertTrue(screens.get(screens.size() - 1) instanceof DeveloperOptionsActivity);
        // The scripted tap turned the switch on, so the setting now reads true.
        assertTrue(Debug.instance(Start.app).permanentNotification().get());
        // SERVICES is keyed by class name; calling get() on the entry yields the running service
        // instance.
        Service service = Start.SERVICES.get(PermanentNotificationService.class.getName()).get();
        // The shadow records the notification the service last passed to startForeground.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Developer options", shadowOf(notification).getContentTitle().toString());

        // A second tap on the same switch turns it off; settle and runServices then let the stop
        // reach the service, which removes its entry.
        Start.tap(screens, "Permanent notification");
        Start.settle();
        Start.runServices();
        assertFalse(Debug.instance(Start.app).permanentNotification().get());
        assertFalse(Start.SERVICES.containsKey(PermanentNotificationService.class.getName()));
    }

    @Test
    public void aReportIsAMailWithTheLogsAttachedThroughTheProvider() throws Exception {
        Start.TAPS.add("Send a report");

        Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);

        assertTrue(Start.TAPS.isEmpty());
        NotificationManager notifications = (NotificationManager) Start.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification report = null;
        // Keeps the last notification titled "Report ready"; if there is none, report stays null
        // and the next line throws, failing the test.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("Report ready".contentEquals(shadowOf(notification).getContentTitle())) report = notification;
        }
        // getSavedIntent gives the intent that the notification's PendingIntent would send.
        Intent mail = shadowOf(report.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("~ Report ~"));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(attachments.isEmpty());
        for (Uri attachment : attachments) {
            assertEquals("com.lanmezo.lanmezo.universaldebugprovider", attachment.getAuthority());
            // the provider's root "reports" is the app's files/universal/reports/
            try (InputStream in = new GZIPInputStream(new FileInputStream(new File(Start.app.getFilesDir(), "universal" + attachment.getPath())))) {
                // Reading to the end makes a file that is missing or not valid gzip throw, so each
                // attachment must be a complete gzip file.
                in.readAllBytes();
            }
        }
    }

    @Test
    public void clearingTheLogsDeletesTheRecordedAndTheExportedOnes() throws Exception {
        // Sending a report first leaves an exported report on disk for the clearing to delete.
        Start.TAPS.addAll(Arrays.asList("Send a report", "Clear the logs"));

        Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);

        assertTrue(Start.TAPS.isEmpty());
        // the clearing runs on the AsyncTask's serial executor: once this task runs, it is done
        FutureTask<Void> cleared = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(cleared);
        cleared.get();
        // list() returns null for a missing folder, which fails this check, so the folder must
        // still exist and be empty.
        assertArrayEquals(new String[0], new File(Start.app.getFilesDir(), "universal/reports").list());
    }

    @Test
    public void withCrashReportsOnAnUncaughtExceptionNotifiesItsReportThenGoesOnToTheFormerHandler() {
        // The former handler is restored in finally so the recording handler below does not leak
        // into other tests.
        Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This recorder is installed before the app starts, so the app's crash handling wraps it
        // as the handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> passedOn.add(exception));
        try {
            Start.TAPS.add("Crash reports");
            Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);
            assertTrue(Start.TAPS.isEmpty());

            IllegalStateException crash = new IllegalStateException("boom");
            // Calls the handler that is now the default, the app's, directly instead of throwing,
            // so the test thread keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The app handed the very same exception, exactly once, on to the former handler.
            assertEquals(Collections.singletonList(crash), passedOn);
            NotificationManager notifications = (NotificationManager) Start.app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification report = null;
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // The crash notification is found by a title ending in " stopped"; a null report
                // fails the test on the next line.
                if (shadowOf(notification).getContentTitle().toString().endsWith(" stopped")) report = notification;
            }
            Intent mail = shadowOf(report.contentIntent).getSavedIntent();
            assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("~ Crash ~"));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(former);
        }
    }
}
