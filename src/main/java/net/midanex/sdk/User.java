/*
 * Models the local user as an abstract base with three concrete kinds: one holding a token, one
 * holding a uid plus suffix, and one holding a pin plus suffix. Callers get a typed builder from
 * internal, external or sixDigits, set options through its chained setters, and pass it to with.
 * That method validates the values, picks the subclass from the builder's runtime type and copies
 * the shared options across. Afterwards, onBind attaches an Rtcc, handleRegistration updates
 * status and posts events on its bus, and onUnbind detaches it and resets status.
 */
package net.midanex.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;

import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

/**
 * Represents the local user.
 */
public abstract class User {

  /**
   * Only handleRegistration and onUnbind change a user's Status; it starts as NOT_REGISTERED.
   */
  public enum Status {
    /**
     * The user is registered.
     */
    REGISTERED,
    /**
     * The user is not registered.
     */
    NOT_REGISTERED
  }

  /**
   * Indirection over the static Jni calls: the constructor accepts any implementation, but with
   * always passes JNI.
   */
  public interface Native {

    @NonNull
    Native JNI = new Native() {

      @Override
      public String getSid() {
        return Jni.nGetSid();
      }

      @Override
      public String getUid() {
        return Jni.nGetUid();
      }

      @Override
      public void setDisplayName(String displayName) {
        Jni.nSetDisplayName(displayName);
      }
    };

    String getSid();

    String getUid();

    void setDisplayName(String displayName);
  }

  /**
   * Shared by displayName(String) for its own logging and handed to Preconditions in
   * updateDisplayName.
   */
  public static final OldLogger log = OldLogger.get(OldLogger.Internal.USER);

  @NonNull
  private final Native nativeInterface;

  /**
   * Final and created empty here; with fills it through putAll, and extras() exposes this same
   * instance for in-place edits.
   */
  @NonNull
  private final Bundle extras = new Bundle();

  @NonNull
  private final String appid;

  @Nullable
  private final String hap;

  private String displayName;

  /**
   * This flag and the three fields below are written only by with from the builder and are read
   * back only through their getters.
   */
  private boolean usapTurnDisabled;

  private boolean localUdpDisabled;

  private boolean attendeeSslPlugin;

  private boolean advancedAnnotations;

  private String liveTranslationLanguage;

  /**
   * Set only through ip(String) and returned by ip(); nothing else in this class reads it.
   */
  @Nullable
  private String ip;

  /**
   * Null before onBind and again after onUnbind, so handleRegistration and updateDisplayName check
   * it before use.
   */
  @Nullable
  private Rtcc rtcc;

  @NonNull
  private Status status = Status.NOT_REGISTERED;

  /**
   * Stays 0 unless with copies a different value from the builder.
   */
  private int environment = 0;

  /**
   * Stores only the identity values. The remaining options are written straight into the private
   * fields by with, so a user constructed any other way keeps the defaults: false flags, null
   * strings, 0, empty extras and NOT_REGISTERED.
   */
  public User(@NonNull final Native nativeInterface,
       @NonNull final String appid,
       @Nullable final String hap) {
    this.nativeInterface = nativeInterface;
    this.appid = appid;
    this.hap = hap;
  }

  /**
   * Create a builder for an external user, identified by a uid and a suffix.
   * @param appid the application id.
   * @param uid the external user's uid.
   * @return a builder to add params to and eventually build upon.
   */
  @NonNull
  public static User.External.Builder external(@NonNull final String appid,
                                               @NonNull final String uid) {
    return new User.External.Builder(appid, uid);
  }

  @NonNull
  @SuppressLint("TrulyRandom")
  private static String generateRandomSuffix() {
    // The alphabet has 10 digits plus 26 lowercase and 26 uppercase letters, 62 characters in all,
    // so nextInt(62) yields indexes 0 to 61, always within the array.
    final char[] possibleCharacters =
        "0123456789azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN".toCharArray();
    // A fresh SecureRandom is made for each call; each of the 16 characters is drawn
    // independently, giving 62^16 possible suffixes.
    final SecureRandom rnd = new SecureRandom();
    final StringBuilder sb = new StringBuilder(16);
    for (int i = 0; i < 16; i++) {
      sb.append(possibleCharacters[rnd.nextInt(possibleCharacters.length)]);
    }
    return sb.toString();
  }

