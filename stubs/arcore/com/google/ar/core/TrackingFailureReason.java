/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

public enum TrackingFailureReason { NONE, BAD_STATE, INSUFFICIENT_LIGHT, EXCESSIVE_MOTION, INSUFFICIENT_FEATURES, CAMERA_UNAVAILABLE }
