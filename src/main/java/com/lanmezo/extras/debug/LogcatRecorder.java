/*
 * Records the device log into a size-capped file on a single background thread and packages
 * recorded files for export. A static AtomicReference holds at most one recorder, and every static
 * control touches it only inside a block synchronized on it. `startRecording` creates or replaces
 * the recorder. `stopRecording` interrupts it and wipes both the system log and the recorded
 * output. `run` streams `logcat -v time` into Output.LOGCAT's raw file, and `snapshot` later
 * encrypts and gzips each recorded file into the export location.
 */
package com.lanmezo.extras.debug;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;

import net.midanex.sdk.util.Utils;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSink;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class LogcatRecorder extends Thread {
    /**
     * The cap counts bytes written by one run: 2 * 1024 * 1024 = 2,097,152. `written` starts at 0
     * in each run, so bytes the file already held do not count.
     */
    private static final int MAX_FILE_LENGTH = 2 * 1024 * 1024;
    @NonNull
    private static final AtomicReference<LogcatRecorder> reference = new AtomicReference<>(null);
    private final Context context;
    private Process process;

    private LogcatRecorder(@NonNull Context context) {
        // The thread keeps the application context, so it does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * `clearOldRecord` only queues the cleanup, so the cleanup is not guaranteed to finish before
     * the recorder thread starts writing.
     */
    public static void cleanOldAndStartRecording() {
        clearOldRecord();
        startRecording();
    }

    public static void clear() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context context = Universal.context();
                Process process = null;
                try {
                    // `logcat -c` empties the device log buffer. `waitFor` lets it finish before
                    // the recorded output is cleared, and the finally block destroys the process
                    // even when exec or the wait fails.
                    process = Runtime.getRuntime().exec("logcat -c");
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) process.destroy();
                }
                // `isRecording` is read after the process ends. When `stopRecording` triggers
                // this, the reference is already null, so false is passed.
                Output.LOGCAT.clear(context, isRecording());
            }
        });
    }

    public static void clearOldRecord() {
        AsyncTask.execute(LogcatRecorder::clearOldRecordNow);
    }

    private static void clearOldRecordNow() {
        Output.LOGCAT.clearOldRecord(Universal.context());
    }

    private static void copy(@NonNull File source, @NonNull File destination) {
        if (!source.exists()) return;
        BufferedSource reader = null;
        Sink writer = null;
        try {
            // Writes a gzip of `source` under the same name inside `destination`, which is used as
            // a directory. A missing source is skipped. I/O errors are printed, not rethrown, so a
            // partial target file can be left behind.
            File target = new File(destination, source.getName());
            writer = new GzipSink(Okio.sink(target));
            ((GzipSink)writer).deflater().setLevel(Deflater.BEST_COMPRESSION);
            reader = Okio.buffer(Okio.source(source));
            reader.readAll(writer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeSilently(writer);
            Utils.closeSilently(reader);
        }
    }

    public static boolean isRecording() {
        synchronized (reference) {
            LogcatRecorder recorder = reference.get();
            // A recorder counts as recording only once it has started, is still alive and is not
            // interrupted. A created but unstarted thread (state NEW) reports false.
            return recorder != null && recorder.isAlive() && !recorder.isInterrupted() && recorder.getState() != State.TERMINATED;
        }
    }

    public static File snapshot(Context context) {
        Output out = Output.LOGCAT;
        File[] to_copy = out.getAllFiles(context);
        File destination = out.exportFile(context);
        File encryptFolder = out.encryptDirectory(context);

        // Each regular file is first encrypted into `encryptFolder`, and the encrypted copy, not
        // the original, is gzipped into `destination`.
        for (File file : to_copy) {
            if (file.isDirectory()) continue;
            File e = FileExtensionKt.encryptFile(file, encryptFolder);
            LogcatRecorder.copy(e, destination);
        }
        return destination;
    }

    public static void startRecording() {
        synchronized (reference) {
            LogcatRecorder recorder = reference.get();
            if (recorder == null) {
                reference.set(recorder = new LogcatRecorder(Universal.context()));
            }
            // A Thread can be started only once. NEW starts it, while TERMINATED drops the dead
            // instance and recurses to build and start a new one. Any running state is left alone,
            // so repeated calls do nothing more.
            switch (recorder.getState()) {
                case NEW:
                    recorder.start();
                    break;
                case TERMINATED:
                    reference.set(null);
                    startRecording();
                    break;
            }
        }
    }

    public static void stopRecording() {
        synchronized (reference) {
            // `getAndSet` empties the slot before the interrupt, so a following `startRecording`
            // builds a new thread instead of reusing this one.
            LogcatRecorder recorder = reference.getAndSet(null);
            if (recorder == null) return;
            recorder.interrupt();
            clear();
        }
    }

    @Override
    public void run() {
        // `Thread.run` only runs a Runnable target, and none is passed to this thread, so this
        // call does nothing.
        super.run();
        Source reader = null;
        BufferedSink writer = null;
        File file = Output.LOGCAT.rawFile(context);

        try {
            // The file is opened in append mode, so a restart continues it instead of overwriting
            // it.
            writer = Okio.buffer(Okio.sink(new FileOutputStream(file, true)));
            process = Runtime.getRuntime().exec("logcat -v time");
            reader = Okio.buffer(Okio.source(process.getInputStream()));
            Buffer buffer = new Buffer();
            long bytesRead;
            long written = 0;

            // Mark the restart in an already existing log file
            if (file.length() > 0) {
                long length = file.length();
                // Prefix mimics a `-v time` line so the banner reads like log output. "HH" is a
                // 24-hour clock.
                String head = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + '\t' + "E/DEBUG" + '\t' + '(' + android.os.Process.myPid() + ')' + ':' + '\t';
                String line = "# Restarting Logcat recorder! [" + com.lanmezo.universal.util.Utils.bytes2size(length) + "] #";
                char[] dup = new char[line.length()];
                Arrays.fill(dup, '#');
                // `fill` is a row of '#' exactly as long as `line`, so the message sits between
                // two rows of the same width.
                String fill = new String(dup);
                ByteString bytes = ByteString.encodeUtf8("\n\n" + head + fill + '\n' + head + line + '\n' + head + fill + '\n' + '\n' + '\n');
                buffer.write(bytes);
                writer.write(buffer, bytes.size());
                writer.flush();

                // The banner's bytes count toward this run's cap.
                written += bytes.size();
            }
            // Keep draining logcat, but stop writing once the size limit is reached
            while (!isInterrupted() && (bytesRead = reader.read(buffer, 0x2000)) != -1) {
                // The check comes before the write, so a run can overshoot by one chunk. With
                // 2,097,000 bytes written, the next 8192-byte read is still written, ending at
                // 2,105,192.
                if (written < MAX_FILE_LENGTH) {
                    writer.write(buffer, bytesRead);
                    writer.flush();
                    written += bytesRead;
                } else {
                    // Reading goes on so logcat's output pipe keeps draining, but the file stops
                    // growing.
                    buffer.clear();
                }
            }
        } catch (IOException e) {
            Debug.logger().e(e);
        } finally {
            Utils.closeSilently(writer);
            Utils.closeSilently(reader);
            // Destroying the process ends the logcat child, and the field is reset so it does not
            // keep a dead process.
            if (process != null) {
                process.destroy();
                process = null;
            }
        }
    }
}
