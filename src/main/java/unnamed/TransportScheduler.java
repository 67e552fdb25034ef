/*
 * Accepts an event for a backend key and hands the work to an injected Executor. scheduleEvent
 * looks up the backend's factory in transportRegistry by BackendKey.b(), transforms the event with
 * it, queues a job built by xs.a on jobScheduler, and reports the outcome to the callback.
 * storeEvent calls guard.W and then eventStore.a with the value 1.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

public class TransportScheduler implements p81 {
    public static final Logger LOG = Logger.getLogger(
            om1.class.getName());
    public final Executor executor;

    public final b9 transportRegistry;
    public final lh1 jobScheduler;

    public final xw1 eventStore;
    public final my guard;

    @Inject
    public TransportScheduler(
            Executor executor,
            b9 transportRegistry,
            xw1 eventStore,
            my guard,
            lh1 jobScheduler) {
        this.executor = executor;
        this.transportRegistry = transportRegistry;
        this.eventStore = eventStore;
        this.guard = guard;
        this.jobScheduler = jobScheduler;
    }

    @Override
    public void a(
            final hm1 BackendKey,
            final hy event,
            final rm1 callback) {
        // The work is wrapped by ws.a and run by the injected executor, whose threading decides
        // whether this method returns before the callback fires.
        executor.execute(ws.a(this, BackendKey, callback, event));

    }

    public static Object storeEvent(TransportScheduler _this, hm1 BackendKey, hy event) {
        _this.guard.W(BackendKey, event);
        _this.eventStore.a(BackendKey, 1);
        return null;
    }

    public static void scheduleEvent(TransportScheduler _this, hm1 BackendKey, rm1 callback, hy event) {
        try {
            final gm1 factory = _this.transportRegistry.a(BackendKey.b());
            // An unregistered backend is reported to the callback as an IllegalArgumentException
            // that names it, and nothing is queued.
            if (factory == null) {
                String errorMsg = String.format("Transport backend '%s' is not registered", BackendKey.b());
                LOG.warning(errorMsg);
                callback.a( new IllegalArgumentException(errorMsg));
            } else {
                final hy transformedEvent = factory.b(event);
                _this.jobScheduler.a(xs.a(_this, BackendKey, transformedEvent));
                // A null error is passed once the job is queued; any exception from the lookup,
                // the transformation or the queueing reaches the callback instead.
                callback.a( null);
            }
        } catch (Exception e) {
            LOG.warning("Error scheduling event " + e.getMessage());
            callback.a( e);
        }
    }
}
