/*
 * Builds a screen in code, with one button above a scrolling text view. The button starts the QoS
 * audit once camera and microphone are granted, or aborts it while one is running. The activity
 * registers on the Rtcc event bus in onCreate and unregisters in onDestroy. Each audit event
 * redraws the screen from AuditService.getAudit(), the audit state that this activity only reads.
 */
package com.lanmezo.extras.qos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

import java.util.Locale;

/**
 * The QoS screen (named in the launcher's meta-data): starts the audit and shows each step's
 * result as the AuditService's events arrive.
 */
public class QualityOfServiceActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private TextView results;
    private Button action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.universal_extras_qos_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        action = new Button(this);
        results = new TextView(this);
        layout.addView(action);
        layout.addView(results);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
        // When AuditService is ready the button starts an audit, asking for permissions first if
        // needed; any other time it aborts the current one.
        action.setOnClickListener(v -> {
            if (AuditService.isReady()) {
                if (granted()) {
                    start();
                } else {
                    // The request code is not checked on return; onRequestPermissionsResult simply
                    // checks the permissions again.
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                }
            } else {
                AuditService.abort(this);
            }
        });
        // Registers this activity so the @Event methods below receive audit events; the matching
        // unregister is in onDestroy.
        Rtcc.instance().bus().register(this);
        // Draws the current state immediately, so an audit already running when the screen opens
        // is shown without waiting for an event.
        show();
    }

    /** The test call of the audit films and records: the engine's audio and video need these. */
    private boolean granted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private void start() {
        // AuditService is reset before each start.
        AuditService.reset();
        AuditService.start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When a permission is still missing, nothing starts and the button keeps its start label.
        if (granted()) start();
    }

    @Override
    protected void onDestroy() {
        Rtcc.instance().bus().unregister(this);
        super.onDestroy();
    }

    @Event
    public void onStarted(AuditEvent.Started event) {
        show();
    }

    @Event
    public void onStep(AuditEvent.Step event) {
        show();
    }

    @Event
    public void onFinished(AuditEvent.Finished event) {
        show();
    }

    @Event
    public void onAborted(AuditEvent.Aborted event) {
        show();
    }

    private void show() {
        Audit audit = AuditService.getAudit();
        // The button reads stop only while an audit exists and is ACTIVE; with no audit, or one
        // that has ended, it reads start.
        action.setText(audit != null && audit.is(Audit.Status.ACTIVE) ? R.string.universal_extras_qos_notification_action_stop : R.string.universal_extras_qos_start);
        // With no audit yet, the introduction message is shown instead of step lines.
        if (audit == null) {
            results.setText(R.string.universal_extras_qos_message);
            return;
        }
        StringBuilder text = new StringBuilder();
        // Locale.ROOT keeps numbers stable across device languages; for example, a zoom of 1.5
        // prints as "1.5" and never "1,5".
        line(text, R.string.universal_extras_qos_step_hardware, audit.hardware, String.format(Locale.ROOT, "CPU %d x %d kHz, RAM %d, battery %d %%",
                audit.hardware.cpuCoreCount, audit.hardware.cpuCoreSpeedKHz, audit.hardware.totalRam, audit.hardware.batteryLevel));
        line(text, R.string.universal_extras_qos_step_camera, audit.camera, String.format(Locale.ROOT, "camera %b, autofocus %b, flash %b, zoom %.1f",
                audit.camera.camera, audit.camera.autofocus, audit.camera.flash, audit.camera.zoom));
        line(text, R.string.universal_extras_qos_step_network, audit.network, String.format(Locale.ROOT, "%s, platform %s, latency %d ms",
                audit.network.type, audit.network.platform, audit.network.latency));
        line(text, R.string.universal_extras_qos_step_call, audit.call, String.format(Locale.ROOT, "LQI %.1f, RQI %.1f",
                audit.call.lqiValue(), audit.call.rqiValue()));
        // The results step passes an empty details string, so its line never gets an indented
        // details line.
        line(text, R.string.universal_extras_qos_step_results, audit.results, "");
        results.setText(text);
    }

    private void line(StringBuilder text, int title, AuditStep step, String details) {
        // Each step gives one line: title, colon, status. A step that is no longer PENDING adds
        // its result. Only a DONE step with non-empty details adds a second line, indented by two
        // spaces.
        text.append(getString(title)).append(": ").append(step.status());
        if (!step.is(Audit.Status.PENDING)) {
            text.append(" ").append(step.result());
            if (step.is(Audit.Status.DONE) && !details.isEmpty()) text.append("\n  ").append(details);
        }
        text.append('\n');
    }
}
