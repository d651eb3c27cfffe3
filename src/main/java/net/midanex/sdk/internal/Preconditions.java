/*
 * Static guard checks for callers to run before acting. Nearly every method returns true when its
 * condition holds and otherwise writes a warning through the given OldLogger and returns false,
 * leaving the caller to decide what to skip. enforcePermissions is the exception: it returns
 * nothing and throws instead. Status checks come in overloads that accept one to four values and
 * compare enum constants by identity, so the order of the accepted values does not matter.
 */
package net.midanex.sdk.internal;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

public final class Preconditions {

    /**
     * Private constructor: the class only holds static methods and is not meant to be
     * instantiated.
     */
    private Preconditions() {}

    /**
     * Passes when the given call reference is non-null; unlike the Rtcc overload further down, it
     * does not look the call up itself.
     */
    public static boolean enforceCall(@NonNull final OldLogger logger, @Nullable final Call call) {
        if (call != null) {
            return true;
        } else {
            logger.w("Precondition: A [call] must exist");
            return false;
        }
    }

    /**
     * Passes only when the call's status is exactly the requested one; the status is read once, so
     * the warning reports the same value that was compared.
     */
    public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status status) {
        final Call.Status callStatus = call.status();
        if (callStatus == status) {
            return true;
        } else {
            logger.w("Precondition: The [call] must be [%s] but is [%s]", status, callStatus);
            return false;
        }
    }

    /**
     * Asks the conference for the local participant and passes only if isAdmin() returns true.
     */
    public static boolean enforceConferenceAdmin(@NonNull final OldLogger logger, @NonNull final ConferenceModule conference) {
        if (conference.myself().isAdmin()) {
            return true;
        } else {
            logger.w("Precondition: User must be [admin] of this conference");
            return false;
        }
    }

    /**
     * Attendee here means any user who is not the host, so this is the exact negation of
     * enforceMeetingPointHost and the two never both pass for the same isHost() answer.
     */
    public static boolean enforceMeetingPointAttendee(@NonNull final OldLogger logger, @NonNull MeetingPoint meetingPoint) {
        if (!meetingPoint.isHost()) {
            return true;
        } else {
            logger.w("Precondition: User must be [attendee] of this MeetingPoint");
            return false;
        }
    }

    /**
     * Passes when the config's runtime class equals, extends or implements at least one of the
     * three given classes; for example a config whose class extends initial passes even if it
     * matches neither scheduled nor recurring.
     */
    public static boolean enforceMeetingPointConfigType(@NonNull final OldLogger logger, @NonNull final MeetingPoint.Config config, @NonNull final Class<?> initial, @NonNull final Class<?> scheduled, @NonNull final Class<?> recurring) {
        if (!(initial.isAssignableFrom(config.getClass())) && !(scheduled.isAssignableFrom(config.getClass())) && !(recurring.isAssignableFrom(config.getClass()))) {
            logger.w("Precondition: Config must be [%s] or [%s] or [%s] but is [%s]", initial, scheduled, recurring, config.getClass().toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes only when isHost() is true for the meeting point.
     */
    public static boolean enforceMeetingPointHost(@NonNull final OldLogger logger, @NonNull MeetingPoint meetingPoint) {
        if (meetingPoint.isHost()) {
            return true;
        } else {
            logger.w("Precondition: User must be [host] of this MeetingPoint");
            return false;
        }
    }

    /**
     * Passes only when the meeting point status equals the requested one; the status is read once
     * for both the comparison and the warning.
     */
    public static boolean enforceMeetingPointStatus(@NonNull final OldLogger logger, @NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Status status) {
        final MeetingPoint.Status meetingPointStatus = meetingPoint.status();
        if (meetingPointStatus == status) {
            return true;
        } else {
            logger.w("Precondition: MeetingPoint status must be [%s] but is [%s]", status, meetingPointStatus);
            return false;
        }
    }

    /**
     * Inverse of enforceCall(logger, rtcc): passes only when rtcc.call().get() returns null.
     */
    public static boolean enforceNoCall(@NonNull final OldLogger logger, @NonNull Rtcc rtcc) {
        if (rtcc.call().get() == null) {
            return true;
        } else {
            logger.w("Precondition: A [call] must not exist");
            return false;
        }
    }

    /**
     * Unlike the other checks this returns nothing and throws when any listed permission is
     * missing, so the caller only continues when every permission is granted; passing no
     * permissions returns normally.
     */
    public static void enforcePermissions(@NonNull final OldLogger logger, @NonNull final Context context, @NonNull final String action, @NonNull final Permission... permissions) {
        // Grant checks use the application context, while the descriptions below are read from the
        // context passed in.
        final Context appContext = context.getApplicationContext();
        boolean issuePresent = false;
        StringBuilder issueBuilder = new StringBuilder();
        // Each missing permission adds its own line, a newline followed by the permission value,
        // ": " and its description; granted ones add nothing, so two missing permissions give two
        // such lines.
        for (final Permission permission : permissions) {
            if (!permission.isGranted(appContext)) {
                issuePresent = true;
                issueBuilder.append("\n");
                issueBuilder.append(permission.value());
                issueBuilder.append(": ");
                issueBuilder.append(permission.description(context));
            }
        }
        // The problem is reported three ways in order: an error log, a long Toast shown with the
        // application context, then the exception, which stops the caller.
        if (issuePresent) {
            final String logMessage = action + " requires the following permissions to be declared in [AndroidManifest.xml]:" + issueBuilder.toString();
            logger.e(logMessage);
            Toast.makeText(appContext, logMessage, Toast.LENGTH_LONG).show();
            throw RtccExceptions.newIllegalStateException(logMessage);
        }
    }

    /**
     * Passes when rtcc is non-null; run it before the other Rtcc checks, which call methods on
     * rtcc without testing it for null.
     */
    public static boolean enforceRtcc(@NonNull final OldLogger logger, @Nullable final Rtcc rtcc) {
        if (rtcc != null) {
            return true;
        } else {
            logger.w("Precondition: Rtcc must not be null");
            return false;
        }
    }

    /**
     * Passes only when the Rtcc status equals the requested one; read once so the warning shows
     * the compared value.
     */
    public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final Rtcc.Status status) {
        final Rtcc.Status rtccStatus = rtcc.status();
        if (rtccStatus == status) {
            return true;
        } else {
            logger.w("Precondition: Rtcc must be [%s] but is [%s]", status, rtccStatus);
            return false;
        }
    }

    /**
     * Both sides must be positive and their product at most 2073600: 1000x1000 gives 1000000 and
     * passes, 2000x2000 gives 4000000 and fails, and 0x500 fails the first test before any
     * multiplication.
     */
    public static boolean enforceShareSize(@NonNull final OldLogger logger, final int width, final int height) {
        if (width > 0 && height > 0) {
            final int size = width * height;
            if (size <= 2073600) {
                return true;
            } else {
                logger.w("Precondition: Share size must not be above [%d] but is [%d] (%dx%d)", 2073600, size, width, height);
                return false;
            }
        } else {
            // This branch formats the message itself with Locale.US, so the digits come out the
            // same under any device locale, and hands the finished string to the logger.
            logger.w(String.format(Locale.US, "Share size width and height must be > 0 but are [%dx%d]", width, height));
            return false;
        }
    }

    /**
     * Handles a null user itself with a separate warning and false, then compares the user's
     * status with the requested one.
     */
    public static boolean enforceUserStatus(@NonNull final OldLogger logger, @Nullable final User user, @NonNull final User.Status status) {
        if (user != null) {
            final User.Status userStatus = user.status();
            if (userStatus == status) {
                return true;
            } else {
                logger.w("Precondition: User registration status must be [%s] but is [%s]", status, userStatus);
                return false;
            }
        } else {
            logger.w("Precondition: User is null");
            return false;
        }
    }

    /**
     * Passes when the user's runtime class is the given type or a subtype of it, so passing a
     * superclass accepts all of its subclasses.
     */
    public static boolean enforceUserType(@NonNull final OldLogger logger, @NonNull final User user, @NonNull final Class<?> type) {
        if (type.isAssignableFrom(user.getClass())) {
            return true;
        } else {
            logger.w("Precondition: User must be [%s] but is [%s]", type, user.getClass().toString());
            return false;
        }
    }

    /**
     * Same shape as enforceShareSize with a lower limit of 921600: 1000x1000 gives 1000000, which
     * passes the share check but fails here, while 800x600 gives 480000 and passes.
     */
    public static boolean enforceVideoSize(@NonNull final OldLogger logger, final int width, final int height) {
        if (width > 0 && height > 0) {
            final int size = width * height;
            if (size <= 921600) {
                return true;
            } else {
                logger.w("Precondition: Video size must not be above [%d] but is [%d] (%dx%d)", 921600, size, width, height);
                return false;
            }
        } else {
            logger.w(String.format(Locale.US, "Video size width and height must be > 0 but are [%dx%d]", width, height));
            return false;
        }
    }

    /**
     * Looks up the current call through rtcc.call().get() and passes when it is non-null; the
     * exact opposite of enforceNoCall.
     */
    public static boolean enforceCall(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc) {
        if (rtcc.call().get() != null) {
            return true;
        } else {
            logger.w("Precondition: A [call] must exist");
            return false;
        }
    }

    /**
     * Two-value form: passes when the status matches either value; the three- and four-value
     * overloads below extend the same test.
     */
    public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status status1, @NonNull final Call.Status status2) {
        final Call.Status callStatus = call.status();
        if (callStatus == status1 || callStatus == status2) {
            return true;
        } else {
            logger.w("Precondition: The [call] must be [%s] or [%s] but is [%s]", status1, status2, callStatus);
            return false;
        }
    }

    /**
     * Passes when the meeting point status equals either of the two values given.
     */
    public static boolean enforceMeetingPointStatus(@NonNull final OldLogger logger, @NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Status status1, @NonNull MeetingPoint.Status status2) {
        final MeetingPoint.Status meetingPointStatus = meetingPoint.status();
        if (meetingPointStatus == status1 || meetingPointStatus == status2) {
            return true;
        } else {
            logger.w("Precondition: MeetingPoint status must be [%s] or [%s] but is [%s]", status1, status2, meetingPointStatus);
            return false;
        }
    }

    /**
     * Passes when the Rtcc status equals either value; the status is read once for both
     * comparisons and the warning.
     */
    public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final Rtcc.Status status1, @NonNull final Rtcc.Status status2) {
        final Rtcc.Status rtccStatus = rtcc.status();
        if (rtccStatus == status1 || rtccStatus == status2) {
            return true;
        } else {
            logger.w("Precondition: Rtcc must be [%s] or [%s] but is [%s]", status1, status2, rtccStatus);
            return false;
        }
    }

    /**
     * Passes when the user's runtime class is assignable to either type; the warning lists both
     * types and the actual class.
     */
    public static boolean enforceUserType(@NonNull final OldLogger logger, @NonNull final User user, @NonNull final Class<?> type1, @NonNull final Class<?> type2) {
        if (type1.isAssignableFrom(user.getClass()) || type2.isAssignableFrom(user.getClass())) {
            return true;
        } else {
            logger.w("Precondition: User must be [%s] or [%s] but is [%s]", type1, type2, user.getClass().toString());
            return false;
        }
    }

    /**
     * Three accepted call statuses; a match on any one of them passes.
     */
    public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status status1, @NonNull final Call.Status status2, @NonNull final Call.Status status3) {
        final Call.Status callStatus = call.status();
        if (callStatus == status1 || callStatus == status2 || callStatus == status3) {
            return true;
        } else {
            logger.w("Precondition: The [call] must be [%s] or [%s] or [%s] but is [%s]", status1, status2, status3, callStatus);
            return false;
        }
    }

    /**
     * Three accepted meeting point statuses; a match on any one of them passes.
     */
    public static boolean enforceMeetingPointStatus(@NonNull final OldLogger logger, @NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Status status1, @NonNull MeetingPoint.Status status2, @NonNull MeetingPoint.Status status3) {
        final MeetingPoint.Status meetingPointStatus = meetingPoint.status();
        if (meetingPointStatus == status1 || meetingPointStatus == status2 || meetingPointStatus == status3) {
            return true;
        } else {
            logger.w("Precondition: MeetingPoint status must be [%s] or [%s] or [%s] but is [%s]", status1, status2, status3, meetingPointStatus);
            return false;
        }
    }

    /**
     * Three accepted Rtcc statuses, each compared by identity with the status read once.
     */
    public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final Rtcc.Status status1, @NonNull final Rtcc.Status status2, @NonNull final Rtcc.Status status3) {
        final Rtcc.Status rtccStatus = rtcc.status();
        if (rtccStatus == status1 || rtccStatus == status2 || rtccStatus == status3) {
            return true;
        } else {
            logger.w("Precondition: Rtcc must be [%s] or [%s] or [%s] but is [%s]", status1, status2, status3, rtccStatus);
            return false;
        }
    }

    /**
     * Four accepted call statuses; passing the same constant twice is harmless and only narrows
     * the accepted set.
     */
    public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status status1, @NonNull final Call.Status status2, @NonNull final Call.Status status3, @NonNull final Call.Status status4) {
        final Call.Status callStatus = call.status();
        if (callStatus == status1 || callStatus == status2 || callStatus == status3 || callStatus == status4) {
            return true;
        } else {
            logger.w("Precondition: The [call] must be [%s] or [%s] or [%s] or [%s] but is [%s]", status1, status2, status3, status4, callStatus);
            return false;
        }
    }

    /**
     * Four accepted Rtcc statuses; the warning prints all four and the actual status.
     */
    public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final Rtcc.Status status1, @NonNull final Rtcc.Status status2, @NonNull final Rtcc.Status status3, @NonNull final Rtcc.Status status4) {
        final Rtcc.Status rtccStatus = rtcc.status();
        if (rtccStatus == status1 || rtccStatus == status2 || rtccStatus == status3 || rtccStatus == status4) {
            return true;
        } else {
            logger.w("Precondition: Rtcc must be [%s] or [%s] or [%s] or [%s] but is [%s]", status1, status2, status3, status4, rtccStatus);
            return false;
        }
    }
}
