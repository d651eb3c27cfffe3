/*
 * An RxJava Consumer bound to one EventInterpreterImpl that routes each value by kind. Kinds 0 and
 * 1 hand a Disposable to the interpreter's touch-event or annotation-command registration, and any
 * other kind passes an AnnotationCommand to markDropDetected.
 */
package interpreter;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class EventInterpreterConsumer implements Consumer {

    public final EventInterpreterImpl interpreter;

    /**
     * The kind is not range-checked, so every value other than 0 and 1 takes the markDropDetected
     * branch.
     */
    public final int kind;

    public EventInterpreterConsumer(EventInterpreterImpl eventInterpreterImpl, int kind) {
        this.kind = kind;
        this.interpreter = eventInterpreterImpl;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                EventInterpreterImpl.addTouchEventsDisposable(this.interpreter, (Disposable) obj);
                return;
            case 1:
                EventInterpreterImpl.addAnnotationCommandsDisposable(this.interpreter, (Disposable) obj);
                return;
            default:
                EventInterpreterImpl.markDropDetected(this.interpreter, (AnnotationCommand) obj);
                return;
        }
    }
}
