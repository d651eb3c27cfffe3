/*
 * Finds an app's generated BuildConfig class by reflection and reads its static fields by name.
 * The package-name constructor looks up PACKAGE.BuildConfig directly. The context constructor
 * tries the context's package name first. If that class is absent, it reads a fallback package
 * from the manifest meta-data under the key REFERENCE_PACKAGE.context. Either constructor leaves
 * the class null when lookup fails, and the find methods then return null or the given default
 * instead of throwing.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;

import java.lang.reflect.Field;

public class BuildConfigFinder {

    /**
     * Resolved BuildConfig class, or null when no lookup succeeded; it is fixed at construction.
     */
    private final Class<?> clazz;

    public BuildConfigFinder(String packageName) {
        Class<?> bc = null;
        try {
            bc = findClass(packageName);
        } catch (ClassNotFoundException e) {
            // The failure is printed and swallowed, so a missing class only shows up later as find
            // returning null.
            e.printStackTrace();
        }
        clazz = bc;
    }
    private static Class<?> findClass(String pkgName) throws ClassNotFoundException {
        // Appends the class name to the package, e.g. com.example.app gives
        // com.example.app.BuildConfig.
        return Class.forName(pkgName + ".BuildConfig");
    }

    public BuildConfigFinder(@NonNull Context context, Class<?> referenceClass) {
        Class<?> buildConfigClass = null;
        String contextPackageName = context.getPackageName();
        try {
            buildConfigClass = findClass(contextPackageName);
        } catch (ClassNotFoundException e) {
            PackageManager pm = context.getPackageManager();
            try {
                // The manifest meta-data is only consulted after the direct lookup by the
                // context's package name has failed.
                ApplicationInfo ai = pm.getApplicationInfo(contextPackageName, PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                Package referencePackage = referenceClass.getPackage();
                // When the reference class has no package, nothing is looked up or logged, and the
                // class stays null.
                if (referencePackage != null) {
                    // E.g. a reference class in com.lanmezo.universal gives the key
                    // com.lanmezo.universal.context.
                    String metaDataKey = referencePackage.getName() + ".context";
                    if (bundle != null && bundle.containsKey(metaDataKey)) {
                        String fallbackClassName = bundle.getString(metaDataKey);
                        try {
                            buildConfigClass = findClass(fallbackClassName);
                        } catch (ClassNotFoundException e1) {
                            Logger.INSTANCE.e(
                                    referenceClass.getSimpleName() + "Unable to find fallback " +
                                    fallbackClassName + ".BuildConfig class." +
                                    "\nThis file might have been removed during the build. Add this rule to your Proguard config:" +
                                    "\n-keep class " + fallbackClassName + ".BuildConfig { *; }",
                                    e1);
                        }
                    } else {
                        // Reached when the manifest has no meta-data for the key. The message
                        // names both remedies: a keep rule, or the meta-data entry holding the
                        // package to use.
                        Logger.INSTANCE.e(
                                referenceClass.getSimpleName() + "Unable to find " +
                                contextPackageName + ".BuildConfig class." +
                                "\nThis file might have been removed during the build. Add this rule to your Proguard config:" +
                                "\n-keep class " + contextPackageName + ".BuildConfig { *; }" +
                                "\nOr the PackageName might be different from the applicationId. Add this meta-data to your AndroidManifest file:" +
                                "\n<meta-data android:name=\"" + metaDataKey + "\" android:value=\"ORIGINAL-PACKAGE-NAME-HERE\" />",
                                null);
                    }
                }
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        clazz = buildConfigClass;
    }

    public Object find(String prop) {
        if (clazz == null) {
            return null;
        }
        try {
            // getDeclaredField ignores inherited fields, and get(null) works only for static
            // fields. Any failure, such as an unknown name, yields null. A field that exists but
            // holds null also yields null, so the two cases look the same to the caller.
            final Field field = clazz.getDeclaredField(prop);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Object find(String prop, Object defaultValue) {
        if (clazz == null) {
            return defaultValue;
        }
        try {
            // The default covers only a missing class or a failed lookup. An existing static field
            // that holds null returns null, not defaultValue.
            final Field field = clazz.getDeclaredField(prop);
            return field.get(null);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
