/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

public class Config {
    public enum FocusMode { FIXED, AUTO }
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }
    public enum CloudAnchorMode { DISABLED, ENABLED }
    public enum AugmentedFaceMode { DISABLED, MESH3D }
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    public Config(Session session) {
    }

    public Config setFocusMode(FocusMode mode) { return this; }
    public Config setPlaneFindingMode(PlaneFindingMode mode) { return this; }
    public Config setLightEstimationMode(LightEstimationMode mode) { return this; }
    public Config setCloudAnchorMode(CloudAnchorMode mode) { return this; }
    public Config setAugmentedFaceMode(AugmentedFaceMode mode) { return this; }
    public Config setUpdateMode(UpdateMode mode) { return this; }
}
