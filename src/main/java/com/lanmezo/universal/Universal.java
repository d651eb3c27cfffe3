package com.lanmezo.universal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.ar.UniversalAr;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.fcm.UniversalFcm;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.guest.UniversalGuest;
import com.lanmezo.universal.internal.ui.CallOverlay;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.media.UniversalMedia;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.permission.PermissionsEvent;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.UniversalScenario;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;
import com.lanmezo.universal.util.Deeplink;
import com.lanmezo.universal.util.UniversalSettings;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.util.DeadEvent;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

import app.rx.ErrorConsumer;

/**
 * <p>
 *   {@linkplain android.app.Application Application} Singleton Entry Point for the Universal GSX Library.
 * </p><p>To use Universal APIs, the application must instantiate it using an Android {@link android.content.Context Context} :</p>
 * <pre> <code>Universal.init(android.content.Context)</code></pre>
 *
 */
public final class Universal
{
    /**
     * Declared before the static block, so static initialization assigns it first and logger()
     * already returns it when the block runs.
     */
    @NonNull
    private static final OldLogger logger = OldLogger.get( "UNIVERSAL" );
    /**
     * Assigned once in the static block below and never replaced.
     */
    private static final Handler UI_HANDLER;
    @SuppressLint( "StaticFieldLeak" ) // The reference to the application context cannot leak.
    private static Universal instance;
    private final UniversalAgent agent;
    private final UniversalAr ar;
    private final Context context;
    private final UniversalFcm fcm;
    private final UniversalGuest guest;
    private final UniversalMedia media;
    private final UniversalScenario scenario;
    private final UniversalSettings settings;

    /**
     * Logs the build information.
     */
    static
    {
        // Runs once, when the class is loaded, before any instance exists.
        logger().trace( "Version:%s, Code:%d, Date:%s, Git:#%s, Type:%s",
                "5.3.1 Build 2 (2)",
                503011002,
                "2022-12-19 14:37:19 UTC",
                "79e18c07",
                "release" );
        // Bound to the main looper, so anything posted through uiHandler() runs on the UI thread
        // whichever thread posts it.
        UI_HANDLER = new Handler( Looper.getMainLooper() );
    }

    /**
     * Nobody instantiates this class, except this class.
     */
    private Universal( @NonNull final Context context )
    {
        // Process-wide RxJava setting, installed when the first instance is built.
        RxJavaPlugins.setErrorHandler( ErrorConsumer.printingHandler );
        // Subscribes to the Rtcc bus before any field is assigned. init() calls Rtcc.init before
        // it reaches this constructor.
        register( this );
        // Only the application context is kept, so the static instance never holds an activity.
        this.context = context.getApplicationContext();
        this.settings = new UniversalSettings( this.context );
        this.fcm = new UniversalFcm( this.context );
        this.agent = new UniversalAgent( this.context );
        this.guest = new UniversalGuest( this.context );
        this.media = new UniversalMedia( this.context );
        this.scenario = new UniversalScenario( this.context );
        this.ar = new UniversalAr( this.context );
        CallOverlay.instance( this.context );
    }

    /**
     * Immediately stops the programmed scenario mechanism and clean-up the current session (if there is one).
     */
    public static void stop()
    {
        logger.i( "Universal.stop()" );
        // Like every static accessor, this dereferences instance, so calling it before init()
        // throws NullPointerException.
        instance.scenario.interrupt();
    }

    /**
     * Gets the UI thread handler.
     */
    @NonNull
    public static Handler uiHandler()
    {
        return UI_HANDLER;
    }

    /**
     * Gets Universal global logger.
     */
    @NonNull
    public static OldLogger logger()
    {
        return logger;
    }

    /**
     * Register a subscriber object to the Universal internal event bus.
     *
     * @param listener Object to be registered.
     */
    public static void register( @NonNull final Object listener )
    {
        Utils.checkNotNull( listener, "listener" );
        Rtcc.instance().bus().register( listener );
    }

    /**
     * Unregister a subscriber object from the Universal internal event bus.
     *
     * @param listener Object to be unregistered
     */
    public static void unregister( @NonNull final Object listener )
    {
        Utils.checkNotNull( listener, "listener" );
        Rtcc.instance().bus().unregister( listener );
    }

    /**
     * Provides access to the agent fields.
     */
    public static UniversalAgent agent()
    {
        return instance.agent;
    }

    /**
     * Provides access to the AR features.
     */
    public static UniversalAr ar()
    {
        return instance.ar;
    }

    /**
     * Gets the application context.
     */
    public static Context context()
    {
        return instance.context;
    }

    /**
     * Provides management of FCM token.
     */
    public static UniversalFcm fcm()
    {
        return instance.fcm;
    }

    /**
     * Provides access to the guest fields.
     */
    public static UniversalGuest guest()
    {
        return instance.guest;
    }

