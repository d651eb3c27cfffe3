/*
 * A Callable whose call() returns either an empty list or the Android main-thread scheduler,
 * depending on the kind passed at construction. The two shared instances cover both cases.
 */
package callables;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.concurrent.Callable;

public final class DispatchCallable implements Callable {

    public static final DispatchCallable EMPTY_LIST = new DispatchCallable(0);
    public static final DispatchCallable MAIN_THREAD_SCHEDULER = new DispatchCallable(1);

    /**
     * Kind 1 and any value other than 0 take the scheduler branch.
     */
    public final int kind;

    public DispatchCallable(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Kind 0 returns the repository's empty settings list; any other kind returns the result of
        // AndroidSchedulers.mainThread.
        switch (this.kind) {
            case 0:
                return Collections.emptyList();
            default:
                return AndroidSchedulers.mainThread();
        }
    }
}