  /**
   * Create a builder for an internal user, identified by a token.
   * @param appid the application id.
   * @param token the user's token.
   * @return a builder to add params to and eventually build upon.
   */
  @NonNull
  public static User.Internal.Builder internal(@NonNull final String appid,
                                               @NonNull final String token) {
    return new User.Internal.Builder(appid, token);
  }

  /**
   * Create a builder for a six digits user, identified by a pin and a suffix.
   * @param appid the application id.
   * @param pin the six-digit pin.
   * @return a builder to add params to and eventually build upon.
   */
  @NonNull
  public static User.SixDigits.Builder sixDigits(@NonNull final String appid,
                                                 @NonNull final String pin) {
    return new User.SixDigits.Builder(appid, pin);
  }

  /**
   * Builds a user from the given builder.
   * <p>
   * All parameters from the builder, such as display name and extras, are copied to the built
   * user.
   * </p>
   * @param builder an internal, external or six digits builder.
   * @return a new user object.
   * @throws IllegalArgumentException if the builder is null, of an unknown type, or holds invalid
   *     values.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static <U extends User> U with(final Builder<U, ?> builder) throws IllegalArgumentException {
    // Checked first so that the later builder.appid() call cannot throw NullPointerException.
    if (builder == null) {
      throw new IllegalArgumentException("[user] must not be null");
    }

    // Checks run as appid, display name, then the type-specific value, and the first failure
    // throws, so a builder with both a bad appid and a bad token reports only the appid.
    final String appid = builder.appid();
    if (!Input.APP_ID.isValid(appid)) {
      throw new IllegalArgumentException(
          String.format("[appid] must be [%s] but is [%s]", Input.APP_ID, appid));
    }

    final String displayName = builder.displayName();
    if (!Input.DISPLAY_NAME.isValid(displayName)) {
      throw new IllegalArgumentException(
          String.format("[displayName] must be [%s] but is [%s]", Input.DISPLAY_NAME, displayName));
    }

    final String hap = builder.hap();

    final User user;

    // The instanceof chain picks the subclass; any other Builder subclass reaches the final else
    // and is rejected, while a subclass of one of these three builders matches its parent's
    // branch.
    if (builder instanceof User.Internal.Builder) {
      final User.Internal.Builder internal = (User.Internal.Builder) builder;
      final String token = internal.token();
      if (!Input.TOKEN.isValid(token)) {
        throw new IllegalArgumentException(
            String.format("[token] must be [%s] but is [%s]", Input.TOKEN, token));
      }
      user = new User.Internal(Native.JNI, appid, hap, token);
    }
    else if (builder instanceof User.External.Builder) {
      final User.External.Builder external = (User.External.Builder) builder;
      // In this branch only the suffix goes through an Input check; the uid is passed on as given.
      final String uid = external.uid();
      final String suffix = external.suffix();
      if (!Input.SUFFIX.isValid(suffix)) {
        throw new IllegalArgumentException(
            String.format("[suffix] must be [%s] but is [%s]", Input.SUFFIX, suffix));
      }
      user = new User.External(Native.JNI, appid, hap,uid , suffix);
    }
    else if (builder instanceof User.SixDigits.Builder) {
      final User.SixDigits.Builder sixDigits = (User.SixDigits.Builder) builder;
      // As in the external branch, only the suffix is checked here and the pin is passed on as
      // given.
      final String pin = sixDigits.pin();
      final String suffix = sixDigits.suffix();
      if (!Input.SUFFIX.isValid(suffix)) {
        throw new IllegalArgumentException(
            String.format("[suffix] must be [%s] but is [%s]", Input.SUFFIX, suffix));
      }
      user = new User.SixDigits(Native.JNI, appid, hap, pin, suffix);
    }
    else {
      throw new IllegalArgumentException(
          String.format("[%s] class is invalid for a user builder", builder.getClass().toString()));
    }

    // Written directly to the field rather than through displayName(String), so no native update
    // is attempted while the user is still unbound.
    user.displayName = builder.displayName();
    // Bundle.putAll copies the mappings, so later puts or removes on the builder's bundle do not
    // change the user's extras.
    user.extras.putAll(builder.extras());
    user.usapTurnDisabled = builder.usapTurnDisabled();
    user.localUdpDisabled = builder.localUdpDisabled();
    user.attendeeSslPlugin = builder.attendeeSslPlugin();
    user.advancedAnnotations = builder.advancedAnnotations();
    user.liveTranslationLanguage = builder.liveTranslationLanguage();
    user.environment = builder.environment();
    // The cast matches because each branch builds the subclass paired with its builder; for
    // example, Internal.Builder extends Builder<Internal, ...>, so U is Internal and the Internal
    // branch runs.
    return (U) user;
  }

  public boolean advancedAnnotations() {
    return advancedAnnotations;
  }

  @NonNull
  public String appid() {
    return appid;
  }

  public boolean attendeeSslPlugin() {
    return attendeeSslPlugin;
  }

  /**
   * @return display name.
   */
  @Nullable
  public String displayName() {
    return displayName;
  }

