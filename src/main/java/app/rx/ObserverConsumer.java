/*
 * Wraps an RxJava Observer as a Consumer. Each received item goes to one of three forwarding
 * functions, chosen by kind, along with the wrapped observer.
 */
package app.rx;

import com.lanmezo.libraries.rx.SubscriptionsKt;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.Consumer;

public final class ObserverConsumer implements Consumer {
    // Chooses which forwarding function accept() calls.
    public final int kind;
    public final Observer observer;

    public ObserverConsumer(Observer observer, int kind) {
        this.kind = kind;
        this.observer = observer;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SubscriptionsKt.forwardValue(this.observer, obj);
                return;
            case 1:
                SubscriptionsKt.forwardResult(this.observer, obj);
                return;
            // Every kind except 0 and 1 lands here. So kind 2, or any other value such as -1,
            // forwards the item as an event.
            default:
                SubscriptionsKt.forwardEvent(this.observer, obj);
                return;
        }
    }
}
