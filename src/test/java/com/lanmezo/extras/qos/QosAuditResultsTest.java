/*
 * Two tests run the QoS audit end to end from the launcher under Start.Phone. One lets the audit
 * finish, then checks each step, the results screen, an idle engine and the service's removal; the
 * other stops the audit during its call through the notification's action. Three more run on a
 * plain Application: an Audit is graded by its worst step, with an aborted step failing;
 * AuditStepNetwork is graded by network type and latency; and NetworkType.find reads the active
 * network only when ACCESS_NETWORK_STATE is granted.
 */
package com.lanmezo.extras.qos;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmezo.lanmezo.Start;
import com.lanmezo.universal.quality.QualityOfService;

import net.midanex.sdk.Rtcc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QoS audit from the launcher's link, and its grading, which its results screen and events show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QosAuditResultsTest {

    @Test
    @Config(application = Start.Phone.class)
    public void theLaunchersLinkRunsTheAuditOnTheEngineAndShowsItsResults() {
        Start.TAPS.clear();
        Start.TAPS.addAll(Arrays.asList("Test the quality of service", "Start the audit", "Allow", "wait:25"));

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);

        assertTrue(Start.TAPS.isEmpty());
        Activity qos = screens.get(screens.size() - 1);
        assertTrue(qos instanceof QualityOfServiceActivity);
        // getAudit is static, so the finished audit can still be read after its service has
        // stopped.
        Audit audit = AuditService.getAudit();
        assertTrue(audit.is(Audit.Status.DONE));
        assertTrue(audit.network.is(Audit.Status.DONE));
        // the phone's back camera zooms to its last zoom ratio
        assertEquals(4.0, audit.camera.zoom, 0);
        // the engine's latency: a measured time of its signalling, which is never 0 ms
        assertTrue(audit.network.latency > 0);
        assertEquals(Audit.Result.SUCCESS, audit.call.result());
        // visibleText appends the screen's visible text to the builder and returns it; the results
        // screen prints each step's status and result.
        assertTrue(Start.visibleText(qos.getWindow().getDecorView(), new StringBuilder()).contains("Call: DONE SUCCESS"));
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
        // The service removed itself from SERVICES once the audit was done.
        assertFalse(Start.SERVICES.containsKey(AuditService.class.getName()));
    }

    @Test
    @Config(application = Start.Phone.class)
    public void theNotificationsStopAbortsTheAuditDuringItsCallAndLeavesTheEngine() throws Exception {
        Start.TAPS.clear();
        // With the shorter wait, the run ends while the audit is still in its call step, as the
        // next check confirms.
        Start.TAPS.addAll(Arrays.asList("Test the quality of service", "Start the audit", "Allow", "wait:6"));
        Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);
        Audit audit = AuditService.getAudit();
        assertTrue(audit.call.is(Audit.Status.ACTIVE));

        Service service = Start.SERVICES.get(AuditService.class.getName()).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's first action stops the audit; send() fires its
        // PendingIntent as a tap would.
        notification.actions[0].actionIntent.send();
        Start.settle();
        Start.runServices();
        // Settle, run the started services, then settle again: the stop reaches the service, and
        // the abort's effects on the call and the engine then complete.
        Start.settle();

        // The same Audit object now shows the abort, both overall and for the call step.
        assertTrue(audit.is(Audit.Status.ABORTED));
        assertTrue(audit.call.is(Audit.Status.ABORTED));
        assertFalse(Start.SERVICES.containsKey(AuditService.class.getName()));
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
    }

    @Test
    public void theAuditResultIsItsWorstStepAndAnAbortedStepFails() {
        Audit audit = new Audit();
        audit.hardware.done();
        audit.camera.done();
        audit.network.abort();
        audit.call.done();
        audit.results.done();
        assertEquals(Audit.Result.FAILURE, audit.network.result());
        // A single failed step fails the whole audit even though every other step is done.
        assertEquals(Audit.Result.FAILURE, audit.result());

        Audit pending = new Audit();
        // A fresh audit with no step finished has no result yet: UNDEFINED.
        assertEquals(Audit.Result.UNDEFINED, pending.result());
    }

    @Test
    public void networkIsGradedByTypeAndLatency() {
        AuditStepNetwork network = new AuditStepNetwork();
        network.done();
        network.platform = "LDN2";
        network.type = QualityOfService.NetworkType.WIFI;
        // On Wi-Fi, 80 ms grades SUCCESS and 250 ms grades WARNING; keeping 250 ms but switching
        // to 2G grades FAILURE, so the type alone can fail the step.
        network.latency = 80;
        assertEquals(Audit.Result.SUCCESS, network.result());
        network.latency = 250;
        assertEquals(Audit.Result.WARNING, network.result());
        network.type = QualityOfService.NetworkType.MOBILE_2G;
        assertEquals(Audit.Result.FAILURE, network.result());
        assertEquals("London 2", AuditStepNetwork.platformKeyToCityName("LDN2"));
    }

    @Test
    public void theNetworkStepReadsTheActiveNetworksType() {
        Application app = RuntimeEnvironment.getApplication();
        // find reads the connectivity service only with this permission, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals(QualityOfService.NetworkType.WIFI, QualityOfService.NetworkType.find(app));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // With the permission denied, the result is UNKNOWN even though the active network is
        // still the connected Wi-Fi set above.
        assertEquals(QualityOfService.NetworkType.UNKNOWN, QualityOfService.NetworkType.find(app));
    }
}
