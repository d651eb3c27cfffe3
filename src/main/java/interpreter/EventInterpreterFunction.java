/*
 * An RxJava Function that turns each emitted Pair into a command through one EventInterpreterImpl.
 * Kind 0 builds a touch command, and any other kind builds a driven drop command.
 */
package interpreter;

import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class EventInterpreterFunction implements Function {

    public final EventInterpreterImpl interpreter;

    public final int kind;

    public EventInterpreterFunction(EventInterpreterImpl eventInterpreterImpl, int kind) {
        this.kind = kind;
        this.interpreter = eventInterpreterImpl;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        // In both branches the value must be a kotlin Pair, or the cast throws.
        switch (this.kind) {
            case 0:
                return EventInterpreterImpl.createTouchCommand(this.interpreter, (Pair) obj);
            default:
                return EventInterpreterImpl.createDrivenDropCommand(this.interpreter, (Pair) obj);
        }
    }
}
