/*
 * Drives a guest's direct call to agent1 from a link, with every step scripted through Start.TAPS,
 * until the agent's AR_START brings up ArActivity. It then checks that two taps on the AR scene
 * leave two points in the measurement and that the controls are shown. The teardown hangs up any
 * call left on the engine's singleton and settles, because that state outlives a single test.
 */
package com.lanmezo.extras.ar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanmezo.lanmezo.Start;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AR measure: the agent's AR_START in a guest's call opens the AR screen, where taps place points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class ArMeasureTest {

    @After
    public void tearDown() {
        Call call = Rtcc.instance().call().get();
        // Rtcc.instance() is shared by every test, so a call left open here would still be current
        // in the next one.
        if (call != null) call.hangup();
        Start.settle();
    }

    @Test
    public void theAgentsArStartOpensTheMeasureWhereTwoTapsPlaceTwoPoints() {
        Start.TAPS.clear();
        // The steps are consumed in order; the last two are the agent's side: accepting the guest,
        // then sending AR_START.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "peer:do:AR_START"));

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/direct0001?calleeid=agent1")), 10);

        // An empty list shows that every scripted step was used, so the run reached the agent's
        // AR_START.
        assertTrue(Start.TAPS.isEmpty());
        // The AR screen must be the last one opened; any other activity makes this cast throw and
        // fails the test.
        ArActivity ar = (ArActivity) screens.get(screens.size() - 1);
        View scene = ar.findViewById(R.id.universal_extras_ar_scene);
        tap(scene, 100, 200);
        tap(scene, 300, 200);
        // Each tap adds one point, so two taps give an extract() of length 2.
        assertEquals(2, ar.ar().measurement.extract().length);
        assertEquals(View.VISIBLE, ar.findViewById(R.id.universal_extras_ar_controls).getVisibility());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same spot, 50 ms apart, form one tap; settle then runs the
        // queued work so the point exists before the next tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Start.settle();
    }
}
