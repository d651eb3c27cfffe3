/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.ux;

public class TransformableNode extends BaseTransformableNode {
    /**
     * These controllers receive no gestures here, unlike Sceneform's, which the transformation
     * system's recognizers drive.
     */
    private final TranslationController translationController = new TranslationController();
    private final RotationController rotationController = new RotationController();
    private final ScaleController scaleController = new ScaleController();

    public TransformableNode(TransformationSystem transformationSystem) {
        super(transformationSystem);
        addTransformationController(translationController);
        addTransformationController(rotationController);
        addTransformationController(scaleController);
    }

    public TranslationController getTranslationController() { return translationController; }
    public RotationController getRotationController() { return rotationController; }
    public ScaleController getScaleController() { return scaleController; }
}
