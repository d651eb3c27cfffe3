/*
 * Exposes AR features through a bridge found at runtime and uploads AR pictures to the API. Each
 * ArBridge method is forwarded to one shared delegate. That delegate is looked up once per process
 * from the app's manifest meta-data entry named after ArBridge, falling back to ArBridge.NOOP. The
 * capabilities repository is field-injected in the constructor and is told AR is active before the
 * bridge starts its activity. Uploads go through a Retrofit ArApi call authorized with the session
 * config hash, and each outcome ends in one callback.
 */
package com.lanmezo.universal.ar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.model.Session;

import javax.inject.Inject;

import net.midanex.sdk.util.OldLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UniversalAr implements ArBridge {
    /**
     * Static, so every instance shares the bridge that the first lookup created. Volatile, so the
     * double-checked read in bridge() sees a fully built object.
     */
    private static volatile ArBridge delegate;
    @NonNull
    private final Context context;
    @Inject
    public CapabilitiesRepository capabilitiesRepository;
    private static final OldLogger logger = OldLogger.get("UniversalAr");

    public UniversalAr(@NonNull Context context) {
        this.context = context;
        // Requests field injection for capabilitiesRepository, which startActivity uses.
        SDKInjectorI.Companion.getInjector().inject(this);
    }

    @NonNull
    private ArBridge bridge() {
        // Double-checked locking: the unlocked check keeps later calls cheap, and the second check
        // inside the lock stops two threads from both creating a bridge.
        if (delegate == null) {
            synchronized (ArBridge.class) {
                if (delegate == null) {
                    delegate = findBridge(this.context);
                }
            }
        }
        return delegate;
    }

    @NonNull
    private static ArBridge findBridge(@NonNull Context context) {
        logger.d("Searching meta-data for [%s]", "com.lanmezo.universal.ar.ArBridge");
        // The application context is passed to the bridge constructor, so the shared delegate gets
        // an application-wide context rather than the caller's.
        Context applicationContext = context.getApplicationContext();
        try {
            PackageManager pm = applicationContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle, or a class name that cannot be loaded, throws inside the
            // try. The catch then turns it into the NOOP result.
            String className = ai.metaData.getString("com.lanmezo.universal.ar.ArBridge");
            if (!TextUtils.isEmpty(className)) {
                Class<?> bridgeClass = Class.forName(className);
                // The named class needs a public constructor taking a single Context; otherwise
                // getConstructor throws and NOOP is returned.
                Object bridge = bridgeClass.getConstructor(Context.class).newInstance(applicationContext);
                // An instance that is not an ArBridge falls through to NOOP without a log line.
                if (bridge instanceof ArBridge) {
                    logger.d("Found: %s", bridge);
                    return (ArBridge) bridge;
                }
            } else {
                logger.d("[%s] is not defined.", "com.lanmezo.universal.ar.ArBridge");
            }
        } catch (Exception ex) {
            logger.w("%s creation error", "com.lanmezo.universal.ar.ArBridge", ex.getMessage());
        }
        // Reached on every path that does not return a bridge, so bridge() never stores null.
        return ArBridge.NOOP;
    }

    @Override // com.lanmezo.universal.ar.ArBridge
    public void checkArCoreAvailability() {
        bridge().checkArCoreAvailability();
    }

    @Override // com.lanmezo.universal.ar.ArBridge
    @Nullable
    public Class<? extends Activity> getActivityClass() {
        return bridge().getActivityClass();
    }

    @Override // com.lanmezo.universal.ar.ArBridge
    @NonNull
    public ArCoreState getArCoreState() {
        return bridge().getArCoreState();
    }

    @Override // com.lanmezo.universal.ar.ArBridge
    public boolean isArCoreUnsupported() {
        return bridge().isArCoreUnsupported();
    }

    @Override // com.lanmezo.universal.ar.ArBridge
    public void startActivity(@NonNull Activity caller) {
        // Called before launching and without any condition, so AR is marked active even when the
        // resolved bridge is NOOP.
        this.capabilitiesRepository.activateAr();
        bridge().startActivity(caller);
    }

    public void upload(@NonNull Session session, @NonNull ArPictureUpload upload, @NonNull final ArPictureUploadCallback callback) {
        // Without a case id, the error is reported at once on the calling thread and no request is
        // sent.
        if (session.caseReportId() == null) {
            callback.onUploadPictureError(new ArPictureUploadCallback.Error());
        } else {
            // The request is asynchronous. Retrofit later delivers onResponse or onFailure, and
            // every branch below calls the callback exactly once.
            Apis.get(ArApi.class, session.environment()).upload(Headers.Authorization.Bearer.with(session.config().hash()), JsonApi.wrap(upload)).enqueue(new Callback<JsonApi.Wrapper<ArPictureUpload>>() {
                @Override // retrofit2.Callback
                public void onResponse(@NonNull Call<JsonApi.Wrapper<ArPictureUpload>> call, @NonNull Response<JsonApi.Wrapper<ArPictureUpload>> response) {
                    ArPictureUpload res = null;
                    // A status outside 200 to 299 is treated as an error without reading the body.
                    if (!response.isSuccessful()) {
                        callback.onUploadPictureError(new ArPictureUploadCallback.Error());
                        return;
                    }
                    JsonApi.Wrapper<ArPictureUpload> wrapper = response.body();
                    if (wrapper != null) {
                        res = wrapper.unwrap();
                    }
                    // A 2xx reply with no body, or a body that unwraps to null, is also an error,
                    // so Success always carries a non-null upload.
                    if (res == null) {
                        callback.onUploadPictureError(new ArPictureUploadCallback.Error());
                    } else {
                        callback.onUploadPictureSuccess(new ArPictureUploadCallback.Success(ApiCallback.Holder.hold(call, response), res));
                    }
                }

                @Override // retrofit2.Callback
                public void onFailure(@NonNull Call<JsonApi.Wrapper<ArPictureUpload>> call, @NonNull Throwable t) {
                    // Transport failures are logged before the error callback, which carries no
                    // details of the cause.
                    UniversalAr.getLogger().e(t);
                    callback.onUploadPictureError(new ArPictureUploadCallback.Error());
                }
            });
        }
    }

    public static OldLogger getLogger() {
        return logger;
    }
}
