/*
 * Builds Retrofit implementations of API interfaces on one shared stack. That stack is an
 * OkHttpClient with request id, timeout, user agent and logging interceptors plus a refresh-token
 * authenticator, and a Moshi instance with fallback, date and polymorphic adapters behind the
 * Moshi converter. Each piece is held in a Lazy whose init assembles it from the others, so
 * RETROFIT pulls in the client, converters and Moshi. get() derives a copy of that Retrofit with
 * the right base URL and caches results per environment and interface, unless a base URL override
 * is set in settings.
 */
package com.lanmezo.universal.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanmezo.httpclient.interceptors.UserAgentInterceptor;
import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.ArOverlayModel;
import com.lanmezo.universal.agent.Consent;
import com.lanmezo.universal.agent.IntegrationScope;
import com.lanmezo.universal.agent.Language;
import com.lanmezo.universal.agent.Location;
import com.lanmezo.universal.agent.OfflineMediaUsecase;
import com.lanmezo.universal.agent.Pincode;
import com.lanmezo.universal.agent.Product;
import com.lanmezo.universal.agent.Provider;
import com.lanmezo.universal.agent.ProviderCustomization;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.util.Lazy;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Utility class that can instantiate apis with {@code Retrofit}.
 */
public final class Apis {

    /**
     * Two-level map from environment, then service interface, to the implementation Retrofit
     * created; only get() fills it, and only when no override is set.
     */
    private static final Map<Environment, Map<Class<?>, Object>> cache = new HashMap<>();

    private static final Lazy<ScalarsConverterFactory> SCALAR_CONVERTER_FACTORY = new Lazy<ScalarsConverterFactory>() {
        @Override
        public ScalarsConverterFactory init() {
            return ScalarsConverterFactory.create();
        }
    };

    private static final Lazy<HttpLoggingInterceptor> LOGGING_INTERCEPTOR = new Lazy<HttpLoggingInterceptor>() {
        @Override
        public HttpLoggingInterceptor init() {
            // Request lines and status codes; the API logs setting (UniversalSettings.apiInterceptor)
            // sets bodies and headers.
            final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Header values named in Headers.Authorization are masked in log output, whatever
            // level the API logs setting raises BASIC to.
            interceptor.redactHeader(Headers.Authorization.Token);
            interceptor.redactHeader(Headers.Authorization.AuthV3);
            return interceptor;
        }
    };

    /**
     * Set as the client's authenticator, which OkHttp consults when a response asks for
     * credentials, such as a 401.
     */
    private static final Lazy<Authenticator> REFRESH_TOKEN_AUTHENTICATOR = new Lazy<Authenticator>() {
        @Override
        public RefreshTokenAuthenticator init() {
            return new RefreshTokenAuthenticator();
        }
    };

    /**
     * Goes through okHttpClient(), which builds a fresh client on every call; this field is the
     * client the shared Retrofit is built with.
     */
    private static final Lazy<OkHttpClient> OK_HTTP_CLIENT = new Lazy<OkHttpClient>() {
        @NonNull
        @Override
        public OkHttpClient init() {
            return Apis.okHttpClient();
        }
    };

    /**
     * Moshi asks factories in the order they were added and uses the first that returns an
     * adapter, so the Transient and fallback factories take precedence over
     * KotlinJsonAdapterFactory, which is added last.
     */
    private static final Lazy<Moshi> MOSHI = new Lazy<Moshi>() {
        @NonNull
        @Override
        public Moshi init() {
            // Included items are chosen by their "type" string: {"type":"pincodes"} decodes as
            // Pincode, and any label not listed decodes as JsonApi.Included.UNKNOWN rather than
            // failing.
            return new Moshi.Builder()
                    .add(Transient.ADAPTER_FACTORY)
                    .add(FallbackOnNull.ADAPTER_FACTORY)
                    .add(FallbackEnumField.ADAPTER_FACTORY)
                    .add(FallbackEnum.ADAPTER_FACTORY)
                    .add(Date.class, new Rfc3339DateJsonAdapter().nullSafe())
                    .add(new Usecase.MultipleFormatsMultipartyAdapter())
                    .add(PolymorphicJsonAdapterFactory.of(JsonApi.Included.class, "type")
                            .withSubtype(Usecase.class, "usecases")
                            .withSubtype(OfflineMediaUsecase.class, "offline-media-usecases")
                            .withSubtype(Consent.class, "agent-consents")
                            .withSubtype(ProviderCustomization.class, "provider-customizations")
                            .withSubtype(ArOverlayModel.class, "ar-overlay-models")
                            .withSubtype(IntegrationScope.class, "integrations")
                            .withSubtype(Provider.class, "providers")
                            .withSubtype(Product.class, "products")
                            .withSubtype(Language.class, "languages")
                            .withSubtype(Location.class, "locations")
                            .withSubtype(Pincode.class, "pincodes")
                            .withDefaultValue(JsonApi.Included.UNKNOWN))
                    .add(new KotlinJsonAdapterFactory())
                    .build();
        }
    };

