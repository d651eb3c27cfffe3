/*
 * Runs SDK startup from a content provider, which Android creates when the host app's process
 * starts and before the Application's onCreate. attachInfo first rejects a manifest entry whose
 * authority was left unresolved. onCreate then initialises the core module and builds the Dagger
 * SDK component. It uses the core component read after that init, a new capabilities component,
 * and modules made from the context and fixed HTTP client values. Next it registers the component
 * with the injector, then runs the compatibility check and Universal.init in that order.
 */
package com.lanmezo.universal.internal.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lanmezo.capabilities.di.CapabilitiesComponentKt;
import com.lanmezo.core.InitLanmezoKt;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.DaggerSdkComponent;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.di.SdkComponent;
import com.lanmezo.universal.di.SdkModule;
import com.lanmezo.universal.util.Feature;

import java.util.Objects;

@Keep
public class UniversalInitProvider extends ContentProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        // Checked before super.attachInfo, so a missing ProviderInfo fails with a named message
        // instead of a bare null dereference.
        Objects.requireNonNull(providerInfo, "UniversalInitProvider providerInfo cannot be null");

        // Authorities must be unique on a device, so the fixed default name, which every host app
        // would share, stops startup at once.
        if ("com.lanmezo.universal.universalinitprovider".equals(providerInfo.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a missing applicationId variable in application's build.gradle.");
        }
        super.attachInfo(context, providerInfo);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Application app = (Application) context.getApplicationContext();
        InitLanmezoKt.initLanmezo(app);
        SdkComponent component = DaggerSdkComponent.builder()
                .lanmeZoComponent(InitLanmezoKt.getLanmeZoComponent())
                .capabilitiesComponent(CapabilitiesComponentKt.newCapabilitiesModuleComponent())
                .sdkModule(new SdkModule(context))
                .httpClientModule(new HttpClientModule("5.3.1 Build 2", 23456431))
                .build();

        SDKInjectorI.Companion.create(component);
        Feature.ensureCompatibility(context);
        Universal.init(context);
        // Returning true tells Android the provider loaded.
        return true;
    }

    /**
     * No data is served here: query, getType and insert return null, and delete and update report
     * zero rows.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
