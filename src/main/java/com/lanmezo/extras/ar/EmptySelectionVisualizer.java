/*
 * Both methods do nothing, so selecting or deselecting a point leaves the scene unchanged instead
 * of adding a selection marker.
 */
package com.lanmezo.extras.ar;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.SelectionVisualizer;

/**
 * Shows nothing under a selected point.
 */
class EmptySelectionVisualizer implements SelectionVisualizer {
    @Override
    public void applySelectionVisual(BaseTransformableNode node) {
    }

    @Override
    public void removeSelectionVisual(BaseTransformableNode node) {
    }
}
