/*
 * An RxJava Function that passes each emitted value, together with three objects captured at
 * construction, to one of two static helpers. The constructor used fixes the kind. The
 * event-interpreter constructor sets 0 and routes to
 * EventInterpreterImpl.createStandaloneDropCommand. The Nucleus constructor sets 1 and routes to
 * Nucleus.scanActions.
 */
package interpreter;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.libraries.archi.nucleus.Nucleus;

import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

public final class CombinedFunction implements Function {

    public final int kind;
    /**
     * These fields are held as Object so both constructors can share them, and apply casts them
     * back to the types that the chosen constructor stored.
     */
    public final Object receiver;
    public final Object firstArgument;
    public final Object secondArgument;

    public CombinedFunction(EventInterpreterImpl eventInterpreterImpl, AnnotationPosition annotationPosition, DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop standaloneDrawDrop) {
        this.kind = 0;
        this.receiver = eventInterpreterImpl;
        this.firstArgument = annotationPosition;
        this.secondArgument = standaloneDrawDrop;
    }

    public CombinedFunction(Nucleus nucleus, Function3 function3, Function5 function5) {
        this.kind = 1;
        this.receiver = nucleus;
        this.firstArgument = function3;
        this.secondArgument = function5;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Here the emitted value must be a Long, or the cast throws ClassCastException.
                return EventInterpreterImpl.createStandaloneDropCommand((EventInterpreterImpl) this.receiver, (AnnotationPosition) this.firstArgument, (DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop) this.secondArgument, (Long) obj);
            default:
                return Nucleus.scanActions((Nucleus) this.receiver, (Function3) this.firstArgument, (Function5) this.secondArgument, obj);
        }
    }
}
