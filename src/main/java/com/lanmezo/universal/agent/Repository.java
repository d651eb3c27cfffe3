/*
 * Persists the agent's local state as JSON strings in one private SharedPreferences file, with one
 * key per item: the agent, a code, a consent, and lists of AR overlay models, integration scopes,
 * offline media usecases, provider customizations and usecases. Each item has a load and a save
 * method built the same way. Each method takes the Moshi instance from the Lazy when it is called.
 * Loads turn a missing, empty or unparsable value into null. Saves given null delete the key.
 */
package com.lanmezo.universal.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Lazy;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.util.List;

class Repository {

    /**
     * Stored values are found only by this file name and the exact key strings below, so renaming
     * any of them leaves earlier data unreachable.
     */
    private static final String SHARED_PREFERENCES_NAME = "universal_agent_2";
    private static final String KEY_AGENT = "identity";
    private static final String KEY_CODE = "code";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_INTEGRATION_SCOPES = "integration_scopes";
    private static final String KEY_OFFLINE_MEDIA_USECASES = "offline-media-usecases";
    private static final String KEY_PROVIDER_CUSTOMIZATIONS = "provider_customizations";
    private static final String KEY_USECASES = "usecases";
    private static final String KEY_AR_OVERLAY_MODELS = "ar_overlay_models";

    @NonNull
    private final SharedPreferences sp;

    @NonNull
    private final Lazy<Moshi> moshi;

    public Repository(@NonNull Context context, @NonNull Lazy<Moshi> moshi) {
        // Only the application-level SharedPreferences is kept, not the passed Context.
        // MODE_PRIVATE limits the file to this app.
        this.sp = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.moshi = moshi;
    }

    @Nullable
    public Agent loadAgent() {
        String json = this.sp.getString(KEY_AGENT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // Catching Exception covers both malformed JSON and JSON whose shape does not match
            // Agent.
            final JsonAdapter<Agent> adapter = this.moshi.get().adapter(Agent.class);
            return adapter.fromJson(json);
        } catch (Exception e) {
            // Each later failure overwrites the same backup key, so only the most recent
            // unreadable value is kept.
            this.sp.edit().putString("_" + KEY_AGENT, json).remove(KEY_AGENT).apply();

            Universal.logger().e(e);

            return null;
        }
    }

    @Nullable
    public List<ArOverlayModel> loadArOverlayModels() {
        String json = this.sp.getString(KEY_AR_OVERLAY_MODELS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            ParameterizedType type = Types.newParameterizedType(List.class, ArOverlayModel.class);
            final JsonAdapter<List<ArOverlayModel>> adapter = moshi.get().adapter(type);
            return adapter.fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            // Logging comes before the backup edit here, the reverse of loadAgent, but the stored
            // result is the same.
            sp.edit().putString("_" + KEY_AR_OVERLAY_MODELS, json).remove(KEY_AR_OVERLAY_MODELS).apply();
            return null;
        }
    }

    @Nullable
    public Code loadCode() {
        String json = this.sp.getString(KEY_CODE, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            final JsonAdapter<Code> adapter = this.moshi.get().adapter(Code.class);
            return adapter.fromJson(json);
        } catch (Exception e) {
            this.sp.edit().putString("_" + KEY_CODE, json).remove(KEY_CODE).apply();

            Universal.logger().e(e);
            return null;
        }
    }

    @Nullable
    public Consent loadConsent() {
        String json = this.sp.getString(KEY_CONSENT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            final JsonAdapter<Consent> adapter = this.moshi.get().adapter(Consent.class);
            return adapter.fromJson(json);
        } catch (Exception e) {
            this.sp.edit().putString("_" + KEY_CONSENT, json).remove(KEY_CONSENT).apply();

            Universal.logger().e(e);
            return null;
        }
    }

    @Nullable
    public List<IntegrationScope> loadIntegrationScope() {
        String json = this.sp.getString(KEY_INTEGRATION_SCOPES, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            ParameterizedType type = Types.newParameterizedType(List.class, IntegrationScope.class);
            final JsonAdapter<List<IntegrationScope>> adapter = this.moshi.get().adapter(type);
            return adapter.fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            this.sp.edit().putString("_" + KEY_INTEGRATION_SCOPES, json).remove(KEY_INTEGRATION_SCOPES).apply();
            return null;
        }
    }

    @Nullable
    public List<OfflineMediaUsecase> loadOfflineMediaUsecases() {
        String json = this.sp.getString(KEY_OFFLINE_MEDIA_USECASES, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            ParameterizedType type = Types.newParameterizedType(List.class, OfflineMediaUsecase.class);
            JsonAdapter<List<OfflineMediaUsecase>> adapter = this.moshi.get().adapter(type);
            return adapter.fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            this.sp.edit().putString("_" + KEY_OFFLINE_MEDIA_USECASES, json).remove(KEY_OFFLINE_MEDIA_USECASES).apply();
            return null;
        }
    }

