/*
 * Callback pair for unregistering the agent. The answer has no body (Void), so a holder is all
 * that either outcome can carry.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;

public interface UnregisterCallback {

    void onUnregisterSuccess(@NonNull Success success);

    void onUnregisterError(@NonNull Error error);

    class Success extends ApiCallback<Void> {

        public Success(@NonNull Holder<Void> holder) {
            super(holder);
        }
    }

    class Error extends ApiCallback<Void> {
        public Error() {
        }

        public Error(@NonNull Holder<Void> holder) {
            super(holder);
        }
    }
}
