/*
 * Hosts the AR measure screen. It wires the undo and clear buttons to the measurement held by its
 * Ar instance and passes every lifecycle callback on to that instance. onVisibilityChange shows or
 * hides the controls, and ar() gives classes of the package access to the instance.
 */
package com.lanmezo.extras.ar;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ar.sceneform.ArSceneView;

/**
 * AR measure: taps on the scene place points, links between them show their distance; undo and
 * clear appear once a point is placed.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class ArActivity extends AppCompatActivity {
    /**
     * Created along with the activity, so it already exists when onCreate hands it the scene view.
     */
    private final Ar ar = new Ar();
    private View controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.universal_extras_ar_activity);
        controls = findViewById(R.id.universal_extras_ar_controls);
        Button undo = findViewById(R.id.universal_extras_ar_undo);
        undo.setOnClickListener(v -> ar.measurement.undo());
        Button clear = findViewById(R.id.universal_extras_ar_clear);
        // When reset() returns true the controls are hidden; when it returns false they stay
        // shown.
        clear.setOnClickListener(v -> onVisibilityChange(!ar.measurement.reset()));
        // Runs after controls is found, so onVisibilityChange works from this point on.
        ar.onCreate(this, findViewById(R.id.universal_extras_ar_scene));
    }

    public void onVisibilityChange(boolean visible) {
        controls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ar.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ar.onResume();
    }

    @Override
    protected void onPause() {
        // On pause, stop and destroy, ar is called before the superclass, the reverse of the order
        // used on create, start and resume.
        ar.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ar.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ar.onDestroy();
        super.onDestroy();
    }

    Ar ar() {
        return ar;
    }
}
