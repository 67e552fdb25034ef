package unnamed;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Allows for subscribing events across threads. Has an internal event queue that is handled
 * asynchronously.
 */
public class EventBus implements EventRegistry, EventPoster {

    /**
     * Outer map is a plain HashMap, so it is read and written only under the bus lock. The inner
     * maps are concurrent because post iterates them outside that lock.
     */
    public final Map<Class<?>, ConcurrentHashMap<EventSubscriber<Object>, Executor>> subscribers =
            new HashMap<>();
    public final Executor callbackExecutor;
    /**
     * Non-null until the first flushPending call, and while set, post only queues. Null means
     * events are dispatched immediately.
     */
    public Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    public EventBus(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public synchronized <T> void register(Class<T> eventType, Executor shouldCallOn,
                                          EventSubscriber<? super T> subscriber) {
        Preconditions2.checkNotNull(eventType);
        Preconditions2.checkNotNull(subscriber);
        Preconditions2.checkNotNull(shouldCallOn);
        // Subscribers are keyed by exact event class. Registering the same subscriber again for a
        // type replaces its executor.
        if (!subscribers.containsKey(eventType)) {
            subscribers.put(eventType, new ConcurrentHashMap<>());
        }
        subscribers.get(eventType).put((EventSubscriber<Object>) subscriber, shouldCallOn);
    }

    /**
     * Same as {@link #register(Class, Executor, EventSubscriber)}, but always executes the callback
     * on the executor passed into the constructor.
     */
    @Override
    public <T> void registerOnCallbackExecutor(
            Class<T> eventType, EventSubscriber<? super T> subscriber) {
        register(eventType, callbackExecutor, subscriber);
    }

    // Posts all events queued before the first flush; later events are dispatched directly.
    public void flushPending() {
        Queue<Event<?>> tempPendingQueue;
        // Swapping the queue out under the lock makes later posts dispatch directly. Those events
        // can reach subscribers before older queued events still being replayed here.
        synchronized (this) {
            if (pendingEvents != null) {
                tempPendingQueue = pendingEvents;
                pendingEvents = null;
            } else {
                return; // already flushed
            }
        }
        for (Event<?> event : tempPendingQueue) {
            post(event);
        }
    }

    public static <T> void deliver(Map.Entry<EventSubscriber<Object>, Executor> entry,
                                   final Event<T> event) {
        final EventSubscriber<Object> subscriber = entry.getKey();
        subscriber.handleEvent(event);
    }

    /**
     * Returns the live entry set, not a copy, so a subscriber registered during a post may or may
     * not receive that event.
     */
    public final synchronized Set<Map.Entry<EventSubscriber<Object>, Executor>> getSubscribers(
            Event<?> event) {
        final Map<EventSubscriber<Object>, Executor> registeredSubscribers =
                subscribers.get(event.getEventType());
        return registeredSubscribers == null
                ? Collections.emptySet()
                : registeredSubscribers.entrySet();
    }

    /**
     * Posts a new event to be handled by the {@link EventSubscriber}s registered via {@link
     * #register(Class, Executor, EventSubscriber)}.
     *
     * @param event An {@link Event}.
     */
    public void post(Event<?> event) {
        Preconditions2.checkNotNull(event);
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }
        for (Map.Entry<EventSubscriber<Object>, Executor> entry : getSubscribers(event)) {
            // Each subscriber is called on the executor it registered with, and no order between
            // subscribers is defined.
            entry.getValue().execute(() -> deliver(entry, event));
        }
    }
}
