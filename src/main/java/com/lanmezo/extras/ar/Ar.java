/*
 * Runs an ARCore and Sceneform measuring screen on behalf of an ArActivity. Activity lifecycle
 * calls drive it: onCreate wires the scene view and starts building renderables, onResume creates
 * the AR session once camera permission and ARCore are available, and onPause/onResume stop and
 * restart rendering. Taps are hit-tested against detected planes and feature points, and the
 * chosen hit is handed to a Measurement, which draws with the sphere and link renderables built
 * here. Each scene update sends camera tracking over a data channel only when the tracking object
 * changes. onCreate must run before onResume, onPause and onDestroy, because they use the view it
 * stores.
 */
package com.lanmezo.extras.ar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.ArCoreApk.InstallBehavior;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Session;
import com.google.ar.core.Session.Feature;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.Scene.OnPeekTouchListener;
import com.google.ar.sceneform.Scene.OnUpdateListener;
import com.google.ar.sceneform.Sun;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.PlaneRenderer;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.extras.ar.ArGestureListener.ArTapListener;
import com.lanmezo.pratik.utils.UtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.ar.ArPopup;
import com.lanmezo.universal.ar.ArTracking;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.permission.PermissionsActivity;
import com.lanmezo.universal.permission.PermissionsActivity.PermissionsResultReceiver;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.midanex.sdk.util.OldLogger;

/**
 * Serves as the scene's peek-touch listener, the tap target of ArGestureListener and the per-frame
 * update listener, so all input and frame work for one AR screen meets in this object.
 */
@RequiresApi(api = VERSION_CODES.N)
public class Ar implements OnPeekTouchListener, ArTapListener, OnUpdateListener {
    public static final OldLogger logger = OldLogger.get("Ar");
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order; being
     * static, it is shared by every instance.
     */
    public static final ExecutorService UPLOADER_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final float SPHERE_RADIUS = 0.015f;
    /**
     * About three times the 0.015 visual radius (in meters, as Sceneform uses), so a sphere can be
     * touched over a larger area than it covers on screen.
     */
    private static final float SPHERE_COLLISION_RADIUS = 0.044999998f;
    private static final float CYLINDER_RADIUS = 0.005f;

    private ArSceneView arSceneView;
    private TransformationSystem transformationSystem;
    private GestureDetector gestureDetector;
    /**
     * Passed negated as userRequestedInstall to requestInstall: the first call may show the
     * install prompt, and later calls pass false, so a declined install surfaces as
     * UnavailableUserDeclinedInstallationException instead of a repeated prompt.
     */
    private boolean installRequested;

    /**
     * Weak so this object does not keep a destroyed activity alive; it starts empty, so every
     * get() before onCreate returns null and the callbacks that check it bail out.
     */
    private WeakReference<ArActivity> activityRef = new WeakReference<>(null);
    /**
     * Atomic because these are filled from the completion callback of the material future and read
     * by nodes through sphereRenderable() and linkRenderable().
     */
    private final AtomicReference<Material> material = new AtomicReference<>();
    private final AtomicReference<Renderable> sphereRenderableReference = new AtomicReference<>();
    private final AtomicReference<Renderable> linkRenderableReference = new AtomicReference<>();

    /**
     * Once true, initializeSession returns at its first check, so a failed session setup is not
     * retried for the lifetime of this object.
     */
    private boolean sessionInitializationFailed = false;
    /**
     * True only between a successful arSceneView.resume() and the next pause, which keeps resume
     * and pause from being called twice in a row.
     */
    private boolean isStarted;
    /**
     * Compared by reference in onUpdate to decide whether a new tracking message must be sent.
     */
    private ArTracking lastPayload;
    public final Measurement measurement = new Measurement();

    /**
     * Leaves the view without a session whenever it returns early, so the next onResume, which
     * only calls this while getSession() is null, tries again.
     */
    private void initializeSession() {
        if (sessionInitializationFailed) {
            return;
        }

        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // Check if permissions granted
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // No session yet; after the permission screen closes, the activity resumes and this
            // method runs again.
            requestCameraPermission(activity);
            return;
        }

