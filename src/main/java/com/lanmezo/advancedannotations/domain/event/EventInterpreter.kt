/*
 * Turns touches on a view into annotation commands. Its Out streams publish the commands produced
 * and whether touches were handled. Deleting everything and clearing are separate calls.
 */
package com.lanmezo.advancedannotations.domain.event

import android.view.MotionEvent
import android.view.View
import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import io.reactivex.rxjava3.core.Observable

internal interface EventInterpreter {

    /**
     * @return whether the touch was turned into an annotation event.
     */
    fun processEvent(motionEvent: MotionEvent, fromView: View): Boolean

    fun processDeleteAll()

    fun clear()

    /**
     * The read side, bound to the same singleton as the interpreter. The parser and drawer receive
     * it.
     */
    interface Out {
        val annotationCommands: Observable<AnnotationCommand>
        val touchEventsHandled: Observable<Boolean>
    }
}
