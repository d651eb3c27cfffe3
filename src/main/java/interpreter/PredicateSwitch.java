/*
 * An RxJava Predicate that picks one of nine static test helpers by its kind, so one class can act
 * as the filter for several streams. The nine shared constants FIRST to NINTH carry kinds 0 to 8
 * in order. Each test casts the value to the type its helper expects, so a constant may only
 * filter a stream of matching elements, or the cast throws ClassCastException.
 */
package interpreter;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.libraries.archi.nucleus.Action;
import com.lanmezo.libraries.archi.nucleus.Command;
import com.lanmezo.libraries.archi.nucleus.Nucleus;
import com.lanmezo.libraries.rx.Optional;
import com.lanmezo.libraries.rx.SubscriptionsKt;
import com.lanmezo.libraries.rxbindings.BottomSheetBehaviorStateChangeEvent;
import com.lanmezo.livetranslation.history.HistoryViewHolder;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;

import io.reactivex.rxjava3.functions.Predicate;

import kotlin.Pair;

public final class PredicateSwitch implements Predicate {

    public static final PredicateSwitch FIRST = new PredicateSwitch(0);
    public static final PredicateSwitch SECOND = new PredicateSwitch(1);
    public static final PredicateSwitch THIRD = new PredicateSwitch(2);
    public static final PredicateSwitch FOURTH = new PredicateSwitch(3);
    public static final PredicateSwitch FIFTH = new PredicateSwitch(4);
    public static final PredicateSwitch SIXTH = new PredicateSwitch(5);
    public static final PredicateSwitch SEVENTH = new PredicateSwitch(6);
    public static final PredicateSwitch EIGHTH = new PredicateSwitch(7);
    public static final PredicateSwitch NINTH = new PredicateSwitch(8);

    public final int kind;

    /**
     * The constructor is public, so kinds outside 0 to 8 can be built. They all reach the default
     * branch, as NINTH does.
     */
    public PredicateSwitch(int kind) {
        this.kind = kind;
    }

    @Override // io.reactivex.rxjava3.functions.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 both take a kotlin Pair and split it between driven drop mode and
                // touch mode.
                return EventInterpreterImpl.isDrivenDropMode((Pair) obj);
            case 1:
                return EventInterpreterImpl.isTouchMode((Pair) obj);
            case 2:
                return AdvancedAnnotationsParserImpl.isTransmittable((AnnotationCommand) obj);
            case 3:
                return Nucleus.isMeaningfulAction((Action) obj);
            case 4:
                return Nucleus.isMeaningfulCommand((Command) obj);
            case 5:
                return SubscriptionsKt.isSome((Optional) obj);
            case 6:
                return HistoryViewHolder.isNotHidden((BottomSheetBehaviorStateChangeEvent) obj);
            case 7:
                // Kinds 7 and 8 both take a Boolean but delegate to different step classes.
                return AgentUsecaseStep.isTrue((Boolean) obj);
            default:
                return FetchReferenceStep.isTrue((Boolean) obj);
        }
    }
}