  public int environment() {
    return environment;
  }

  /**
   * Optional parameters and metadata.
   * @return extras.
   */
  @NonNull
  public Bundle extras() {
    return extras;
  }

  /**
   * Code 0 maps to NOT_REGISTERED and codes 1 and 2 map to REGISTERED. Any other code leaves
   * status unchanged but still posts. Example: with status REGISTERED, a call with (3, 7) posts
   * RegistrationEvent(REGISTERED, 7).
   */
  public void handleRegistration(final int registrationStatus, final int reason) {
    switch (registrationStatus) {
      case 0: {
        status = Status.NOT_REGISTERED;
        break;
      }
      case 1:
      case 2: {
        status = Status.REGISTERED;
        break;
      }
    }

    // The event is posted only while bound; with no Rtcc, only the status field changes.
    if (rtcc != null) {
      rtcc.bus.post(new RegistrationEvent(status, reason));
    }
  }

  @Nullable
  public String hap() {
    return hap;
  }

  @Nullable
  public String ip() {
    return ip;
  }

  /**
   * Language used for live translation.
   */
  public String liveTranslationLanguage() {
    return liveTranslationLanguage;
  }

  public boolean localUdpDisabled() {
    return localUdpDisabled;
  }

  @Override
  public abstract String toString();

  /**
   * Replaces any previously bound Rtcc and leaves status as it was.
   */
  public void onBind(@NonNull final Rtcc rtcc) {
    this.rtcc = rtcc;
  }

  public void onUnbind() {
    // Clearing rtcc and resetting status means a later bind starts from NOT_REGISTERED; no
    // RegistrationEvent is posted for this change.
    rtcc = null;
    status = Status.NOT_REGISTERED;
  }

  @Nullable
  public Rtcc rtcc() {
    return rtcc;
  }

  /**
   * @return the session id.
   */
  @Nullable
  public String sid() {
    // Read from the native side on every call, never cached in this object.
    return nativeInterface.getSid();
  }

  @NonNull
  public Status status() {
    return status;
  }

  /**
   * @return the local user's uid.
   */
  @Nullable
  public String uidLocal() {
    return nativeInterface.getUid();
  }

  /**
   * Sends the stored name only when an Rtcc is bound and its status is CONNECTED; otherwise it
   * returns early after Preconditions has handled the logging.
   */
  public void updateDisplayName() {
    if (!Preconditions.enforceRtcc(log, rtcc)) {
      return;
    }

    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return;
    }

