/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.PlaneRenderer;

/** Runs a frame every 33 ms while resumed: the session's frame, then the scene's updates. */
public class ArSceneView extends View {
    private final Scene scene = new Scene();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private Session session;
    private Frame frame;
    private boolean resumed;
    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            if (!resumed) return;
            if (session != null) frame = session.update();
            scene.dispatchUpdate(new FrameTime(SystemClock.uptimeMillis() / 1000f));
            // Frames run every 33 ms from postDelayed in this stub, unlike Sceneform, which
            // renders on the display's frame callbacks.
            postDelayed(this, 33);
        }
    };

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public Frame getArFrame() {
        return frame;
    }

    public Scene getScene() {
        return scene;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public void resume() throws CameraNotAvailableException {
        if (session != null) session.resume();
        resumed = true;
        post(frameLoop);
    }

    public void pause() {
        resumed = false;
        removeCallbacks(frameLoop);
        if (session != null) session.pause();
    }

    public void destroy() {
        pause();
        if (session != null) session.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scene.dispatchTouchEvent(event);
        return true;
    }
}