    @Nullable
    public List<ProviderCustomization> loadProviderCustomizations() {
        String json = this.sp.getString(KEY_PROVIDER_CUSTOMIZATIONS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            ParameterizedType type = Types.newParameterizedType(List.class, ProviderCustomization.class);
            final JsonAdapter<List<ProviderCustomization>> adapter = this.moshi.get().adapter(type);
            return adapter.fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            this.sp.edit().putString("_" + KEY_PROVIDER_CUSTOMIZATIONS, json).remove(KEY_PROVIDER_CUSTOMIZATIONS).apply();
            return null;
        }
    }

    @Nullable
    public List<Usecase> loadUsecases() {
        String json = this.sp.getString(KEY_USECASES, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            ParameterizedType type = Types.newParameterizedType(List.class, Usecase.class);
            final JsonAdapter<List<Usecase>> adapter = this.moshi.get().adapter(type);
            return adapter.fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            this.sp.edit().putString("_" + KEY_USECASES, json).remove(KEY_USECASES).apply();
            return null;
        }
    }

    @Nullable
    public Agent saveAgent(@Nullable Agent agent) {
        if (null == agent) {
            sp.edit().remove(KEY_AGENT).apply();
            return null;
        }

        final JsonAdapter<Agent> adapter = this.moshi.get().adapter(Agent.class);
        String json = adapter.toJson(agent);
        this.sp.edit().putString(KEY_AGENT, json).apply();
        return agent;
    }

    @Nullable
    public List<ArOverlayModel> saveArOverlayModels(@Nullable List<ArOverlayModel> arOverlayModels) {
        if (null == arOverlayModels) {
            sp.edit().remove(KEY_AR_OVERLAY_MODELS).apply();
            return null;
        }
        ParameterizedType type = Types.newParameterizedType(List.class, ArOverlayModel.class);
        final JsonAdapter<List<ArOverlayModel>> adapter = moshi.get().adapter(type);
        String json = adapter.toJson(arOverlayModels);
        sp.edit().putString(KEY_AR_OVERLAY_MODELS, json).apply();
        return arOverlayModels;
    }

    @Nullable
    public Code saveCode(@Nullable Code code) {
        if (null == code) {
            this.sp.edit().remove(KEY_CODE).apply();
            return null;
        }

        final JsonAdapter<Code> jsonAdapter = this.moshi.get().adapter(Code.class);
        String json = jsonAdapter.toJson(code);
        this.sp.edit().putString(KEY_CODE, json).apply();
        return code;
    }

    @Nullable
    public Consent saveConsent(@Nullable Consent consent) {
        if (null == consent) {
            sp.edit().remove(KEY_CONSENT).apply();
            return null;
        }

        final JsonAdapter<Consent> adapter = this.moshi.get().adapter(Consent.class);
        String json = adapter.toJson(consent);
        this.sp.edit().putString(KEY_CONSENT, json).apply();
        return consent;
    }

    @Nullable
    public List<IntegrationScope> saveIntegrationScope(@Nullable List<IntegrationScope> integrationScopes) {
        if (null == integrationScopes) {
            this.sp.edit().remove(KEY_INTEGRATION_SCOPES).apply();
            return null;
        }

        ParameterizedType type = Types.newParameterizedType(List.class, IntegrationScope.class);
        final JsonAdapter<List<IntegrationScope>> adapter = this.moshi.get().adapter(type);
        String json = adapter.toJson(integrationScopes);
        this.sp.edit().putString(KEY_INTEGRATION_SCOPES, json).apply();
        return integrationScopes;
    }

    @Nullable
    public List<OfflineMediaUsecase> saveOfflineMediaUsecases(@Nullable List<OfflineMediaUsecase> offlineMediaUsecases) {
        if (null == offlineMediaUsecases) {
            this.sp.edit().remove(KEY_OFFLINE_MEDIA_USECASES).apply();
            return null;
        }

        ParameterizedType type = Types.newParameterizedType(List.class, OfflineMediaUsecase.class);
        final JsonAdapter<List<OfflineMediaUsecase>> adapter = this.moshi.get().adapter(type);
        String json = adapter.toJson(offlineMediaUsecases);
        this.sp.edit().putString(KEY_OFFLINE_MEDIA_USECASES, json).apply();
        return offlineMediaUsecases;
    }

    @Nullable
    public List<ProviderCustomization> saveProviderCustomizations(@Nullable List<ProviderCustomization> providerCustomizations) {
        if (null == providerCustomizations) {
            this.sp.edit().remove(KEY_PROVIDER_CUSTOMIZATIONS).apply();
            return null;
        }

        ParameterizedType type = Types.newParameterizedType(List.class, ProviderCustomization.class);
        final JsonAdapter<List<ProviderCustomization>> adapter = this.moshi.get().adapter(type);
        String json = adapter.toJson(providerCustomizations);
        this.sp.edit().putString(KEY_PROVIDER_CUSTOMIZATIONS, json).apply();
        return providerCustomizations;
    }

    @Nullable
    public List<Usecase> saveUsecases(@Nullable List<Usecase> usecases) {
        if (null == usecases) {
            this.sp.edit().remove(KEY_USECASES).apply();
            return null;
        }

        ParameterizedType type = Types.newParameterizedType(List.class, Usecase.class);
        final JsonAdapter<List<Usecase>> adapter = this.moshi.get().adapter(type);
        String json = adapter.toJson(usecases);
        this.sp.edit().putString(KEY_USECASES, json).apply();
        return usecases;
    }
}
