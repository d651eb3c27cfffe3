/*
 * Immutable holders of audio settings (Opus complexity and bitrate) and video settings (VP8 CPU
 * usage, thread count, noise sensitivity). Values are stored exactly as given, and each toString
 * names every field with its value.
 */
package net.midanex.sdk.util;

import androidx.annotation.NonNull;

/**
 * Media encoder settings handed to the engine through UtilsModule.
 */
public final class EncodingParameters {

    /**
     * Private; the outer class only groups Audio and Video.
     */
    private EncodingParameters() {
    }

    public static final class Audio {
        private final int opusComplexity;
        private final int opusBitrate;

        /**
         * No value is checked, so zero or negative numbers pass through unchanged to whatever
         * reads them.
         */
        public Audio(int opusComplexity, int opusBitrate) {
            this.opusComplexity = opusComplexity;
            this.opusBitrate = opusBitrate;
        }

        public int opusComplexity() {
            return opusComplexity;
        }

        public int opusBitrate() {
            return opusBitrate;
        }

        @NonNull
        @Override
        public String toString() {
            return "Audio{opusComplexity=" + opusComplexity + ", opusBitrate=" + opusBitrate + '}';
        }
    }

    public static final class Video {
        private final int vp8CpuUsage;
        private final int threads;
        private final boolean noiseSensitivity;

        /**
         * As with Audio, no value is checked; zero or negative threads or CPU usage are kept as
         * given.
         */
        public Video(int vp8CpuUsage, int threads, boolean noiseSensitivity) {
            this.vp8CpuUsage = vp8CpuUsage;
            this.threads = threads;
            this.noiseSensitivity = noiseSensitivity;
        }

        public int vp8CpuUsage() {
            return vp8CpuUsage;
        }

        public int threads() {
            return threads;
        }

        public boolean noiseSensitivity() {
            return noiseSensitivity;
        }

        @NonNull
        @Override
        public String toString() {
            return "Video{vp8CpuUsage=" + vp8CpuUsage + ", threads=" + threads + ", noiseSensitivity=" + noiseSensitivity + '}';
        }
    }
}
