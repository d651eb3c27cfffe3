/*
 * Runs a foreground Android service that uploads a list of content URIs one at a time to a
 * session-specific URL. The static start method packs the use case, reference, object id and URI
 * strings into intent extras. onStartCommand unpacks them, goes foreground and requests a session
 * whose id and upload URL then address and sign each file upload. prepareNextFile and the upload
 * callback step a shared iterator through uriList, sending each file as a multipart pair and
 * moving on only after a successful response. Pause, resume and cancel arrive as later start
 * commands with boolean extras, sent from the notification action receiver through the static
 * helpers, and act on the same instance fields.
 */
package com.lanmezo.universal.media.offline;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import net.midanex.sdk.Rtcc;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineMediaService extends Service {


    /**
     * Boolean extras that turn a start command into a pause, resume or cancel request.
     * onStartCommand checks them in that order, so only the first true one is acted on.
     */
    private static final String EXTRA_SERVICE_PAUSED = "service_is_paused";
    private static final String EXTRA_SERVICE_RESUME = "service_is_resumed";

    private static final String EXTRA_SERVICE_CANCEL = "service_is_cancelled";

    /**
     * Carries the URIs as strings: start converts them with parseUriToString and onStartCommand
     * converts them back.
     */
    private static final String EXTRA_URI_LIST = "string_uri_list";

    private static final String EXTRA_USECASE = "string_usecase";

    private static final String EXTRA_REFERENCE = "string_reference";

    private static final String EXTRA_OBJECT_ID = "string_object_id";

    private final IBinder binder = new OfflineMediaBinder();

    /**
     * Set only by the start branch of onStartCommand, so it stays null in an instance that has
     * only received pause, resume or cancel commands.
     */
    private List<Uri> uriList;

    /**
     * One-based number of the file being sent. It is reset to 0 when a session is created and
     * incremented before each file, so while the third of ten files is sent it reads 3 and the
     * notification shows 3/10.
     */
    private int fileNumber;

    private String usecase, reference, objectId;

    /**
     * Latest request issued, either the session request or the current upload. cancelUpload
     * cancels it, and both callbacks ignore a cancelled call.
     */
    private Call<ResponseBody> call;

    /**
     * Created in the start branch of onStartCommand. Every delayed retry is posted to it, and
     * terminateService clears its queue.
     */
    private Handler handler;

    /**
     * Session id and upload URL from the session response. id is sent as a Bearer credential with
     * every upload.
     */
    private String url, id;

    /**
     * Walks uriList and is advanced only in prepareNextFile, so a retry resends the current file
     * instead of skipping it.
     */
    private Iterator<Uri> iterator;

    /**
     * Checked by sendFile, not by requests already enqueued, so a pause lets the current upload
     * finish and stops before the next send.
     */
    private boolean isPaused = false;

    /**
     * True when sendFile returned early because of a pause, telling resumeUpload that the current
     * parts still have to be sent.
     */
    private boolean isWaitingForResume = false;

    /**
     * Multipart parts for the current file. prepareNextFile builds them and each retry of sendFile
     * reuses them unchanged.
     */
    public MultipartBody.Part bodyName, bodyFile;



    public class Request {
        public MultipartBody.Part file, name;

        private Request() {}
    }

    /**
     * Returned from onBind so a bound client in the same process can call getProgress and
     * getNumberOfFiles directly on the service.
     */
    public class OfflineMediaBinder extends Binder {
        public OfflineMediaService getService() {
            return OfflineMediaService.this;
        }
    }

    /**
     * Maps the three notification action strings to the static helpers, which forward each action
     * to the service as a start command. Null or unknown actions are ignored.
     */
    public static class OfflineNotificationActionReceiver extends BroadcastReceiver {
        public static final String OFFLINE_UPLOAD_PAUSE = "OFFLINE_UPLOAD_PAUSE";
        public static final String OFFLINE_UPLOAD_RESUME = "OFFLINE_UPLOAD_RESUME";
        public static final String OFFLINE_UPLOAD_CANCEL = "OFFLINE_UPLOAD_CANCEL";

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            intent.getAction();
            if (intent.getAction() != null) {
                switch (Objects.requireNonNull(intent.getAction())) {
                    case OFFLINE_UPLOAD_PAUSE:
                        pauseServiceUpload(context);
                        break;
                    case OFFLINE_UPLOAD_RESUME:
                        resumeServiceUpload(context);
                        break;
                    case OFFLINE_UPLOAD_CANCEL:
                        cancelServiceUpload(context);
                        break;
                }
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent arrives when the system restarts the sticky service; with no extras to
        // work from, the service stops itself.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        boolean pause = intent.getBooleanExtra(EXTRA_SERVICE_PAUSED, false);
        boolean resume = intent.getBooleanExtra(EXTRA_SERVICE_RESUME, false);
        boolean cancel = intent.getBooleanExtra(EXTRA_SERVICE_CANCEL, false);
        // Pause, resume and cancel do not reload the extras or recreate the session; they act on
        // the state of the upload already running.
        if (pause) {
            pauseUpload();
        } else if (resume) {
            resumeUpload();
        } else if (cancel) {
            cancelUpload();
        } else {
            // The channel and notification are created before startForeground, which is required
            // after a start through startForegroundService.
            UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.create(this);
            Notification notification = setupNotification(this);
            fireNotification(this, notification);
            startForeground(UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(), notification);
            handler = new Handler();
            usecase = intent.getStringExtra(EXTRA_USECASE);
            reference = intent.getStringExtra(EXTRA_REFERENCE);
            objectId = intent.getStringExtra(EXTRA_OBJECT_ID);
            // getStringArrayListExtra returns null when the extra is absent, and parseStringToUri
            // iterates without a null check, so the list extra must be present on this path.
            uriList = parseStringToUri(intent.getStringArrayListExtra(EXTRA_URI_LIST));
            createOfflineMediaSession();
        }
        // START_STICKY lets the system recreate the service after it is killed, which then arrives
        // as the null-intent case above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind for later binds instead of onBind.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Returns the one-based number of the file in progress, or 0 before the first file starts.
     */
    public int getProgress() {return fileNumber;}



    public int getNumberOfFiles() {return uriList.size();}

    /**
     * From API 26 the service is started with startForegroundService, which obliges onStartCommand
     * to call startForeground promptly.
     */
    public static void start(@NonNull Context context, String usecase, String reference, String objectId, List<Uri> uriList) {
        Intent intent = new Intent(context, OfflineMediaService.class);
        intent.putExtra(EXTRA_USECASE, usecase);
        intent.putExtra(EXTRA_REFERENCE, reference);
        intent.putExtra(EXTRA_OBJECT_ID, objectId);
        intent.putStringArrayListExtra(EXTRA_URI_LIST, parseUriToString(uriList));
        if (SdkUtilsKt.isAtLeastSdk26()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Keeps the input order. An empty input gives an empty list, which creates a session for zero
     * files and then ends the service as soon as prepareNextFile finds no next file.
     */
    private static List<Uri> parseStringToUri(@NonNull List<String> uriList) {
        List<Uri> result = new LinkedList<>();
        for (String str: uriList) {
            result.add(Uri.parse(str));
        }
        return result;
    }

    private static ArrayList<String> parseUriToString(@NonNull List<Uri> uriList) {
        ArrayList<String> result = new ArrayList<>();
        for (Uri uri: uriList) {
            result.add(uri.toString());
        }
        return result;
    }

    /**
     * Sends the session request with the agent's token and the URI count as filesCount. On success
     * it stores the session id and upload URL, resets the iterator and counter, and sends the
     * first file. An unsuccessful response or a non-cancelled failure repeats the whole request
     * after a random delay. A parse or read error is only logged, and nothing further is
     * scheduled.
     */
    private void createOfflineMediaSession() {
        Agent agent = Universal.agent().get();
        // Without an agent there is no token or environment to call with, so the service ends.
        if (agent == null) {
            terminateService();
            return;
        }
        call = get(agent.environment())
                .createOfflineMediaSession(
                        new StringBuilder().append("Token ").append(Universal.agent().get().token()).toString(),
                        new OfflineMediaSession.Request(uriList.size(), usecase, reference, objectId)
                );
        call.enqueue(
                        new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        JSONObject json = new JSONObject(response.body().string());
                                        setId(OfflineMediaService.this, json.getJSONObject("data").getString("id"));
                                        setUrl(OfflineMediaService.this, json.getJSONObject("data").getJSONObject("attributes").getString("uploadUrl"));
                                        // The iterator and counter are reset only after the id and
                                        // URL are stored, so every file goes out with this
                                        // session's credentials.
                                        setIterator(OfflineMediaService.this, uriList.iterator());
                                        setFileNumber(OfflineMediaService.this, 0);
                                        prepareNextFile();
                                    } catch (JSONException e) {
                                        Universal.logger().e(e);
                                    } catch (IOException e) {
                                        Universal.logger().e(e);
                                    }
                                } else {
                                    // nextInt(10000) yields 0 to 9999, so after adding 1 the delay
                                    // is 1 to 10000 ms; a draw of 4999 waits 5000 ms.
                                    Random rand = new Random();
                                    int n = rand.nextInt(10000);
                                    n += 1;
                                    getHandler(OfflineMediaService.this).postDelayed(OfflineMediaService.this::recreateOfflineMediaSession, n);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                // A cancelled call comes from cancelUpload, which already ends the
                                // service, so no retry is scheduled.
                                if (call.isCanceled()) {
                                    return;
                                }
                                Random rand = new Random();
                                int n = rand.nextInt(10000);
                                n += 1;
                                getHandler(OfflineMediaService.this).postDelayed(OfflineMediaService.this::recreateOfflineMediaSession, n);
                            }
                        }
                );
    }



    /**
     * Ends the service once the iterator is exhausted. Otherwise it counts the file, refreshes the
     * notification, posts a progress event and builds both parts before sending. The name part is
     * the one-based file number, so the second file is sent with name 2.
     */
    private void prepareNextFile() {
        if (!iterator.hasNext()) {
            terminateService();
            return;
        }
        fileNumber++;
        fireNotification(this, setupNotification(this));
        Rtcc.instance().bus().post(new OfflineMediaEvent(true, uriList.size(), fileNumber));
        // Resolves the URI to a File and takes the media type from FileUtils. The request body is
        // created from that File.
        File file = FileUtils.getFile(this,iterator.next());
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(FileUtils.getMimeType(file)),
                        file
                );
        bodyName = MultipartBody.Part.createFormData("name", Integer.toString(fileNumber));
        bodyFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        sendFile();
    }


    private void recreateOfflineMediaSession() {
        createOfflineMediaSession();
    }

    private void retrySendFile() {
        sendFile();
    }

    private void sendFile() {
        // A pause takes effect only here, so a retry that comes due while paused also waits for
        // resume.
        if (isPaused) {
            isWaitingForResume = true;
            fireNotification(this, setupPausedNotification(this));
        } else {
            Agent agent = Universal.agent().get();
            // No agent means no environment to send through, so the upload ends instead of
            // waiting.
            if (agent == null) {
                terminateService();
                return;
            }
            // agent is ready
            call = get(agent.environment())
                    .uploadFile(url, new StringBuilder().append("Bearer ").append(id).toString(), bodyName, bodyFile);
            call.enqueue(uploadCallback);
        }
    }



    /**
     * Moves to the next file only after a successful response. Any other response or a
     * non-cancelled failure resends the same parts after 1 to 10000 ms, with no limit on the
     * number of attempts.
     */
    private final Callback<ResponseBody> uploadCallback = new Callback<ResponseBody>() {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                prepareNextFile();
            } else {
                Random rand = new Random();
                int n = rand.nextInt(10000);
                n += 1;
                getHandler(OfflineMediaService.this).postDelayed(OfflineMediaService.this::retrySendFile, n);
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            Random rand = new Random();
            int n = rand.nextInt(10000);
            n += 1;
            getHandler(OfflineMediaService.this).postDelayed(OfflineMediaService.this::retrySendFile, n);
        }
    };

    private void cancelUpload() {
        // Cancelling makes the call's onFailure see isCanceled and skip its retry, and
        // terminateService then clears retries that are already scheduled.
        if (call != null) {
            call.cancel();
        }
        terminateService();
    }

    /**
     * Posts the final event with active false and drops every pending retry (a null token matches
     * all). Callbacks are removed before stopSelf so no retry fires afterwards. The event and the
     * callback removal are skipped when the upload start path has not set uriList and handler.
     */
    private void terminateService() {
        if (uriList != null) {
            Rtcc.instance().bus().post(new OfflineMediaEvent(false, uriList.size(), fileNumber));
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopForeground(true);
        stopSelf();
    }

    private void pauseUpload() {
        // Shows a pausing state rather than paused, because an upload already enqueued still runs.
        // The paused notification appears once sendFile is reached.
        this.isPaused = true;
        fireNotification(this, setupPausingNotification(this));
    }

    /**
     * Resends the current parts only when a paused sendFile call returned without sending them.
     */
    private void resumeUpload() {
        // Cleared before sendFile is called, or sendFile would see the pause again and only reshow
        // the paused notification.
        this.isPaused = false;
        if (isWaitingForResume) {
            isWaitingForResume = false;
            sendFile();
        }
        fireNotification(this, setupNotification(this));
    }

    /**
     * Resolves the API interface for the agent's environment; both the session request and the
     * uploads go through it.
     */
    private static OfflineMediaApi get(@NonNull Environment environment) {
        return Apis.get(OfflineMediaApi.class, environment);
    }


    /**
     * Uses the channel's id as the notification id, the same id passed to startForeground, so each
     * call replaces the foreground notification.
     */
    private void fireNotification(Context context, Notification notification) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(), notification);
        }
    }

    /**
     * Builds the ongoing progress notification with Pause and Cancel actions. The title gets
     * fileNumber/total appended when uriList is set, such as "title 2/5", and is the bare title
     * otherwise.
     */
    private Notification setupNotification(Context context) {

        Intent pauseIntent = new Intent(this, OfflineNotificationActionReceiver.class);
        pauseIntent.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_PAUSE);
        @SuppressLint("ImmutableFlagCheck") PendingIntent pausePendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, pauseIntent, 0);

        Intent cancelIntent = new Intent(this, OfflineNotificationActionReceiver.class);
        cancelIntent.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_CANCEL);
        @SuppressLint("ImmutableFlagCheck") PendingIntent cancelPendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, cancelIntent, 0);

        String str = "";
        if (uriList != null) {
            str = new StringBuilder().append((Object) context.getText(R.string.universal_offline_media_uploader_notification_uploading_title))
                    .append(" ").append(fileNumber).append("/").append(uriList.size()).toString();
        } else {
            str = new StringBuilder().append((Object) str).append((Object) context.getText(R.string.universal_offline_media_uploader_notification_uploading_title)).toString();
        }
        return new NotificationCompat.Builder(context, UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentTitle(str)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.universal_baseline_pause_24,
                        getString(R.string.universal_offline_media_pause_action),
                        pausePendingIntent
                )
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                        getString(R.string.universal_offline_media_cancel_action),
                        cancelPendingIntent
                )
                .build();
    }

    /**
     * The paused notification is not ongoing and offers Resume and Cancel. Resume broadcasts
     * OFFLINE_UPLOAD_RESUME to the receiver.
     */
    private Notification setupPausedNotification(Context context) {

        Intent playIntent = new Intent(this, OfflineNotificationActionReceiver.class);
        playIntent.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_RESUME);
        @SuppressLint("ImmutableFlagCheck") PendingIntent playPendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, playIntent, 0);

        Intent cancelIntent = new Intent(this, OfflineNotificationActionReceiver.class);
        cancelIntent.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_CANCEL);
        @SuppressLint("ImmutableFlagCheck") PendingIntent cancelPendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, cancelIntent, 0);

        return new NotificationCompat.Builder(context, UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentTitle(context.getText(R.string.universal_offline_media_uploader_notification_paused_title))
                .setSmallIcon(android.R.drawable.ic_media_pause)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.universal_baseline_pause_24,
                        getString(R.string.universal_offline_media_resume_action),
                        playPendingIntent
                )
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                        getString(R.string.universal_offline_media_cancel_action),
                        cancelPendingIntent
                )
                .build();
    }

    /**
     * Has no actions, so the user can neither resume nor cancel from it until sendFile swaps in
     * the paused notification.
     */
    private Notification setupPausingNotification(Context context) {
        return new NotificationCompat.Builder(context, UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentTitle(context.getText(R.string.universal_offline_media_uploader_notification_pausing_title))
                .setSmallIcon(android.R.drawable.ic_media_pause)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * Each helper sends a start command that carries a single boolean extra. onStartCommand routes
     * it to the matching instance method without reading any upload extras.
     */
    public static void pauseServiceUpload(Context context) {
        Intent intent = new Intent(context, OfflineMediaService.class);
        intent.putExtra(EXTRA_SERVICE_PAUSED, true);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void resumeServiceUpload(Context context) {
        Intent intent = new Intent(context, OfflineMediaService.class);
        intent.putExtra(EXTRA_SERVICE_RESUME, true);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void cancelServiceUpload(Context context) {
        Intent intent = new Intent(context, OfflineMediaService.class);
        intent.putExtra(EXTRA_SERVICE_CANCEL, true);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Static accessors take the instance explicitly; the anonymous session callback uses them to
     * read and set the service's fields.
     */
    public static Handler getHandler(OfflineMediaService innerInstance) {
        return innerInstance.handler;
    }

    public static List getUriList(OfflineMediaService innerInstance) {
        // Returns uriList as stored, which is null before the start branch has run.
        return innerInstance.uriList;
    }

    public static void setFileNumber(OfflineMediaService innerInstance, int fileNumber) {
        innerInstance.fileNumber = fileNumber;
    }

    public static void setUrl(OfflineMediaService innerInstance, String url) {
        innerInstance.url = url;
    }

    public static void setIterator(OfflineMediaService innerInstance, Iterator iterator) {
        innerInstance.iterator = iterator;
    }

    public static void setId(OfflineMediaService innerInstance, String id) {
        innerInstance.id = id;
    }
}
