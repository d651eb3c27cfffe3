/*
 * Controls one call's video. start and stop send control requests through the call's native
 * control. The engine's answers come back in handleStartStop: outgoing changes start or stop the
 * bound producer. Incoming changes start or stop the frame fetcher, the conference consumers and
 * the one-to-one participant's consumer, and each change posts a VideoEvent. CameraSource finds
 * the device's front and back cameras once, when the class is first loaded. After teardown the
 * latch ignores new producers, requests and engine updates.
 */
package net.midanex.sdk;

import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.call.VideoProfileEvent;
import net.midanex.sdk.util.OldLogger;

/**
 * The call's video: asks the engine to start or stop sending, follows what the engine reports
 * as sent and received, and drives the bound producer and the participants' consumers.
 */
public class VideoModule {

    public enum Profile {
        /**
         * The position is the index handleProfile receives: 0 is QVGA, 1 VGA, 2 HD, 3 FULL_HD.
         */
        QVGA(320, 240), VGA(640, 480), HD(1280, 720), FULL_HD(1920, 1080);

        public final int width;
        public final int height;

        Profile(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A device camera: its id, facing and sensor orientation.
     */
    public static final class CameraSource implements Parcelable {

        /**
         * Found once, when the class is loaded; null when no camera faces that way or the camera
         * service throws.
         */
        @Nullable
        public static final CameraSource BACK = find(Camera.CameraInfo.CAMERA_FACING_BACK);
        @Nullable
        public static final CameraSource FRONT = find(Camera.CameraInfo.CAMERA_FACING_FRONT);

        public final int id;
        public final int facing;
        public final int orientation;

        public CameraSource(int id, int facing, int orientation) {
            this.id = id;
            this.facing = facing;
            this.orientation = orientation;
        }

        @Nullable
        private static CameraSource find(int facing) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                // The first camera with the wanted facing wins; with back cameras 0 and 2, BACK
                // has id 0.
                for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                    Camera.getCameraInfo(id, info);
                    if (info.facing == facing) return new CameraSource(id, info.facing, info.orientation);
                }
            } catch (RuntimeException e) {
                // no camera service
            }
            return null;
        }

        /**
         * @return the back camera, else the front one, else a back camera 0 for devices that list
         * none.
         */
        @NonNull
        public static CameraSource getFirstAvailable() {
            if (BACK != null) return BACK;
            if (FRONT != null) return FRONT;
            return new CameraSource(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        }

        public boolean isBack() {
            return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        public boolean isFront() {
            return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        @Override
        public boolean equals(Object o) {
            // Orientation is ignored, and hashCode uses only id and facing to match; for example,
            // id 1 with facing 1 hashes to 32.
            return o instanceof CameraSource && ((CameraSource) o).id == id && ((CameraSource) o).facing == facing;
        }

        @Override
        public int hashCode() {
            return id * 31 + facing;
        }

        @NonNull
        @Override
        public String toString() {
            return "CameraSource{id=" + id + ", facing=" + (isFront() ? "front" : "back") + ", orientation=" + orientation + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in createFromParcel, which is the
            // constructor's order: id, facing, orientation.
            dest.writeInt(id);
            dest.writeInt(facing);
            dest.writeInt(orientation);
        }

        public static final Creator<CameraSource> CREATOR = new Creator<CameraSource>() {
            @Override
            public CameraSource createFromParcel(Parcel in) {
                return new CameraSource(in.readInt(), in.readInt(), in.readInt());
            }

            @Override
            public CameraSource[] newArray(int size) {
                return new CameraSource[size];
            }
        };
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    @NonNull
    private final FrameFetcher frameFetcher;
    @Nullable
    private VideoProducer producer;
    private volatile boolean isSending;
    private volatile boolean isReceiving;
    private volatile boolean isTeardown;

    public VideoModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull FrameFetcher frameFetcher) {
        this.rtcc = rtcc;
        this.call = call;
        this.frameFetcher = frameFetcher;
    }

    @Nullable
    public VideoProducer producer() {
        return producer;
    }

    /**
     * Binds the producer to the video sink, in place of the previous one; it starts at once when
     * video is being sent.
     */
    public void producer(@Nullable VideoProducer producer) {
        // Blocked after teardown, and rebinding the same producer does nothing.
        if (isTeardown || producer == this.producer) return;
        releaseProducer();
        if (producer == null) return;
        this.producer = producer;
        producer.onBind(call, call.videoSink);
        if (isSending) producer.onStart();
    }

    public void releaseProducer() {
        VideoProducer producer = this.producer;
        if (producer == null) return;
        this.producer = null;
        // Unlike the screenshare module, this uses the producer's own started state, not the
        // sending flag.
        if (producer.isStarted()) producer.onStop();
        producer.onUnbind();
    }

    public void start() {
        log.d("video.start()");
        if (!isTeardown) call.nativeInterface.control(Call.Control.STARTVIDEO, call.id);
    }

    public void stop() {
        log.d("video.stop()");
        if (!isTeardown) call.nativeInterface.control(Call.Control.STOPVIDEO, call.id);
    }

    public boolean isSending() {
        return isSending;
    }

    public boolean isReceiving() {
        return isReceiving;
    }

    public void handleProfile(int param) {
        Profile[] profiles = Profile.values();
        // A value out of range, such as -1 or 4, falls back to
        // Call.Parameters.DEFAULT_VIDEO_PROFILE, and the event is still posted.
        Profile profile = param >= 0 && param < profiles.length ? profiles[param] : Call.Parameters.DEFAULT_VIDEO_PROFILE;
        rtcc.bus().post(new VideoProfileEvent(call, profile));
    }

    /**
     * Direction 0 is the outgoing video, 1 the incoming one.
     */
    public void handleStartStop(boolean start, int direction) {
        if (isTeardown) return;
        if (direction == 0) {
            if (isSending == start) return;
            isSending = start;
            VideoProducer producer = this.producer;
            if (producer != null) {
                if (start) producer.onStart();
                else producer.onStop();
            }
        } else {
            // A repeated report for the incoming side changes nothing and posts no event.
            if (isReceiving == start) return;
            isReceiving = start;
            if (start) frameFetcher.startVideo();
            else frameFetcher.stopVideo();
            // Conference members' consumers and the one-to-one participant's consumer follow the
            // same flag; the participant may be null.
            call.conferenceModule.updateConsumers(start);
            Participant participant = call.participant();
            if (participant != null) participant.updateConsumer(start);
        }
        rtcc.bus().post(new VideoEvent(call, isSending, isReceiving));
    }

    public void teardown() {
        releaseProducer();
        // The producer is released before the latch is set, because releaseProducer does not check
        // it; the flags are cleared without an event.
        isTeardown = true;
        isSending = false;
        isReceiving = false;
    }
}
