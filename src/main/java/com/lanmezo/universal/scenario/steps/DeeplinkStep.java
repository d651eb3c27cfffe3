/*
 * Parses the optional URI into a Deeplink. If the deeplink names a step, it becomes the next step.
 * Otherwise its action runs with the application context and the step succeeds without a next
 * step.
 */
package com.lanmezo.universal.scenario.steps;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.util.Deeplink;

public class DeeplinkStep extends Step {
    @Nullable
    private final Uri uri;

    public DeeplinkStep(@Nullable Uri uri) {
        this.uri = uri;
    }


    @Override
    public void run() {
        final Deeplink deeplink = Deeplink.parse(uri);
        if (deeplink instanceof Deeplink.Step) {
            success(((Deeplink.Step) deeplink).step());
        } else {
            deeplink.execute(Universal.context());
            success();
        }
    }


    @Override
    @NonNull
    public String toString() {
        return "DeeplinkStep{" +
                "state='" + state() +
                "\', uri='" + uri + '\'' +
                "}";
    }

    @Override
    public void onBind(@Nullable Scenario scenario) {
        // NO-OP
    }

    @Override
    public void onUnbind() {
        // NO-OP
    }
}
