/*
 * Adapts two drawer handlers to one RxJava Consumer. The type set at construction picks the
 * handler for each emitted value: type 0 sends it to the configuration handler, and any other type
 * sends it to the layout-size handler.
 */
package com.lanmezo.advancedannotations.domain.drawer;

import com.caverock.androidsvg.SVGParseException;
import com.lanmezo.libraries.ui.ViewLayoutSizeChangeEvent;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

public final class AnnotationDrawerConsumer implements Consumer {

    public final AnnotationDrawerImpl drawer;
    // Selects which drawer handler receives the emitted value
    public final int type;

    public AnnotationDrawerConsumer(AnnotationDrawerImpl drawer, int type) {

        this.type = type;
        this.drawer = drawer;
    }

    @Override public final void accept(Object o) throws SVGParseException {

        switch (type) {

            case 0: AnnotationDrawerImpl.applyConfiguration(drawer, (Pair) o); break;
            // Every type other than 0 lands here, so the value must be a ViewLayoutSizeChangeEvent
            // or the cast throws ClassCastException.
            default: AnnotationDrawerImpl.onLayoutSizeChanged(drawer, (ViewLayoutSizeChangeEvent) o); break;
        }
    }
}