    // A null display name is sent as an empty string.
    nativeInterface.setDisplayName(displayName != null ? displayName : "");
  }


  public boolean usapTurnDisabled() {
    return usapTurnDisabled;
  }

  /**
   * Sets the display name, ignoring invalid values.
   * @param displayName the new display name.
   */
  public void displayName(final String displayName) {
    // An invalid name is logged and dropped, keeping the previous one. A valid name is stored
    // before the push, so it is kept even when not connected and a later updateDisplayName sends
    // it.
    log.d("displayName(%s)", displayName);
    if (!Input.DISPLAY_NAME.isValid(displayName)) {
      log.e("[displayName] must be [%s] but is [%s]", Input.DISPLAY_NAME, displayName);
      return;
    }
    this.displayName = displayName;
    updateDisplayName();
  }


  public void ip(@Nullable String ip) {
    this.ip = ip;
  }

  /**
   * Generate a randomized alphanumeric value for a new user.
   */
  public static String randomSuffix() {
    // Builders of the external and six-digit kinds call this from their suffix field initializers,
    // so each such builder starts with its own random suffix.
    return generateRandomSuffix();
  }

  /**
   * The self-referencing B parameter lets the chained setters declared here return the concrete
   * builder, so calls like sixDigits(a, p).displayName(n).suffix(s) keep access to subclass-only
   * setters. The unchecked casts of this to B hold because all three subclasses pass themselves as
   * B.
   */
  public static abstract class Builder<U extends User, B extends User.Builder<U, B>> {

    public final String appid;

    /**
     * Callers fill this through extras(); with copies its mappings into the user.
     */
    public final Bundle extras = new Bundle();

    public boolean advancedAnnotations;

    public boolean attendeeSslPlugin;

    public String displayName;

    public String hap;

    public boolean localUdpDisabled;

    public String liveTranslationLanguage;

    /**
     * Defaults to 0, the same as the user's own default.
     */
    public int environment;

    public boolean usapTurnDisabled;

    public Builder(final String appid) {
      this.appid = appid;
    }

    public boolean advancedAnnotations() {
      return advancedAnnotations;
    }

    @NonNull
    public final String appid() {
      return appid;
    }

    public boolean attendeeSslPlugin() {
      return attendeeSslPlugin;
    }

    /**
     * @return display name.
     */
    @Nullable
    public final String displayName() {
      return displayName;
    }

    public int environment() {
      return environment;
    }

    /**
     * Optional parameters and metadata.
     * @return extras.
     */
    @NonNull
    public final Bundle extras() {
      return extras;
    }

    @Nullable
    public final String hap() {
      return hap;
    }

    /**
     * Language used for live translation.
     */
    public String liveTranslationLanguage() {
      return liveTranslationLanguage;
    }

    public boolean localUdpDisabled() {
      return localUdpDisabled;
    }

    public final B rtccAdvancedAnnotations(final boolean advancedAnnotations) {
      this.advancedAnnotations = advancedAnnotations;
      return (B) this;
    }

    public final B rtccAttendeeSslPlugin(final boolean attendeeSslPlugin) {
      this.attendeeSslPlugin = attendeeSslPlugin;
      return (B) this;
    }

    public final B rtccEnvironment(final int environment) {
      this.environment = environment;
      return (B) this;
    }

    public final B rtccLocalUdpDisabled(final boolean localUdpDisabled) {
      this.localUdpDisabled = localUdpDisabled;
      return (B) this;
    }

    public final B rtccUsapTurnDisabled(final boolean usapTurnDisabled) {
      this.usapTurnDisabled = usapTurnDisabled;
      return (B) this;
    }

    /**
     * Shows only appid, display name and extras; each concrete builder overrides this with its
     * identity values added.
     */
    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("Builder{");
      sb.append("appid='").append(appid).append('\'');
      sb.append(", displayName='").append(displayName).append('\'');
      sb.append(", extras=").append(extras);
      sb.append('}');
      return sb.toString();
    }

    public boolean usapTurnDisabled() {
      return usapTurnDisabled;
    }

    /**
     * Sets the display name.
     * @param displayName the display name.
     */
    @NonNull
    public final B displayName(@Nullable final String displayName) {
      this.displayName = displayName;
      return (B) this;
    }

    @NonNull
    public final B hap(@Nullable final String hap) {
      this.hap = hap;
      return (B) this;
    }

    /**
     * Sets the language used for live translation.
     * @param language language of translation.
     */
    @NonNull
    public final B liveTranslationLanguage(final String language) {
      this.liveTranslationLanguage = language;
      return (B) this;
    }
  }

  /**
   * A user identified by a uid and a suffix.
   */
  public static class External extends User {

    private final String uid;

    private final String suffix;

    /**
     * Arguments come in the order hap, uid, suffix; with passes them in that order.
     */
    public External(@NonNull final Native nativeInterface, @NonNull final String appid,
             @Nullable final String hap,final String uid,final String suffix) {
      super(nativeInterface, appid, hap);
      this.suffix = suffix;
      this.uid = uid;
    }

    public String suffix() {
      return suffix;
    }

    @Override
    public String toString() {
      // Lists only uid and suffix, not appid or the shared options.
      final StringBuilder sb = new StringBuilder("External{");
      sb.append("uid='").append(uid).append('\'');
      sb.append(", suffix='").append(suffix).append('\'');
      sb.append('}');
      return sb.toString();
    }

    public String uid() {
      return uid;
    }

    public static class Builder extends User.Builder<User.External, User.External.Builder> {

      public final String uid;

      /**
       * Generated once per builder instance. Replacing it via suffix(String) skips no check,
       * because with still validates it against Input.SUFFIX.
       */
      public String suffix = User.randomSuffix();

      public Builder(final String appid, final String uid) {
        super(appid);
        this.uid = uid;
      }

      public final String suffix() {
        return suffix;
      }

      @Override
      public String toString() {
        final StringBuilder sb = new StringBuilder("Builder-External{");
        sb.append("appid='").append(appid).append('\'');
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", suffix='").append(suffix).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", extras=").append(extras);
        sb.append('}');
        return sb.toString();
      }

      public final String uid() {
        return uid;
      }

      /**
       * Returns the concrete builder type, so it can come before or after the inherited setters in
       * a chain.
       */
      public final User.External.Builder suffix(final String suffix) {
        this.suffix = suffix;
        return this;
      }
    }
  }

  /**
   * A user identified by a token.
   */
  public static class Internal extends User {

    private final String token;

    public Internal(@NonNull final Native nativeInterface, @NonNull final String appid,
             @Nullable final String hap,final String token) {
      super(nativeInterface, appid, hap);
      this.token = token;
    }

    /**
     * Lists only the token, not appid or the shared options.
     */
    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("Internal{");
      sb.append("token='").append(token).append('\'');
      sb.append('}');
      return sb.toString();
    }

    public String token() {
      return token;
    }

    /**
     * Unlike the other two builders, this one has no suffix; identity comes from the token alone.
     */
    public static class Builder extends User.Builder<User.Internal, User.Internal.Builder> {

      public final String token;

      public Builder(final String appid, final String token) {
        super(appid);
        this.token = token;
      }

      @Override
      public String toString() {
        final StringBuilder sb = new StringBuilder("Builder-Internal{");
        sb.append("appid='").append(appid).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", extras=").append(extras);
        sb.append('}');
        return sb.toString();
      }

      public final String token() {
        return token;
      }
    }
  }

  /**
   * A user identified by a six-digit pin and a suffix.
   */
  public static class SixDigits extends User {

    private final String pin;

    private final String suffix;

    /**
     * Arguments come in the order hap, pin, suffix, matching the call in with.
     */
    public SixDigits(@NonNull final Native nativeInterface, @NonNull final String appid,
              @Nullable final String hap,final String pin,final String suffix) {
      super(nativeInterface, appid, hap);
      this.pin = pin;
      this.suffix = suffix;
    }

    public String pin() {
      return pin;
    }

    public String suffix() {
      return suffix;
    }

    @Override
    public String toString() {
      // Lists only pin and suffix, not appid or the shared options.
      final StringBuilder sb = new StringBuilder("SixDigits{");
      sb.append("pin='").append(pin).append('\'');
      sb.append(", suffix='").append(suffix).append('\'');
      sb.append('}');
      return sb.toString();
    }

    public static class Builder extends User.Builder<User.SixDigits, User.SixDigits.Builder> {

      public final String pin;

      /**
       * Like the external builder, this starts with its own random suffix, which with validates
       * against Input.SUFFIX.
       */
      public String suffix = User.randomSuffix();

      public Builder(final String appid, final String pin) {
        super(appid);
        this.pin = pin;
      }

      public final String pin() {
        return pin;
      }

      public final String suffix() {
        return suffix;
      }

      @Override
      public String toString() {
        final StringBuilder sb = new StringBuilder("Builder-SixDigits{");
        sb.append("appid='").append(appid).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", suffix='").append(suffix).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", extras=").append(extras);
        sb.append('}');
        return sb.toString();
      }

      /**
       * Overrides the generated suffix; passing null or an invalid value makes with throw only if
       * Input.SUFFIX rejects it.
       */
      public final User.SixDigits.Builder suffix(final String suffix) {
        this.suffix = suffix;
        return this;
      }
    }
  }
}
