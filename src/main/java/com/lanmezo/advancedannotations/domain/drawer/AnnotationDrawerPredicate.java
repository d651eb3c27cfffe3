/*
 * Wraps four static drawer checks in one RxJava Predicate, with one shared constant per check so
 * the filters are not reallocated. test casts the value to the type its check expects, so a
 * mismatched stream fails with ClassCastException.
 */
package com.lanmezo.advancedannotations.domain.drawer;

import io.reactivex.rxjava3.functions.Predicate;

import kotlin.Pair;

public final class AnnotationDrawerPredicate implements Predicate {

    /**
     * These constants use types 0 to 3 in the order of the switch below. pairFilter takes the
     * default branch, so any other type passed to the constructor behaves like it.
     */
    public static final AnnotationDrawerPredicate instructionFilter = new AnnotationDrawerPredicate(0);
    public static final AnnotationDrawerPredicate otherInstructionFilter = new AnnotationDrawerPredicate(1);
    public static final AnnotationDrawerPredicate commandFilter = new AnnotationDrawerPredicate(2);
    public static final AnnotationDrawerPredicate pairFilter = new AnnotationDrawerPredicate(3);

    // Selects which drawer check is applied to the emitted value
    public final int type;

    public AnnotationDrawerPredicate(int type) {
        this.type = type;
    }

    @Override public final boolean test(Object o) {

        switch (type) {

            case 0: return AnnotationDrawerImpl.isResourceInstruction((AnnotationDrawerImpl.Instruction) o);
            case 1: return AnnotationDrawerImpl.isPointerInstruction((AnnotationDrawerImpl.Instruction) o);
            case 2: return AnnotationDrawerImpl.isDisplayed((AnnotationCommand) o);
            default: return AnnotationDrawerImpl.hasSettingForResource((Pair) o);
        }
    }
}
