/*
 * Checks EventBus delivery on the main looper under Robolectric. It covers which method runs when
 * an annotated handler is overridden, that posts from any thread wait until the looper runs and
 * arrive in post order, and that events with no handler, or whose handler throws, come back as
 * DeadEvent and ExceptionEvent. The handlers are inner classes that append to the shared received
 * list, and deliver drains the looper.
 */
package net.midanex.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.event.util.DeadEvent;
import net.midanex.sdk.event.util.ExceptionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    /**
     * Bound to the main looper, so nothing is delivered until deliver idles it.
     */
    private final EventBus bus = new EventBus(Looper.getMainLooper());
    private final List<Object> received = new ArrayList<>();

    public class Step {
        @Event
        public void onMessage(String message) {
            received.add("base " + message);
        }

        @Event
        public void onStatus(Integer status) {
            received.add("base " + status);
        }
    }

    public class CallStep extends Step {
        @Override
        public void onMessage(String message) {
            received.add("override " + message);
        }

        @Event
        @Override
        public void onStatus(Integer status) {
            received.add("override " + status);
        }
    }

    public class Watcher {
        @Event
        public void onDead(DeadEvent<?> event) {
            received.add(event);
        }

        @Event
        public void onException(ExceptionEvent<?, ?> event) {
            received.add(event);
        }

        @Event
        public void onFailing(Long value) {
            throw new IllegalStateException("failing " + value);
        }
    }

    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overridesAreReachedThroughTheAnnotatedBaseOnce() {
        bus.register(new CallStep());
        bus.post("hello");
        bus.post(7);
        deliver();

        // Each event appears once, although onStatus is annotated on both the base and the
        // override.
        assertEquals(List.of("override hello", "override 7"), received);
    }

    @Test
    public void eventsArriveOnTheLooperInPostOrder() throws InterruptedException {
        Step step = new Step();
        bus.register(step);
        // Posted from another thread and then from main; nothing is delivered before deliver runs.
        Thread poster = new Thread(() -> bus.post("from native"));
        poster.start();
        poster.join();
        bus.post("from main");
        assertTrue(received.isEmpty());
        deliver();
        // After unregister, the later post reaches no handler, so the list stays at two.
        bus.unregister(step);
        bus.post("after");
        deliver();

        assertEquals(List.of("base from native", "base from main"), received);
    }

    @Test
    public void untakenEventsComeBackDeadAndThrownOnesAsExceptionEvents() {
        bus.register(new Watcher());
        bus.post("nobody");
        // onFailing throws; the bus catches the exception and posts an ExceptionEvent holding both
        // the event and the exception.
        bus.post(5L);
        deliver();

        assertEquals("nobody", ((DeadEvent<?>) received.get(0)).event());
        ExceptionEvent<?, ?> failure = (ExceptionEvent<?, ?>) received.get(1);
        assertEquals(5L, failure.event());
        assertEquals("failing 5", failure.exception().getMessage());
        assertSame(IllegalStateException.class, failure.exception().getClass());
    }
}