    /**
     * Initializes the Universal singleton instance to be used under the passed {@link Context}.
     *
     * @param context The Android context used.
     */
    public static void init( @NonNull final Context context )
    {
        // Runs on every call, even when the singleton already exists, and always before the
        // constructor.
        Rtcc.init( context );
        // Double-checked, so only the first call builds the instance. Later calls with another
        // context keep the first application context.
        if ( instance == null )
        {
            synchronized ( Universal.class )
            {
                if ( instance == null )
                {
                    instance = new Universal( context );
                }
            }
        }
    }

    /**
     * Gets the existing Universal singleton instance.
     */
    @Nullable
    public static Universal instance()
    {
        // Null until init() has been called.
        return instance;
    }

    /**
     * Provides management of media capture and public attributes.
     */
    public static UniversalMedia media()
    {
        return instance.media;
    }

    /**
     * Triggers the scenario mechanism with the provided step.
     *
     * @param scenario The scenario to play.
     */
    public static void start( @NonNull final Scenario scenario )
    {
        logger.i( String.format( "Universal.start(scenario=%s)", scenario ) );
        // Despite @NonNull, null is logged and ignored rather than thrown.
        if ( abortIfNull( scenario, "scenario" ) )
        {
            return;
        }
        instance.scenario.start( scenario );
    }

    /**
     * Triggers the scenario mechanism from the provided {@link Uri}.
     *
     * @param uri The URI to be handled.
     * @see #start(Intent)
     * @see #start(String)
     * @see #start(Config)
     * @see Deeplink
     */
    public static void start( @NonNull final Uri uri )
    {
        logger.i( String.format( "Universal.start(uri=%s)", uri ) );
        if ( abortIfNull( uri, "uri" ) )
        {
            return;
        }
        // The parsed deep link runs with the application context, not a caller's activity.
        Deeplink.parse( uri ).execute( context() );
    }

    /**
     * Triggers the scenario mechanism from the provided intent containing a valid deep link.
     *
     * @param intent The intent to be handled.
     * @see #start(Config)
     * @see #start(Uri)
     * @see #start(String)
     * @see Deeplink
     */
    public static void start( @NonNull final Intent intent )
    {
        logger.i( String.format( "Universal.start(intent=%s)", intent ) );
        if ( abortIfNull( intent, "intent" ) )
        {
            return;
        }
        // Only the intent is checked. Its data URI is passed on as getData() returns it, which may
        // be null.
        Deeplink.parse( intent.getData() ).execute( context() );
    }

    /**
     * Triggers the scenario mechanism from the provided uri as a string.
     *
     * @param url The URI to be handled.
     * @see #start(Uri)
     * @see #start(Intent)
     * @see #start(Config)
     * @see Deeplink
     */
    public static void start( @NonNull final String url )
    {
        logger.i( String.format( "Universal.start(url=%s)", url ) );
        if ( abortIfNull( url, "url" ) )
        {
            return;
        }
        Deeplink.parse( Uri.parse( url ) ).execute( context() );
    }

    /**
     * Triggers the scenario mechanism from the provided Push Notification config.
     *
     * @param config The push notification config to be handled.
     * @see #start(Intent)
     * @see #start(Uri)
     * @see #start(String)
     * @see Deeplink
     */
    public static void start( @NonNull final Config config )
    {
        logger.i( String.format( "Universal.start(config=%s)", config ) );
        if ( abortIfNull( config, "config" ) )
        {
            return;
        }
        // The config may yield no step. In that case nothing starts, and the error is logged under
        // the name "step".
        final Step step = FetchReferenceStep.next( config );
        if ( abortIfNull( step, "step" ) )
        {
            return;
        }
        // The scenario is wrapped around this single fetched step.
        instance.scenario.start( Scenario.with( step ) );
    }

    /**
     * Provides access to the universal application settings.
     */
    public static UniversalSettings settings()
    {
        return instance.settings;
    }

    /**
     * Return the current instance of {@link UniversalScenario}.
     */
    public static UniversalScenario scenario()
    {
        return instance.scenario;
    }

    /**
     * Checks if the given object is null, logs an error if true.
     *
     * @param field The object to check.
     * @param name  The name of the object to check.
     * @return {@code true} if object is null and {@code false} else.
     */
    private static boolean abortIfNull( @Nullable final Object field, @SuppressWarnings( "SameParameterValue" ) final String name )
    {
        if ( field == null )
        {
            logger.e( "[%s] must not be null", name );
            return true;
        }
        return false;
    }

    /**
     * Receives events the bus could not deliver. Only a ConsentRequestEvent is reported, and as an
     * error; other dead events are dropped without a log.
     */
    @SuppressWarnings( "unused" )
    @Event
    public void onDeadEvent( final DeadEvent<?> event )
    {
        if ( event.event() instanceof ConsentRequestEvent )
        {
            logger.e( "Consent requested but there is currently no listener!" );
        }
    }

    @Event
    public void onPermissionsEvent( final PermissionsEvent event )
    {
        // Only denied permissions are logged.
        if ( !event.granted() )
        {
            logger.i( event.toString() );
        }
    }

    /**
     * Shows system notifications when ping is received.
     */
    @Event
    public void onPing( @NonNull final Ping ping )
    {
        // Uses the stored application context.
        UniversalNotification.PING.show( context, ping );
    }
}
