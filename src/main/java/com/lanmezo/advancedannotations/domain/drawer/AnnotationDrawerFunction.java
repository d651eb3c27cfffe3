/*
 * Adapts three static drawer mappings to one RxJava Function, chosen by the type set at
 * construction: type 0 turns parameters into an instruction, type 1 turns an instruction into a
 * configuration pair, and any other type resolves a pair.
 */
package com.lanmezo.advancedannotations.domain.drawer;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class AnnotationDrawerFunction implements Function {

    public final AnnotationDrawerImpl drawer;
    // Selects which drawer mapping is applied to the emitted value
    public final int type;

    public AnnotationDrawerFunction(AnnotationDrawerImpl drawer, int type) {

        this.type = type;
        this.drawer = drawer;
    }

    @Override public final Object apply(Object o) {

        switch (type) {

            case 0: return AnnotationDrawerImpl.toInstruction(drawer, (AnnotationParameters) o);
            case 1: return AnnotationDrawerImpl.toConfigurationPair(drawer, (AnnotationDrawerImpl.Instruction) o);
            default: return AnnotationDrawerImpl.resolveConfiguration(drawer, (Pair) o);
        }
    }
}
