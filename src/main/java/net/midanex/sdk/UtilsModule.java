package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.util.EncodingParameters;
import net.midanex.sdk.util.OldLogger;

/**
 * Utility methods to configure media in a specific way.
 */
public class UtilsModule {

  /**
   * Native access goes through this interface so that a different implementation can be passed to
   * the constructor.
   */
  public interface Native {

    @NonNull
    Native JNI = new Native() {

      @Override
      public boolean setDeadPartyTimeout(final int timeout) {
        return Jni.nSetDeadPartyTimeout(timeout);
      }

      @Override
      public boolean setEncodingParameters(@NonNull final EncodingParameters.Audio
                                               audioEncodingParameters) {
        // The complexity is passed first and the bitrate second; the native call takes them by
        // position.
        return Jni.nSetAudioEncodingParameters(audioEncodingParameters.opusComplexity(),
            audioEncodingParameters.opusBitrate());
      }

      @Override
      public boolean setEncodingParameters(@NonNull final EncodingParameters.Video
                                               videoEncodingParameters) {
        // The native call takes an int here, so noise sensitivity is sent as 1 or 0.
        return Jni.nSetVideoEncodingParameters(videoEncodingParameters.vp8CpuUsage(),
            videoEncodingParameters.threads(),
            videoEncodingParameters.noiseSensitivity() ? 1 : 0);
      }
    };

    boolean setDeadPartyTimeout(int timeout);

    boolean setEncodingParameters(@NonNull EncodingParameters.Audio audioEncodingParameters);

    boolean setEncodingParameters(@NonNull EncodingParameters.Video videoEncodingParameters);
  }

  private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

  @NonNull
  private final Native nativeInterface;

  public UtilsModule(@NonNull final Native nativeInterface) {
    this.nativeInterface = nativeInterface;
  }

  /**
   * Sets the timeout after which a 'dead' party is dropped.
   * @param timeout the dead party timeout.
   */
  public void setDeadPartyTimeout(final int timeout) {
    log.d("setDeadPartyTimeout(timeout=%d)", timeout);
    // The timeout is forwarded unchanged, and the boolean from native code is dropped.
    nativeInterface.setDeadPartyTimeout(timeout);
  }

  /**
   * Sets the audio encoding parameters. The parameters are passed on without validation.
   * @param audioEncodingParameters Audio encoding parameters to set.
   */
  public void setEncodingParameters(@NonNull final EncodingParameters.Audio
                                              audioEncodingParameters) {
    log.d("setEncodingParameters(%s)", audioEncodingParameters);
    // The boolean from native code is dropped, so the caller cannot see whether the parameters
    // were applied.
    nativeInterface.setEncodingParameters(audioEncodingParameters);
  }

  /**
   * Sets the video encoding parameters. The parameters are passed on without validation.
   * @param videoEncodingParameters Video encoding parameters to set.
   */
  public void setEncodingParameters(@NonNull final EncodingParameters.Video
                                              videoEncodingParameters) {
    log.d("setEncodingParameters(%s)", videoEncodingParameters);
    // The boolean from native code is dropped, so the caller cannot see whether the parameters
    // were applied.
    nativeInterface.setEncodingParameters(videoEncodingParameters);
  }

}
