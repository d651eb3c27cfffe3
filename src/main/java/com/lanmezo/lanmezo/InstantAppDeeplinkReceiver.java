/*
 * A screen-less activity that logs its creation, passes the launching intent to Universal.start,
 * and finishes at once so it does not stay on screen.
 */
package com.lanmezo.lanmezo;

import android.app.Activity;
import android.os.Bundle;

import com.lanmezo.universal.Universal;

public class InstantAppDeeplinkReceiver extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Universal.logger().d("UniversalDeeplinkReceiver.onCreate()");
        Universal.start(getIntent());
        finish();
    }
}
