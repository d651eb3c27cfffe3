package com.lanmezo.universal.scenario;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;

/**
 * One step of a {@link Scenario}. The scenario binds it and runs it; the step ends with
 * {@link #success(Step)} (the scenario goes on with the next step, if any), {@link #failure(String)}
 * or {@link #interrupt()} (the scenario ends). A step that needs to outlive its screens binds
 * the {@link ScenarioService} and goes on in {@link #onServiceConnected(ScenarioService)}.
 */
public abstract class Step {
    public enum State {
        IDLE, ACTIVE, SUCCESS, FAILURE, INTERRUPTED
    }

    /**
     * A step that works on a session.
     */
    public interface WithSession {
        @NonNull
        Session session();
    }

    @NonNull
    private volatile State state = State.IDLE;
    @Nullable
    private Scenario scenario;
    @Nullable
    private ScenarioService service;
    private boolean serviceBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (is(State.ACTIVE)) {
                Step.this.onServiceConnected(((ScenarioService.Binder) binder).service());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Step.this.onServiceDisconnected();
        }
    };

    public abstract void run();

    public void onBind(@NonNull Scenario scenario) {
    }

    public void onUnbind() {
    }

    /**
     * Called by the scenario: the step becomes ACTIVE and runs.
     */
    final void start(@NonNull Scenario scenario) {
        this.scenario = scenario;
        this.state = State.ACTIVE;
        onBind(scenario);
        run();
    }

    public void success() {
        success(null);
    }

    /**
     * @param next the step to run next, or null to end the scenario.
     */
    public void success(@Nullable Step next) {
        end(State.SUCCESS, next, null);
    }

    public void failure() {
        failure(null);
    }

    public void failure(@Nullable String reason) {
        end(State.FAILURE, null, reason);
    }

    /**
     * Ends the step and its scenario. Steps that must first undo something (cancel a request,
     * disconnect) override it and call it once done.
     */
    public void interrupt() {
        end(State.INTERRUPTED, null, null);
    }

    private void end(@NonNull State end, @Nullable Step next, @Nullable String reason) {
        final Scenario scenario;
        synchronized (this) {
            if (state != State.ACTIVE) {
                return;
            }
            state = end;
            scenario = this.scenario;
        }
        Universal.logger().i("%s %s%s", this, end, reason != null ? ": " + reason : "");
        unbindService();
        onUnbind();
        if (scenario != null) {
            scenario.onStepEnded(this, next);
        }
    }

    public boolean is(@NonNull State state) {
        return this.state == state;
    }

    @NonNull
    public State state() {
        return state;
    }

    public void bindService() {
        if (!serviceBound) {
            final Context context = Universal.context();
            serviceBound = context.bindService(new Intent(context, ScenarioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService() {
        if (serviceBound) {
            serviceBound = false;
            Universal.context().unbindService(connection);
            onServiceDisconnected();
        }
    }

    @CallSuper
    public void onServiceConnected(@NonNull ScenarioService service) {
        this.service = service;
    }

    @CallSuper
    public void onServiceDisconnected() {
        this.service = null;
    }

    @Nullable
    protected ScenarioService service() {
        return service;
    }

    /**
     * @return true when the device has a network connection.
     */
    @SuppressWarnings("deprecation")
    public boolean networkExpected() {
        final ConnectivityManager manager = (ConnectivityManager) Universal.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