    /**
     * Uses the Moshi held in MOSHI, so response bodies decode with the same adapters that moshi()
     * exposes.
     */
    private static final Lazy<MoshiConverterFactory> MOSHI_CONVERTER_FACTORY = new Lazy<MoshiConverterFactory>() {
        @Override
        public MoshiConverterFactory init() {
            return MoshiConverterFactory.create(lazyMoshi().get());
        }
    };

    /**
     * Built with the PROD base URL; get() derives copies through newBuilder() with the target base
     * URL, keeping the client and converters.
     */
    private static final Lazy<Retrofit> RETROFIT = new Lazy<Retrofit>() {
        @Override
        public Retrofit init() {
            return retrofit();
        }
    };

    private Apis() {

    }

    /**
     * Instantiate implementation for {@code serviceClass} for the given environment.
     *
     * @param serviceClass api interface.
     * @param environment  environment to load.
     * @param <T>          type for the API interface.
     * @return query implementation by {@code Retrofit}.
     */
    @NonNull
    public static <T> T get(@NonNull Class<T> serviceClass, @NonNull Environment environment) {
        // A non-empty apiBaseUrl setting takes precedence over the environment and builds a new
        // service on each call without touching the cache, so a changed setting applies on the
        // next get().
        String override = Universal.settings().apiBaseUrl().get();
        if(!TextUtils.isEmpty(override)) {
            return RETROFIT.get()
                    .newBuilder()
                    .baseUrl(override)
                    .build()
                    .create(serviceClass);
        }
        else {
            // Creates the inner map the first time an environment is seen; for example, the first
            // get(Foo.class, QUALIF) stores its service under QUALIF, and later calls return that
            // same object.
            Map<Class<?>, Object> environmentCache = cache.get(environment);
            if (environmentCache == null) {
                environmentCache = new HashMap<>();
                cache.put(environment, environmentCache);
            }
            Object result = environmentCache.get(serviceClass);
            if (result == null) {
                // Takes environment.baseUrl(), so any overrideBaseUrl set before this first
                // creation is used; a cached service keeps the URL it was built with.
                result = RETROFIT.get()
                        .newBuilder()
                        .baseUrl(environment.baseUrl())
                        .build()
                        .create(serviceClass);
                environmentCache.put(serviceClass, result);
            }
            // The cast holds because the stored value was made by create(serviceClass) and stored
            // under that same key.
            return (T) result;
        }
    }

    /**
     * Lazy moshi instance.
     *
     * @return lazy instance of  {@code Moshi}.
     */
    public static Lazy<Moshi> lazyMoshi() {
        return MOSHI;
    }

    /**
     * Http logging interceptor instance.
     *
     * @return logging interceptor instance.
     */
    public static HttpLoggingInterceptor loggingInterceptor() {
        return LOGGING_INTERCEPTOR.get();
    }

    /**
     * Moshi  instance.
     *
     * @return {@code Moshi} instance.
     */
    public static Moshi moshi() {
        return MOSHI.get();
    }

    /**
     * OkHttp instance.
     *
     * @return okhttp instance.  {@code OkHttpClient}
     */
    public static OkHttpClient okHttpClient() {
        return newOkHttpClient();
    }

    /**
     * Retrofit instance.
     *
     * @return {@code Retrofit} instance.
     */
    public static Retrofit retrofit() {
        return newRetrofit();
    }

    /**
     * Application interceptors run in the order they were added, request id first and logging
     * last, so logging sees the request after the others have handled it. The same logging
     * interceptor is also a network interceptor, so it logs what goes on the wire, including
     * redirects and retries.
     */
    private static OkHttpClient newOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestIdInterceptor())
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new UserAgentInterceptor(
                        ContextExtensionsKt.appVersionCode(Universal.context()),
                        Universal.context().getPackageName(),
                        "5.3.1 Build 2",
                        23456431
                ))
                .addInterceptor(LOGGING_INTERCEPTOR.get())
                .addNetworkInterceptor(LOGGING_INTERCEPTOR.get())
                .authenticator(REFRESH_TOKEN_AUTHENTICATOR.get())
                .build();
    }

    /**
     * The scalars converter is added before Moshi, and Retrofit tries converters in order, so
     * String and primitive bodies use scalars and every other type goes to Moshi.
     */
    private static Retrofit newRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Environment.PROD.baseUrl())
                .addConverterFactory(SCALAR_CONVERTER_FACTORY.get())
                .addConverterFactory(MOSHI_CONVERTER_FACTORY.get())
                .client(OK_HTTP_CLIENT.get())
                .build();
    }
}
