/*
 * One RxJava Consumer class with four ways of handling an error, chosen by the integer kind. The
 * four shared static instances cover kinds 0 to 3, so callers can reuse them instead of building
 * new ones. Each received object is cast to Throwable.
 */
package app.rx;

import com.lanmezo.libraries.rx.SubscriptionsKt;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer {

    public final static ErrorConsumer subscriptionErrorHandler = new ErrorConsumer(0);
    public final static ErrorConsumer reportErrorHandler = new ErrorConsumer(1);
    public final static ErrorConsumer failureHandler = new ErrorConsumer(2);
    public final static ErrorConsumer printingHandler = new ErrorConsumer(3);
    // Chooses how accept() handles the received Throwable.
    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                SubscriptionsKt.onSubscriptionError((Throwable) o);
                return;
            case 1:
                SubscriptionsKt.onReportedError((Throwable) o);
                return;
            case 2:
                SubscriptionsKt.onFailure((Throwable) o);
                return;
            // Kind 3 and any value outside 0 to 2 land here. For example, new ErrorConsumer(7)
            // only prints the stack trace.
            default:
                ((Throwable) o).printStackTrace();
                return;
        }
    }
}