        try {
            final ArCoreApk arCoreApk = ArCoreApk.getInstance();
            // INSTALL_REQUESTED means ARCore is starting its install flow and the activity will be
            // paused; INSTALLED falls through to session creation.
            switch (arCoreApk.requestInstall(activity, !installRequested, InstallBehavior.REQUIRED, ArCoreApk.UserMessageType.FEATURE)) {
                case INSTALL_REQUESTED:
                    installRequested = true;
                    // An APK that is present but too old gets the update popup; any other
                    // availability result gets the install popup.
                    switch (ArUtils.checkArCoreAvailability(activity)) {
                        case SUPPORTED_APK_TOO_OLD:
                            DataChannelAction.AR_POPUP.send(ArPopup.UPDATE.toJson());
                            return;
                        default:
                            DataChannelAction.AR_POPUP.send(ArPopup.INSTALL.toJson());
                            return;
                    }
                case INSTALLED:
                    // The success popup is sent only after this object had earlier requested an
                    // install, so a launch with ARCore already present sends nothing.
                    if (installRequested) {
                        DataChannelAction.AR_POPUP.send(ArPopup.SUCCESS.toJson());
                    }
                    break;
            }

            final Session session = new Session(activity, Collections.<Feature>emptySet());
            final Config config = new Config(session);
            config.setFocusMode(Config.FocusMode.AUTO);
            config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL);
            config.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
            config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
            config.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
            // With LATEST_CAMERA_IMAGE, a frame update returns at once with the newest camera
            // image instead of waiting for a new one.
            config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            session.configure(config);
            arSceneView.setupSession(session);
        } catch (UnavailableException e) {
            sessionInitializationFailed = true;
            handleSessionException(e);
        } catch (Exception e) {
            sessionInitializationFailed = true;
            final UnavailableException wrapped = new UnavailableException();
            wrapped.initCause(e);
            handleSessionException(wrapped);
        }
    }

    /**
     * Every subtype is logged; only a declined installation also tells the other side through a
     * CANCEL popup and closes the activity, since the user refused the component this screen
     * needs.
     */
    private void handleSessionException(UnavailableException e) {
        final String message;
        if (e instanceof UnavailableArcoreNotInstalledException) {
            message = "The ARCore APK is not installed on this device.";
            logger.e(message, e);
        } else if (e instanceof UnavailableApkTooOldException) {
            message = "The installed ARCore APK is too old for the ARCore SDK that this application was compiled using.";
            logger.e(message, e);
        } else if (e instanceof UnavailableSdkTooOldException) {
            message = "The ARCore SDK that this application was built with is too old for the installed ARCore APK.";
            logger.e(message, e);
        } else if (e instanceof UnavailableDeviceNotCompatibleException) {
            message = "The device is not currently compatible with ARCore.";
            logger.e(message, e);
        } else if (e instanceof UnavailableUserDeclinedInstallationException) {
            message = "requestInstall is called after the user had previously cancelled installation.";
            logger.e(message, e);
            DataChannelAction.AR_POPUP.send(ArPopup.CANCEL.toJson());
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        } else {
            logger.e("Failed to create AR session", e);
        }
    }

    /**
     * The material and both shapes are built asynchronously, so nodes may already exist when they
     * arrive. After storing each renderable, the scene hierarchy is walked and every existing
     * SphereNode or LinkNode gets it; nodes made later can read it through sphereRenderable() or
     * linkRenderable().
     */
    private void initMaterialAndRenderables(@NonNull final Context context, @NonNull final ArSceneView arSceneView) {
        MaterialFactory.makeOpaqueWithColor(context, new Color(ContextCompat.getColor(arSceneView.getContext(), R.color.universal_extras_ar_models)))
                .thenAccept(material -> {
                    // Zero metallic and reflectance with full roughness give a flat matte surface.
                    material.setFloat("metallic", 0f);
                    material.setFloat("reflectance", 0f);
                    material.setFloat("roughness", 1f);
                    // store material
                    this.material.set(material);

                    final Scene scene = arSceneView.getScene();

                    // create sphere
                    final ModelRenderable sphereRenderable = ShapeFactory.makeSphere(SPHERE_RADIUS, Vector3.zero(), material);
                    sphereRenderable.setShadowCaster(false);
                    sphereRenderable.setShadowReceiver(false);
                    sphereRenderable.setCollisionShape(new com.google.ar.sceneform.collision.Sphere(SPHERE_COLLISION_RADIUS));
                    // compareAndSet from null keeps only the first renderable; if one is already
                    // stored, the hierarchy walk is skipped.
                    if (sphereRenderableReference.compareAndSet(null, sphereRenderable)) {
                        scene.callOnHierarchy(node -> applyRenderableToSpheres(sphereRenderable, node));
                    }

                    // create cylinder
                    final ModelRenderable cylinderRenderable = ShapeFactory.makeCylinder(CYLINDER_RADIUS, 1f, Vector3.zero(), material);
                    cylinderRenderable.setShadowCaster(false);
                    cylinderRenderable.setShadowReceiver(false);
                    if (linkRenderableReference.compareAndSet(null, cylinderRenderable)) {
                        scene.callOnHierarchy(node -> applyRenderableToLinks(cylinderRenderable, node));
                    }
                }).exceptionally(Ar::logThrowable);
    }

    private void configurePlaneRenderer(@NonNull ArSceneView arSceneView) {
        final PlaneRenderer planeRenderer = arSceneView.getPlaneRenderer();
        final Color color = new Color(ContextCompat.getColor(arSceneView.getContext(), R.color.universal_extras_ar_planes));
        planeRenderer.setShadowReceiver(false);
        // The plane material arrives as a future, so the color and shader values are applied only
        // once it resolves.
        planeRenderer.getMaterial().thenAccept(material -> applyPlaneMaterial(color, material));
    }

    private void configureSunlight(@NonNull ArSceneView arSceneView) {
        final Node sunlight = arSceneView.getScene().getSunlight();
        if (sunlight != null) {
            // The light points straight down; only a Sun node gets the replacement light, which is
            // white and casts no shadows.
            sunlight.setLookDirection(Vector3.down());
            if (sunlight instanceof Sun) {
                sunlight.setLight(Light.builder(Light.Type.DIRECTIONAL)
                        .setColor(new Color(android.graphics.Color.WHITE))
                        .setShadowCastingEnabled(false).build());
            }
        }
    }

    public void onCreate(@NonNull final ArActivity activity, @NonNull final ArSceneView arSceneView) {
        this.activityRef = new WeakReference<>(activity);
        this.arSceneView = arSceneView;

        // The user locale is given to the measurement before any point can be added.
        measurement.setLocale(UtilsKt.getUserLocale(activity));
        initMaterialAndRenderables(activity, arSceneView);
        configurePlaneRenderer(arSceneView);
        configureSunlight(arSceneView);

        // Receives every touch from onPeekTouch so existing nodes can be selected and moved.
        transformationSystem = new TransformationSystem(activity.getResources().getDisplayMetrics(), new EmptySelectionVisualizer());
        gestureDetector = new GestureDetector(activity, new ArGestureListener(this));
        arSceneView.getScene().addOnPeekTouchListener(this);
        arSceneView.getScene().addOnUpdateListener(this);

        // Asks for the camera up front; the session itself is created in onResume once the
        // permission is held.
        requestCameraPermission(activity);
    }

    public void onDestroy() {
        arSceneView.destroy();
        // After clear(), the activity checks in onArTap and initializeSession return early.
        activityRef.clear();
    }

    public void onStart() {
        DataChannelAction.AR_STARTED.send();
    }

    public void onResume() {
        if (arSceneView.getSession() == null) {
            initializeSession();
        }
        // Skips resume when the view is already running, for example after an onResume without a
        // pause in between.
        if (!isStarted) {
            isStarted = true;
            try {
                arSceneView.resume();
            } catch (CameraNotAvailableException e) {
                // Setting the flag stops initializeSession from retrying, while clearing isStarted
                // lets the view resume be tried again on the next onResume.
                sessionInitializationFailed = true;
                // Resuming the view is tried again on the next onResume.
                isStarted = false;
                logger.e("Camera not available", e);
            }
        }
    }

    public void onPause() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        arSceneView.pause();
    }

    public void onStop() {
        // Measured points are discarded whenever the screen stops.
        measurement.reset();
        DataChannelAction.AR_STOPPED.send();
    }

    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        transformationSystem.onTouch(hitTestResult, motionEvent);

        // Forward touch events to the gesture detector unless the event is an ACTION_DOWN on a node
        if (hitTestResult.getNode() == null || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(motionEvent);
        }
    }

    @Override
    public void onArTap(MotionEvent event) {
        logger.d("onTap()");

        final ArActivity activity = activityRef.get();
        if (activity != null) {
            // The activity is told to show its UI and any selected node is cleared on every tap,
            // even when no point can be placed.
            activity.onVisibilityChange(true);
        } // otherwise no more activity so no more Ar to click

        transformationSystem.selectNode(null);
        if (event == null) {
            return;
        }
        final Frame frame = arSceneView.getArFrame();
        if (frame == null) {
            return;
        }
        // Hit tests are only run while the camera is tracking.
        if (frame.getCamera().getTrackingState() != TrackingState.TRACKING) {
            return;
        }
        if (activity == null) {
            return;
        }

        // ARCore returns hits nearest first. A plane hit inside the plane polygon is used at once;
        // otherwise the first Point hit is kept as a fallback. For hits [point A, plane outside
        // polygon, plane inside polygon] the inside plane is used; for [point A, point B] point A
        // is used.
        Pair<HitResult, Point> hit = null;
        final List<HitResult> hits = frame.hitTest(event);
        for (HitResult it : hits) {
            final Trackable trackable = it.getTrackable();
            if (trackable instanceof Plane) {
                final Plane plane = (Plane) trackable;
                if (plane.isPoseInPolygon(it.getHitPose())) {
                    logger.d("onTapSuccess(%s)", plane);
                    measurement.add(activity, this, it, arSceneView.getScene(), transformationSystem);
                    return;
                }
            } else if (trackable instanceof Point) {
                if (hit == null) {
                    hit = Pair.create(it, (Point) trackable);
                }
            }
        }
        if (hit != null) {
            logger.d("onTapSuccess(%s)", hit.second);
            measurement.add(activity, this, hit.first, arSceneView.getScene(), transformationSystem);
        }
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        final Session session = arSceneView.getSession();
        final Frame frame = arSceneView.getArFrame();
        final Camera camera = frame != null ? frame.getCamera() : null;

        // Runs before the null check, so a missing frame or camera is still passed on as a null
        // camera; a different returned object means tracking changed and is sent.
        final ArTracking tracking = Tracking.updateOrSelf(lastPayload, camera);
        if (lastPayload != tracking) {
            lastPayload = tracking;
            DataChannelAction.AR_TRACKING.send(Moshi.toJson(ArTracking.class, tracking));
        }

        if (session == null || frame == null) {
            return;
        }
        // Measurement updates run only while both a session and a frame exist.
        measurement.onUpdate();
    }

    /**
     * Null until the material future completes, or for good if it failed.
     */
    public Renderable sphereRenderable() {
        return sphereRenderableReference.get();
    }

    public Renderable linkRenderable() {
        return linkRenderableReference.get();
    }

    static void applyRenderableToSpheres(ModelRenderable renderable, Node node) {
        if (node instanceof SphereNode) {
            node.setRenderable(renderable);
        }
    }

    private static void applyPlaneMaterial(Color color, Material material) {
        material.setFloat3("color", color);
        material.setFloat2("uvScale", 12.0f, 6.8538017f);
        material.setFloat("radius", 2.0f);
    }

    static void applyRenderableToLinks(ModelRenderable renderable, Node node) {
        if (node instanceof LinkNode) {
            node.setRenderable(renderable);
        }
    }

    /**
     * Returns null to match the Void result exceptionally expects, so the chain completes normally
     * after logging.
     */
    private static Void logThrowable(Throwable t) {
        logger.e(t);
        return null;
    }

    /**
     * Does nothing when the camera is already granted; otherwise opens PermissionsActivity with a
     * receiver that holds the activity weakly.
     */
    private static void requestCameraPermission(@NonNull final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final String[] permissions = { Manifest.permission.CAMERA };
        final PermissionsResultReceiver resultReceiver = new PermissionsResultReceiver() {

            private final WeakReference<Activity> ref = new WeakReference<>(activity);

            @Override
            public void onPermissionsDenied(boolean isTemporaryDenied) {
                final Activity activity = ref.get();
                // The activity may be gone or closing by the time the result arrives; then nothing
                // is shown.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Universal.logger().w("Required permissions denied!");
                Toast.makeText(activity, activity.getText(R.string.universal_permissions_required_to_start), Toast.LENGTH_SHORT).show();
                // Only when isTemporaryDenied is true is the app's system settings page opened, in
                // a new task, where the permission can be changed by hand.
                if (isTemporaryDenied) {
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            }

            // Nothing to do here: when the permission screen closes, the activity resumes and
            // onResume creates the session.
            @Override
            public void onPermissionsGranted() {
            }
        };
        PermissionsActivity.start(activity, resultReceiver, permissions);
    }
}
