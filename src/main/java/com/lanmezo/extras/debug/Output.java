/*
 * Manages the report folder universal/reports under the app's files directory. Recorded logs there
 * are named value + timestamp + ".gz", and any other entry, such as the encrypted folder or the
 * logcat.tar.gz folder, is removed by deleteOldDirectory. rawFile names a new log, and
 * clearOldRecord prunes non-log entries and then keeps the five newest logs. clear wipes the
 * folder, optionally sparing one log, while exportFile and encryptDirectory create the working
 * folders. Every method resolves the same root, and rawFile's names match regExp only while value
 * stays "logcat_".
 */
package com.lanmezo.extras.debug;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanmezo.pratik.logs.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

enum Output {
    LOGCAT("logcat_");
    private final String value;
    /**
     * Matches exactly the names rawFile builds, and group 1 holds the timestamp digits that
     * deleteOldLogs sorts by.
     */
    private final String regExp="^logcat_([0-9]+)\\.gz$";
    /**
     * Number of recorded logs deleteOldLogs leaves; with five or fewer entries nothing is deleted.
     */
    private final int fileToKeep=5;
    private final String encryptedFolder="encrypted";
    private final static String ROOT_DIRECTORY="universal/reports/";
    /**
     * One day, 86,400,000 ms; exportFile deletes exported files last modified longer ago than
     * this.
     */
    private final static long EXPIRATION_DURATION_MILLIS= TimeUnit.DAYS.toMillis(1);
    private final String compressedFolder="logcat.tar.gz";
    private final static File[] EMPTY_FILE_ARRAY = {};

    Output(String logcat_) {
        this.value = logcat_;
    }

    /**
     * For LOGCAT this yields ".logcat_", the name ending that exportedFiles filters on.
     */
    private String exportedSuffix() {
        return new StringBuilder(".").append(value).toString();
    }
    @WorkerThread
    public void clear(@NonNull Context context,boolean retainFinal) {
        // The exported logs and their encrypted copies: every entry that is not a recorded log.
        deleteOldDirectory(context, Pattern.compile(regExp));
        // The recorded logs, newest first: the newest is the file the recorder may still write.
        File[] files = getAllFiles(context);
        Arrays.sort(files, Collections.reverseOrder());
        // With retainFinal the loop starts at 1 and spares only files[0], so three logs lose two;
        // without it, every entry is deleted.
        for (int i = retainFinal ? 1 : 0; i < files.length; i++) {
            files[i].delete();
        }
    }
    @WorkerThread
    public void clearOldRecord(@NonNull Context context){
       try {
           Pattern pattern = Pattern.compile(regExp);
           deleteOldDirectory(context, pattern);
           deleteOldLogs(context, pattern);
       } catch (SecurityException | NullPointerException | IllegalStateException | NumberFormatException  e){
           Logger.INSTANCE.e("",e);
       }
    }

    private void deleteOldDirectory(Context context, Pattern pattern){
        File[] listFiles = getAllFiles(context);
        if(listFiles != null) {
            for (final File fileEntry : listFiles) {
                Matcher matcher = pattern.matcher(fileEntry.getName());

                // Removes any entry not named like a recorded log, including the encrypted and
                // logcat.tar.gz folders the other methods create.
                if (!matcher.matches())
                    FileExtensionKt.deleteDirectory(fileEntry);
            }
        }
    }

    private void deleteOldLogs(Context context,Pattern pattern) throws SecurityException, NullPointerException, IllegalStateException, NumberFormatException {
        File[] listFiles = getAllFiles(context);

        // For example, eight entries give toDelete = 3; with five or fewer it is zero or negative,
        // and nothing is sorted or deleted.
        int toDelete = listFiles.length - fileToKeep;
        if(toDelete > 0){
            // Oldest logs first, ordered by the timestamp in their name.
            Arrays.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    Matcher m1 = pattern.matcher(o1.getName());
                    Matcher m2 = pattern.matcher(o2.getName());
                    if(m1.matches() && m2.matches()){
                        long v1 = Long.parseLong(m1.group(1));
                        long v2 = Long.parseLong(m2.group(1));
                        return Long.compare(v1, v2);
                    }
                    // Names that don't match compare equal to everything, so they get no defined
                    // place in the order.
                    return 0;
                }
            });
            // After the ascending sort the first toDelete entries are the oldest: timestamps 100
            // to 800 with toDelete 3 delete 100, 200 and 300.
            for(int i=0;i<toDelete;i++)
                listFiles[i].delete();
        }
    }

    public File encryptDirectory(@NonNull Context context) {
        String root = ROOT_DIRECTORY;
        root = root + encryptedFolder ;
        File directory = new File(context.getFilesDir(), root);
        //noinspection ResultOfMethodCallIgnored
        directory.mkdirs();
        return directory;
    }
    @NonNull
    @WorkerThread
    public File exportFile(@NonNull Context context) {
        // Delete any expired exported file.
        long now = System.currentTimeMillis();
        for (File f : exportedFiles(context)) {
            if (now - f.lastModified() > EXPIRATION_DURATION_MILLIS) {
                f.delete();
            }
        }
        String root = ROOT_DIRECTORY;
        File directory=new File(context.getFilesDir(), root);
        directory.mkdirs();
        // gz is created as a directory named logcat.tar.gz, not a file, and callers receive that
        // folder.
        File gz = new File(directory,compressedFolder);
        gz.mkdirs();

        return gz;
    }
    @NonNull
    @WorkerThread
    public File[] exportedFiles(@NonNull final Context context) {
        final String suffix = exportedSuffix();
        String root = ROOT_DIRECTORY;
        File[] files = new File(context.getFilesDir(), root).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
        if (files == null) {
            files = EMPTY_FILE_ARRAY;
        } else {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String n1 = o1.getName();
                    String n2 = o2.getName();
                    // Sorts descending by name, compared as strings, not by modification time.
                    return n2.compareTo(n1);
                }
            });
        }
        return files;
    }

    @NonNull
    @WorkerThread
    public File[] getAllFiles(@NonNull final Context context) {

        File root= new File(context.getFilesDir(), ROOT_DIRECTORY);
        File[] listOfFiles= root.listFiles();
        if(listOfFiles == null){
            // A missing or unreadable root gives an empty array, so callers can loop over the
            // result without a null check.
            return new File[0];
        }
        return listOfFiles;
    }

    @NonNull
    @WorkerThread
    public File rawFile(@NonNull Context context) {
        String root = ROOT_DIRECTORY;
        File directory = new File(context.getFilesDir(), root);
        directory.mkdirs();

        // Milliseconds since the epoch: 12345 gives logcat_12345.gz, which regExp matches with
        // group 1 = 12345.
        long timeStamp = new Date().getTime();

        String filename=value + timeStamp + ".gz";

        // Only the path is built here; no file is created, and the caller writes it.
        return new File(directory, filename);

    }
}
