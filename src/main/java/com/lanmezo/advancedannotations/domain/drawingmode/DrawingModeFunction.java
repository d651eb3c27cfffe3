/*
 * Maps emitted values for the drawing-mode selector and for timed-out sentences through one RxJava
 * Function. Each constructor fixes both the source object and the type, so the type always matches
 * the runtime class of source and the cast of source in apply holds.
 */
package com.lanmezo.advancedannotations.domain.drawingmode;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.livetranslation.domain.TimeOutSentence;

import io.reactivex.rxjava3.functions.Function;

public final class DrawingModeFunction implements Function {

    public final Object source;
    // Set by the constructor used; selects which mapping apply performs
    public final int type;

    public DrawingModeFunction(DrawingModeSelectorImpl.ParseRequest source) {

        this.type = 1;
        this.source = source;
    }

    public DrawingModeFunction(DrawingModeSelectorImpl source) {

        this.type = 0;
        this.source = source;
    }

    public DrawingModeFunction(TimeOutSentence source) {

        this.type = 2;
        this.source = source;
    }

    /**
     * The incoming value must be a Configurations for type 0, an AnnotationRequest for type 1 or a
     * Long for type 2, or the cast throws.
     */
    @Override public final Object apply(Object o) {

        switch (type) {

            case 0: return DrawingModeSelectorImpl.optionalModeOf((DrawingModeSelectorImpl) source, (DrawingModeSelectorImpl.Configurations) o);
            case 1: return DrawingModeSelectorImpl.ParseRequest.toUpdateAction((DrawingModeSelectorImpl.ParseRequest) source, (AdvancedAnnotationsAPI.AnnotationRequest) o);
            default: return TimeOutSentence.timeOutToAction((TimeOutSentence) source, (Long) o);
        }
    }
}
