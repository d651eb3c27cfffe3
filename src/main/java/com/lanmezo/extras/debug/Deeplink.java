package com.lanmezo.extras.debug;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the debug:// experience (DebugWrapperImpl): opens the developer options and closes.
 */
public class Deeplink extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.logger().d("Deeplink.onCreate(%s)", getIntent().getData());
        startActivity(DeveloperOptionsActivity.intent(this));
        finish();
    }
}
