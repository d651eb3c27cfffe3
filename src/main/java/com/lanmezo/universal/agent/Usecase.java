/*
 * Represents a use case (JSON:API type "usecases"), either read from JSON through the Moshi field
 * annotations or built from a session Reference by from(), which also pushes connection and
 * display settings into a Config as a side effect. Settings per participant live in three holders
 * under Attributes: Agent, Guest and the Attendee inside Multiparty. Accessors such as user,
 * videoOutWhilePicture, isUsbCameraAllowed and getSurvey pick the holder from Config.role().
 * Button bars hold buttons with positions, and buttons(role) turns them into an ordered CallButton
 * array cached per role. updateRole later overwrites media settings on the holders that already
 * exist, so it must follow from() or deserialization.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;
import com.lanmezo.session.ReferenceUpdate;
import com.lanmezo.universal.api.FallbackEnumField;
import com.lanmezo.universal.api.FallbackOnNull;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.api.Transient;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.ToJson;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Usecase implements JsonApi.Included {
    /**
     * Returned by type() and used as the fixed value of the serialized "type" field, so every
     * instance reports the same resource type.
     */
    public static final String TYPE = "usecases";

    /**
     * Zero-length array given to List.toArray in buttons() so the result is typed CallButton[]; an
     * empty list returns this same shared array, and a non-empty one gets a new array.
     */
    private final static CallButton[] EMPTY_BAR = new CallButton[0];

    @Json(name = "id")
    public final String id;

    @Json(name = "type")
    private final String type = TYPE;

    @Json(name = "attributes")
    public Attributes attributes;

    /**
     * Set only by from() in this code; localUdp, partner, usapTurn and sslPlugin each read it and
     * fall back to false or null when it is null.
     */
    @Nullable
    public Reference.Customization customizations;

    @Nullable
    public Reference.UseCase.LiveTranslation liveTranslation = null;

    @Nullable
    public Reference.UseCase.PropositionTemplate propositionTemplate;

    /**
     * Copied from reference.useCase.advancedAnnotations by from(); it stays false for instances
     * read from JSON.
     */
    public boolean useAdvancedAnnotations;

    /**
     * Copied as-is from the Reference by from() along with locationId and languageId, so each may
     * be null when the reference carries none.
     */
    @Nullable
    public Integer productId;

    @Nullable
    public Integer locationId;

    @Nullable
    public Integer languageId;

    /**
     * Only the id is set here; attributes stays null until from() or deserialization fills it, and
     * most accessors dereference attributes directly.
     */
    public Usecase(@NonNull String id) {
        this.id = id;
    }

    /**
     * Gives buttons positions starting at 1 in array order: [A, B] becomes A at 1 and B at 2. A
     * null array yields a bar with only its role set and null buttons, which parseBar later treats
     * as an empty list.
     */
    private static Bar createBar(final CallButton[] buttons, final Bar.Role role) {
        final Bar bar = new Bar();

        bar.role = role;

        if (buttons == null) {
            return bar;
        }

        bar.buttons = new Bar.Button[buttons.length];

        for (int i = 0; i < bar.buttons.length; i++) {
            bar.buttons[i] = new Bar.Button(buttons[i].key, i + 1);
        }

        return bar;
    }

    /**
     * Builds a use case from a session Reference and, as side effects, writes ACD, provider,
     * display-name and reference settings into the given Config. The use case id is the string
     * form of reference.useCase.id. The hash value, read back by hash(), is the reference's own
     * id.
     */
    public static Usecase from(final Reference reference, final Config config) {
        final Attributes attributes = new Attributes();
        final Usecase usecase = new Usecase(String.valueOf(reference.useCase.id));

        usecase.attributes = attributes;
        usecase.attributes.hashValue = reference.id;

        // These Config writes happen on every call, so building two use cases from different
        // references into one Config leaves the last reference's values.
        config.acdMask(reference.acdMask);
        config.acdValue(reference.acdValue);

        final Reference.Provider provider = reference.provider;

        config.appId(provider.appId);
        config.hap(provider.path);
        config.reportChatContent(provider.reportChatContent);
        config.deadPartyTimeout(provider.deadPartyTimeout);

        usecase.productId = reference.productId;
        usecase.locationId = reference.locationId;
        usecase.languageId = reference.languageId;

        // Use cases built from a Reference always report isMobile() false, whatever the reference
        // holds.
        usecase.attributes.mobile = false;

        usecase.propositionTemplate = reference.useCase.propositionTemplate;

        attributes.ocrCollimatorRatio = reference.useCase.ocrRatio;
        attributes.ocrSafeArea = reference.useCase.ocrSafeArea;

        attributes.name = reference.useCase.name;

        usecase.useAdvancedAnnotations = reference.useCase.advancedAnnotations;

        // The modes are compared by identity with their singleton INSTANCE objects. Acd maps to
        // ACD, Code maps to CODE, and any other mode, null included, maps to DIRECT.
        if (reference.useCase.mode == Reference.CallDistribution.Acd.INSTANCE) {
            attributes.callDistribution = Usecase.CallDistribution.ACD;
        } else if (reference.useCase.mode == Reference.CallDistribution.Code.INSTANCE) {
            attributes.callDistribution = Usecase.CallDistribution.CODE;
        } else {
            attributes.callDistribution = Usecase.CallDistribution.DIRECT;
        }

        // All holders are created before the role branch so that agent(), guest() and the attendee
        // lookup in user() find objects whatever the role. setAttendee also writes into the guest
        // created here.
        attributes.agent = new Agent();
        attributes.guest = new Guest();

        attributes.multiparty = new Multiparty();
        attributes.multiparty.attendee = new Attendee();

        // Guest replaces the guest holder and Attendee replaces the multiparty and attendee
        // holders. Any other role keeps the empty defaults created above.
        if (reference.useCase.userRole == Reference.UserRole.Guest.INSTANCE) {
            setGuest(attributes, reference);
        } else if (reference.useCase.userRole == Reference.UserRole.Attendee.INSTANCE) {
            setAttendee(attributes, reference);
        }

        final CallButton[] localMobileButtons = CallButton.valuesOf(reference.useCase.buttonsLocal);
        final CallButton[] attendeeButtons = CallButton.valuesOf(reference.useCase.buttonsLocal);

        // The MOBILE bar comes first and the ATTENDEE bar second; parseBars returns the first bar
        // whose role matches. No LOCAL bar is built here, so buttons(LOCAL) on such an instance
        // holds at most the messages button.
        attributes.bars = new Bar[]{createBar(localMobileButtons, Bar.Role.MOBILE), createBar(attendeeButtons, Bar.Role.ATTENDEE)};

        usecase.customizations = reference.customization;
        usecase.liveTranslation = reference.useCase.liveTranslation;

        // Display and consent settings go only into the Config and are not stored on the use case.
        config.displayNameMode(reference.useCase.displayNameMode);
        config.displayName(reference.useCase.displayName);
        config.ignoreConsent(reference.useCase.ignoreConsent);
        config.reference(reference.useCase.reference);
        config.caseReportId(reference.useCase.caseReportId);

        return usecase;
    }

    @NonNull
    private List<CallButton> parseBar(@NonNull Bar bar) {
        if (bar.buttons == null) {
            return new ArrayList<CallButton>();
        }

        final List<Bar.Button> buttons = Arrays.asList(bar.buttons);
        // Arrays.asList is a view over bar.buttons, so this sort reorders the bar's own array.
        // Collections.sort is stable, so buttons with equal positions, such as several built with
        // position 0, keep their array order.
        Collections.sort(buttons);

        final List<CallButton> out = new ArrayList<CallButton>(buttons.size());

        for (Bar.Button button : buttons) {
            out.add(CallButton.parse(button.role));
        }

        return out;
    }

    @NonNull
    private List<CallButton> parseBars(@NonNull Bar.Role role) {
        final Bar[] bars = bars();

        if (bars == null || bars.length == 0) {
            return Collections.emptyList();
        }

        for (Bar bar : bars) {
            if (bar == null) {
                continue;
            }

            if (bar.role == role) {
                return parseBar(bar);
            }
        }

        return Collections.emptyList();
    }

    /**
     * Replaces the multiparty and attendee holders with fresh ones, then fills the attendee's
     * video and mute settings.
     */
    private static void setAttendee(Attributes attributes, Reference reference) {
        Multiparty multiparty = attributes.multiparty = new Multiparty();
        Attendee attendee = multiparty.attendee = new Attendee();

        attendee.videoProfile = toVideoProfile(reference.useCase.videoProfile);
        attendee.videoCapture = toVideoCapture(reference.useCase.videoOut);
        attendee.camera = reference.useCase.videoOutStartup;
        attendee.muted = reference.useCase.mute;

        // Consent and visibility go on the guest holder even for the attendee role, so from() must
        // create the guest before calling this method.
        attributes.guest.consent = reference.useCase.guestConsent;
        attributes.guest.alwaysVisible = reference.useCase.alwaysVisible;
    }

    /**
     * Replaces the guest holder with a fresh one filled from the reference, including a new Chat
     * and the consent that updateGuest never changes.
     */
    private static void setGuest(Attributes attributes, Reference reference) {
        Guest guest = attributes.guest = new Guest();

        guest.consent = reference.useCase.guestConsent;
        guest.videoProfile = toVideoProfile(reference.useCase.videoProfile);
        guest.videoCapture = toVideoCapture(reference.useCase.videoOut);
        guest.camera = reference.useCase.videoOutStartup;
        guest.pointer = reference.useCase.videoPointerOut;
        guest.muted = reference.useCase.mute;
        guest.chat = new Chat();
        guest.chat.messageOverlayTimeout = reference.useCase.chatMessageOverlayTimeout;
        guest.chat.quickbar = reference.useCase.chatQuickActions;
        guest.allowUsbCamera = reference.useCase.allowUsbCamera;
        guest.alwaysVisible = reference.useCase.alwaysVisible;

        // The survey is converted only when present; otherwise the new guest keeps a null survey,
        // and getSurvey then yields null for guest roles.
        if (reference.useCase.survey != null) {
            guest.survey = Survey.backport(reference.useCase.survey);
        }

        guest.guestVideoWhileTakePicture = reference.useCase.videoOutWhilePicture;
    }

    /**
     * Front maps to FRONT and Back maps to REAR; null or any other side maps to null, because
     * instanceof is false for null.
     */
    private static VideoCapture toVideoCapture(@Nullable Reference.CameraSide side) {
        if (side instanceof Reference.CameraSide.Front) {
            return VideoCapture.FRONT;
        }

        if (side instanceof Reference.CameraSide.Back) {
            return VideoCapture.REAR;
        }

        return null;
    }

    /**
     * Sd maps to SD and Md maps to MD; null or any other profile gives null.
     */
    private static VideoProfile toVideoProfile(@Nullable Reference.VideoProfile videoProfile) {
        if (videoProfile instanceof Reference.VideoProfile.Sd) {
            return VideoProfile.SD;
        }

        if (videoProfile instanceof Reference.VideoProfile.Md) {
            return VideoProfile.MD;
        }

        return null;
    }

    /**
     * Unlike setAttendee, this changes the existing attendee in place, so attributes.multiparty
     * and its attendee must already be non-null. Consent is left unchanged.
     */
    private static void updateAttendee(Attributes attributes, ReferenceUpdate reference) {
        User attendee = attributes.multiparty.attendee;

        attendee.videoProfile = Usecase.toVideoProfile(reference.useCase.videoProfile);
        attendee.videoCapture = toVideoCapture(reference.useCase.videoOut);
        attendee.camera = reference.useCase.videoOutStartup;
        attendee.muted = reference.useCase.mute;
        attributes.guest.alwaysVisible = reference.useCase.alwaysVisible;
    }

    /**
     * Changes the existing guest in place, so attributes.guest must be non-null. Consent and
     * survey keep their earlier values, while the chat settings always get a new Chat.
     */
    private static void updateGuest(Attributes attributes, ReferenceUpdate reference) {
        Guest guest = attributes.guest;

        guest.videoProfile = Usecase.toVideoProfile(reference.useCase.videoProfile);
        guest.videoCapture = toVideoCapture(reference.useCase.videoOut);
        guest.camera = reference.useCase.videoOutStartup;
        guest.pointer = reference.useCase.videoPointerOut;
        guest.muted = reference.useCase.mute;
        guest.chat = new Chat();
        guest.chat.messageOverlayTimeout = reference.useCase.chatMessageOverlayTimeout;
        guest.chat.quickbar = reference.useCase.chatQuickBar;
        guest.allowUsbCamera = reference.useCase.allowUsbCamera;
        guest.alwaysVisible = reference.useCase.alwaysVisible;
        guest.guestVideoWhileTakePicture = reference.useCase.videoOutWhilePicture;
    }

    @Nullable
    public ActiveSpeaker activeSpeaker() {
        return attributes.activeSpeaker;
    }

    public Agent agent() {
        return attributes.agent;
    }

    public Guest guest() {
        return attributes.guest;
    }

    public Bar[] bars() {
        return attributes.bars;
    }

    /**
     * Cache of button arrays per role, filled by buttons(). Entries are never cleared, so later
     * changes to attributes.bars or agent chat do not show up in arrays already cached.
     */
    @Transient
    private Map<Bar.Role, CallButton[]> bars = new HashMap<>();

    /**
     * Builds and caches the button array for a role. Repeated calls return the same array
     * instance, so callers must not modify it.
     */
    @Nullable
    public CallButton[] buttons(@NonNull Bar.Role role) {
        // The cache is created again when it is null, for example when an instance was built
        // without running field initializers.
        if (bars == null) {
            bars = new HashMap<>();
        }

        // containsKey rather than a null check on get, so a cached empty array is returned
        // directly.
        if (bars.containsKey(role)) {
            return bars.get(role);
        }

        // Copied so the messages button can be prepended to an empty result
        final List<CallButton> list = new ArrayList<>(parseBars(role));

        // For the LOCAL bar with agent chat enabled, MESSAGES goes first. A parsed [X, Y] becomes
        // [MESSAGES, X, Y], and an empty result becomes [MESSAGES]. This reads attributes.agent,
        // which must be non-null for the LOCAL role.
        if (role == Bar.Role.LOCAL && attributes.agent.chatAsBoolean) {
            list.add(0, CallButton.MESSAGES);
        }

        final CallButton[] buttons = list.toArray(EMPTY_BAR);
        bars.put(role, buttons);

        return buttons;
    }

    /**
     * Recording settings read from the "recording" JSON object. The constructor is private, so
     * instances here come only from deserialization.
     */
    public static class Recording {
        public enum Media {
            @Json(name = "audio_only")
            AUDIO,
            @Json(name = "audio_video")
            AUDIO_AND_VIDEO
        }

        @Json(name = "name")
        public final String name;

        @Json(name = "autostart")
        public final boolean autoStart;

        @Json(name = "media")
        public final Media media;

        private Recording(final String name, final boolean autoStart, final Media media) {
            this.name = name;
            this.autoStart = autoStart;
            this.media = media;
        }

        public boolean autoStart() {
            return autoStart;
        }

        public Media media() {
            return media;
        }
    }

    public enum DefaultMode {
        @Json(name = "code")
        CODE,
        @Json(name = "appointment")
        APPOINTMENT,
    }

    public enum DefaultMedia {
        @Json(name = "code")
        CODE,
        @Json(name = "sms")
        SMS,
        @Json(name = "email")
        EMAIL,
        @Json(name = "url")
        URL,
    }

    public enum PickupMode {
        @Json(name = "auto")
        AUTO,
        @Json(name = "confirm")
        CONFIRM,
    }

    /**
     * Agent-side settings. In this JSON "chat" is a plain boolean, while for Guest it is an
     * object.
     */
    public static class Agent extends User {
        @Json(name = "pickup-mode")
        public PickupMode pickupMode;

        @Json(name = "chat")
        public boolean chatAsBoolean;

        @Transient
        @Json(name = "_chat")
        @Nullable
        private Chat chat;

        /**
         * Returns null when chat is off. Otherwise it creates, on first call, a default Chat with
         * quickbar on and a 10-unit message overlay timeout, and returns that same instance on
         * later calls.
         */
        @Override
        @Nullable
        public Chat chat() {
            if (!chatAsBoolean) {
                return null;
            }

            if (chat == null) {
                chat = new Chat();
                chat.quickbar = true;
                chat.messageOverlayTimeout = 10;
            }

            return chat;
        }

        @Json(name = "guest-take-picture-menu")
        public boolean guestTakePictureMenu;
    }

    /**
     * Attendees never get a chat configuration; chat() always returns null.
     */
    public static class Attendee extends User {
        @Override
        @Nullable
        public Chat chat() {
            return null;
        }
    }

    public static class Guest extends User {
        public boolean guestVideoWhileTakePicture;

        public boolean alwaysVisible;

        @Json(name = "chat")
        public Chat chat;

        @Override
        @Nullable
        public Chat chat() {
            return chat;
        }

        /**
         * Defaults to true, and neither setGuest nor updateGuest can clear it without the
         * reference's flag. isUsbCameraAllowed reads it only for the GUEST role.
         */
        @Transient
        public boolean allowUsbCamera = true;
    }

    /**
     * Media settings common to all roles. Each subclass decides how chat() is produced.
     */
    abstract public static class User {
        @Json(name = "camera")
        public boolean camera;

        @Json(name = "video-capture")
        @FallbackEnumField("")
        public VideoCapture videoCapture;

        @Json(name = "video-profile")
        @FallbackEnumField("")
        public VideoProfile videoProfile;

        @Json(name = "muted")
        public boolean muted;

        @Json(name = "pointer")
        public boolean pointer;

        @Json(name = "survey")
        public Survey survey;

        @Nullable
        public abstract Chat chat();

        /**
         * Filled only from a Reference by setGuest or setAttendee, and both write it on the guest
         * holder.
         */
        @Transient
        public Reference.UseCase.Consent consent;

        public Survey survey() {
            return survey;
        }
    }

    public static class Bar {
        public enum Role {
            @Json(name = "guest")
            GUEST,
            @Json(name = "mobile")
            MOBILE,
            @Json(name = "local")
            LOCAL,
            @Json(name = "remote")
            REMOTE,
            @Json(name = "attendee")
            ATTENDEE,
        }

        /**
         * A button entry inside a bar. Buttons sort in ascending position, and role is the raw
         * string that CallButton.parse maps to a button.
         */
        public static class Button implements Comparable<Button> {
            @Json(name = "role")
            public final String role;

            @FallbackOnNull
            @Json(name = "position")
            public final int position;

            public Button(String role, int position) {
                this.role = role;
                this.position = position;
            }

            public Button(String role) {
                this.role = role;
                this.position = 0;
            }

            /**
             * Ordering uses only position, so two buttons with different roles but the same
             * position compare as equal.
             */
            @Override
            public int compareTo(@NonNull Button button) {
                return intCompare(position, button.position);
            }

            /**
             * Plain three-way comparison: (1, 2) gives -1, (2, 2) gives 0 and (3, 2) gives 1.
             * Comparing directly avoids the overflow that subtracting could cause.
             */
            private static int intCompare(int a, int b) {
                return ((a < b) ? -1 : ((a == b) ? 0 : 1));
            }
        }

        @Json(name = "buttons")
        public Button[] buttons;

        @Json(name = "always-visible")
        public Boolean alwaysvisible;

        @Json(name = "role")
        public Role role;
    }

    public static class Chat {
        @Json(name = "quickbar")
        public boolean quickbar;

        @Json(name = "message-overlay-timeout")
        public int messageOverlayTimeout;

        public int messageOverlayTimeout() {
            return messageOverlayTimeout;
        }

        public boolean quickbar() {
            return quickbar;
        }
    }

    /**
     * Survey settings as stored in this model. with() turns them into the internal Survey model
     * used elsewhere.
     */
    public static class Survey {
        public enum Mode {
            @Json(name = "manual")
            MANUAL,
            @Json(name = "auto")
            AUTO,
            @Json(name = "none")
            NONE
        }

        @Json(name = "mode")
        @FallbackEnumField("NONE")
        public Mode mode;

        @Json(name = "button-label")
        public String button;

        @Json(name = "popup-label")
        public String title;

        @Json(name = "url")
        public String url;

        /**
         * A null survey or a null mode gives null. MANUAL keeps title, button label and url, AUTO
         * keeps only the url, and NONE gives null.
         */
        @Nullable
        public static com.lanmezo.universal.internal.model.Survey with(Survey survey) {
            if (survey == null) {
                return null;
            }

            final Mode mode = survey.mode();

            if (mode == null) {
                return null;
            }

            switch (mode) {
                case MANUAL:
                    return new com.lanmezo.universal.internal.model.Survey(
                            survey.title(), survey.button(), survey.url()
                    );
                case AUTO:
                    return new com.lanmezo.universal.internal.model.Survey(survey.url());
                case NONE:
                default:
                    return null;
            }
        }

        /**
         * Maps a Reference survey into this model: immediate becomes AUTO, otherwise MANUAL, and
         * the reference's raw value becomes the url.
         */
        @Deprecated
        @Nullable public static Survey backport(@Nullable Reference.UseCase.Survey survey) {
            if (survey == null) {
                return null;
            }

            Survey out = new Survey();
            out.mode = survey.immediate
                    ? Survey.Mode.AUTO
                    : Survey.Mode.MANUAL;
            out.button = survey.button;
            out.title = survey.title;
            out.url = survey.raw;

            return out;
        }

        public String button() {
            return button;
        }

        public Mode mode() {
            return mode;
        }

        public String title() {
            return title;
        }

        public String url() {
            return url;
        }
    }

    public enum VideoCapture {
        @Json(name = "front")
        FRONT,
        @Json(name = "rear")
        REAR
    }

    public enum VideoProfile {
        @Json(name = "md")
        MD,
        @Json(name = "sd")
        SD
    }

    public enum CallDistribution {
        @Json(name = "direct")
        DIRECT,
        @Json(name = "code")
        CODE,
        @Json(name = "acd")
        ACD
    }

    public enum ActiveSpeaker {
        @Json(name = "host")
        HOST,
        @Json(name = "guest")
        GUEST
    }

    public static class SavePicture {
        public enum Mode {
            @Json(name = "auto")
            AUTO,
            @Json(name = "preview")
            PREVIEW
        }

        public enum Media {
            @Json(name = "cloud")
            CLOUD,
            @Json(name = "local")
            LOCAL
        }

        public enum Type {
            @Json(name = "png")
            PNG,
            @Json(name = "jpg")
            JPG
        }

        @Json(name = "mode")
        public Mode mode;

        @Json(name = "media")
        public Media media;

        @Json(name = "type")
        @FallbackEnumField("")
        @Nullable
        public Type type;

        @Json(name = "name")
        public String name;

        public Media media() {
            return media;
        }

        @Nullable
        public Type type() {
            return type;
        }
    }

    /**
     * Attribute object of the JSON:API resource. Primitive booleans read as false when absent,
     * while the boxed or nullable fields stay null.
     */
    public static class Attributes {
        @Json(name = "hash-value")
        public String hashValue;

        @Json(name = "guest-gps-on-startup")
        public Boolean guestGpsOnStartup;

        @Json(name = "active-speaker")
        @FallbackEnumField("")
        public Usecase.ActiveSpeaker activeSpeaker;

        @Json(name = "bars")
        public Bar[] bars;

        @Json(name = "call-distribution")
        public Usecase.CallDistribution callDistribution;

        @Json(name = "media-default")
        public Usecase.DefaultMedia defaultMedia;

        @Json(name = "mode-default")
        public Usecase.DefaultMode defaultMode;

        @Json(name = "send-email")
        public boolean sendEmail;

        @Json(name = "send-sms")
        public boolean sendSms;

        @Json(name = "send-pincode")
        public boolean sendPincode;

        @Json(name = "show-url")
        public boolean showUrl;

        @Json(name = "sms-country-default")
        public String smsCountryDefault;

        /**
         * The qualifier routes this field through MultipleFormatsMultipartyAdapter, so a boolean
         * in the JSON leaves multiparty null and user() then returns null for attendees.
         */
        @MultipartyBoolean
        @Json(name = "multiparty")
        public Multiparty multiparty;

        @Json(name = "is-default")
        public boolean isDefault;

        @Json(name = "mobile")
        public boolean mobile;

        @Json(name = "pincode-deleted-auto")
        public boolean pincodeDeletedAuto;

        @Json(name = "save-picture")
        public SavePicture savePicture;

        @Json(name = "ocr-collimator-ratio")
        @Nullable
        public Double ocrCollimatorRatio;

        @Json(name = "ocr-safe-area")
        @Nullable
        public Double ocrSafeArea;

        @Json(name = "appointment")
        public boolean appointment;

        @Json(name = "reference-required")
        public boolean referenceRequired;

        @Json(name = "reference-autofill")
        public boolean referenceAutofill;

        @Json(name = "recording")
        public Recording recording;

        @Json(name = "agent")
        public Agent agent;

        @Json(name = "guest")
        public Guest guest;

        @Json(name = "name")
        public String name;
    }

    @Override
    @NonNull
    public String id() {
        return id;
    }

    /**
     * The id as int
     *
     * @return the usecase id as int or -1 in case the usecase id is not a number
     */
    public int idInt() {
        // Integer.valueOf throws for non-numeric, empty or out-of-range text, and the catch turns
        // all of these into -1: "42" gives 42, while "abc" and "3000000000" give -1.
        try {
            return Integer.valueOf(id());
        } catch (Exception e) {
            return -1;
        }
    }

    public Usecase.CallDistribution callDistribution() {
        return attributes.callDistribution;
    }

    /**
     * SMS, EMAIL and URL map to the matching Code.Media values. CODE or a missing default gives
     * null, meaning no delivery medium is preselected.
     */
    @Nullable
    public Code.Media defaultMedia() {
        if (attributes.defaultMedia == null) {
            return null;
        }

        switch (attributes.defaultMedia) {
            case SMS:
                return Code.Media.SMS;
            case EMAIL:
                return Code.Media.EMAIL;
            case URL:
                return Code.Media.URL;
            case CODE:
            default:
                return null;
        }
    }

    /**
     * Reads the pointer flag of whichever holder user(config) picks for the current role.
     */
    public boolean videoOutPointer(@NonNull Config config) {
        return user(config).pointer;
    }

    /**
     * HOST always gives false. GUEST and ATTENDEE both read the guest holder's flag. A role
     * matched by neither case gives true.
     */
    public boolean videoOutWhilePicture(@NonNull Config config) {
        switch (config.role()) {
            case HOST:
                return false;
            case GUEST:
            case ATTENDEE:
                return attributes.guest.guestVideoWhileTakePicture;
        }

        return true;
    }

    /**
     * Only GUEST reads the guest flag; every other role gives true.
     */
    public boolean isUsbCameraAllowed(@NonNull Config config) {
        switch (config.role()) {
            case GUEST:
                return attributes.guest.allowUsbCamera;
        }

        return true;
    }

    /**
     * Each medium maps to one attribute flag: EMAIL to sendEmail, SMS to sendSms and URL to
     * showUrl. Any other medium is not allowed.
     */
    public boolean isAllowed(@NonNull Code.Media media) {
        switch (media) {
            case EMAIL:
                return attributes.sendEmail;
            case SMS:
                return attributes.sendSms;
            case URL:
                return attributes.showUrl;
        }
        return false;
    }

    public String name() {
        return attributes.name;
    }

    @Override
    @NonNull
    public String type() {
        return TYPE;
    }

    public boolean isMobile() {
        return attributes.mobile;
    }

    public String hash() {
        return attributes.hashValue;
    }

    public SavePicture savePicture() {
        return attributes.savePicture;
    }

    /**
     * HOST maps to agent and GUEST to guest. ATTENDEE maps to the multiparty attendee, or null
     * when multiparty is absent. Any other role gives null.
     */
    public User user(@NonNull Config config) {
        switch (config.role()) {
            case HOST:
                return attributes.agent;
            case GUEST:
                return attributes.guest;
            case ATTENDEE:
                return attributes.multiparty != null ? attributes.multiparty.attendee : null;
        }

        return null;
    }

    @Nullable
    public Usecase.Recording recording() {
        return attributes.recording;
    }

    @Nullable
    public Boolean guestGpsOnStartup() {
        return attributes.guestGpsOnStartup;
    }

    /**
     * GUEST and ATTENDEE read the guest's survey; every other role reads the agent's. Both go
     * through Survey.with, so a missing survey or mode gives null.
     */
    public com.lanmezo.universal.internal.model.Survey getSurvey(@NonNull Config config) {
        final Session.Role role = config.role();

        if (role == Session.Role.GUEST || role == Session.Role.ATTENDEE) {
            return Survey.with(attributes.guest.survey);
        }

        return Survey.with(attributes.agent.survey);
    }

    /**
     * Returns the customization's rtccLocalUdpDisabled flag, or false when there are no
     * customizations.
     */
    public boolean localUdp() {
        if (customizations == null) {
            return false;
        }

        return customizations.rtccLocalUdpDisabled;
    }

    /**
     * Returns the customization's acdExternal value, or null when there are no customizations.
     */
    @Nullable
    public String partner() {
        if (customizations == null) {
            return null;
        }

        return customizations.acdExternal;
    }

    /**
     * Narrows the stored Double to Float and keeps null: 0.75 gives 0.75f, and a missing ratio
     * gives null.
     */
    public Float ocrRatio() {
        final Double ratio = attributes.ocrCollimatorRatio;
        return ratio != null ? ratio.floatValue() : null;
    }

    public Float ocrSafeArea() {
        final Double ratio = attributes.ocrSafeArea;
        return ratio != null ? ratio.floatValue() : null;
    }

    public boolean isReferenceRequired() {
        return attributes.referenceRequired;
    }

    public boolean isReferenceAutifill() {
        return attributes.referenceAutofill;
    }

    /**
     * Returns the customization's rtccUsapTurnDisabled flag, or false without customizations.
     */
    public boolean usapTurn() {
        if (customizations == null) {
            return false;
        }

        return customizations.rtccUsapTurnDisabled;
    }

    public boolean pincodeAutoDelete() {
        return attributes.pincodeDeletedAuto;
    }

    public boolean sslPlugin() {
        if (customizations == null) {
            return false;
        }

        return customizations.sslPlugin;
    }

    /**
     * Applies a ReferenceUpdate to the existing holders for the guest or attendee role only; other
     * roles leave everything unchanged. Cached bar buttons are not rebuilt.
     */
    public void updateRole(ReferenceUpdate reference) {
        if (reference.useCase.userRole == Reference.UserRole.Guest.INSTANCE) {
            updateGuest(attributes, reference);
        } else if (reference.useCase.userRole == Reference.UserRole.Attendee.INSTANCE) {
            updateAttendee(attributes, reference);
        }
    }

    /**
     * Moshi qualifier that picks the custom adapter for the multiparty field, whose JSON may be
     * either a boolean or an object.
     */
    @JsonQualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MultipartyBoolean {
    }

    public static final class MultipleFormatsMultipartyAdapter {
        @MultipartyBoolean
        @FromJson
        public Multiparty fromJson(JsonReader jsonReader, JsonAdapter<Multiparty> multipartyJsonAdapter) throws IOException {
            // Only a boolean token is special: its value is skipped and dropped, so true and false
            // both give null. Any other token, including null or an object, goes to the delegate
            // adapter.
            if (jsonReader.peek() == JsonReader.Token.BOOLEAN) {
                // Always parse and then skip the boolean
                jsonReader.skipValue();
                return null;
            } else {
                return multipartyJsonAdapter.fromJson(jsonReader);
            }
        }

        /**
         * Writes with the delegate adapter, so output is always the object form or JSON null and
         * never a boolean.
         */
        @ToJson
        public void toJson(JsonWriter jsonWriter, @MultipartyBoolean Multiparty multiparty, JsonAdapter<Multiparty> multipartyJsonAdapter) throws IOException {
            multipartyJsonAdapter.toJson(jsonWriter, multiparty);
        }
    }

    /**
     * Holder for multiparty settings; it currently carries only the attendee settings that user()
     * returns for the ATTENDEE role.
     */
    public static class Multiparty {
        @Json(name = "attendee")
        public Attendee attendee;
    }
}
