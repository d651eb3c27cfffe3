/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

/** Keeps the selected node; gestures on nodes are not simulated. */
public class TransformationSystem {
    private final SelectionVisualizer selectionVisualizer;
    private BaseTransformableNode selectedNode;

    public TransformationSystem(DisplayMetrics displayMetrics, SelectionVisualizer selectionVisualizer) {
        this.selectionVisualizer = selectionVisualizer;
    }

    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
    }

    public BaseTransformableNode getSelectedNode() {
        return selectedNode;
    }

    public boolean selectNode(BaseTransformableNode node) {
        if (selectedNode != null) selectionVisualizer.removeSelectionVisual(selectedNode);
        selectedNode = node;
        if (node != null) selectionVisualizer.applySelectionVisual(node);
        return true;
    }
}
