package net.midanex.sdk.event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.midanex.sdk.event.util.DeadEvent;
import net.midanex.sdk.event.util.ExceptionEvent;

/**
 * Delivers posted events on the looper's thread, in post order, to the {@link Event} methods of
 * the registered subscribers. Events nobody takes come back as {@link DeadEvent}, exceptions
 * thrown by a subscriber as {@link ExceptionEvent}.
 */
public class EventBus {

    @NonNull
    private final Handler handler;
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public EventBus(@NonNull Looper looper) {
        handler = new Handler(looper);
    }

    public void register(@NonNull Object subscriber) {
        // An override without @Event is reached through its annotated base method, invoked
        // virtually; one method per name and parameter type, so it is never called twice.
        Map<String, Method> methods = new LinkedHashMap<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Event.class) && method.getParameterTypes().length == 1) {
                    String key = method.getName() + '(' + method.getParameterTypes()[0].getName() + ')';
                    if (!methods.containsKey(key)) {
                        method.setAccessible(true);
                        methods.put(key, method);
                    }
                }
            }
        }
        synchronized (subscribers) {
            subscribers.put(subscriber, new ArrayList<>(methods.values()));
        }
    }

    /**
     * Platform and library classes hold no @Event method; scanning stops at them.
     */
    private static boolean isPlatform(@NonNull Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
    }

    public void unregister(@NonNull Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(@NonNull final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }

    private void dispatch(@NonNull Object event) {
        final List<Map.Entry<Object, List<Method>>> targets;
        synchronized (subscribers) {
            targets = new ArrayList<>(subscribers.entrySet());
        }
        boolean delivered = false;
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method method : target.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                synchronized (subscribers) {
                    // A subscriber unregistered by an earlier handler of this event gets no more.
                    if (!subscribers.containsKey(target.getKey())) break;
                }
                delivered = true;
                try {
                    method.invoke(target.getKey(), event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (!(cause instanceof Exception)) throw new RuntimeException(cause);
                    if (event instanceof ExceptionEvent) throw new RuntimeException(cause);
                    dispatch(new ExceptionEvent<>((Exception) cause, event, method, target.getKey()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (!delivered && !(event instanceof DeadEvent)) {
            dispatch(new DeadEvent<>(event));
        }
    }
}
