/*
 * Declares storage for event records grouped by backend key: saving payloads, loading, deleting or
 * marking records failed, cleaning up, and keeping each backend's next call time. Callers must
 * close it.
 */
package unnamed;

import java.io.Closeable;

public interface EventStore extends Closeable {
    Iterable<EventRecord> loadEvents(CacheParams backendName);

    void deleteEvents(Iterable<EventRecord> events);

    boolean hasPendingEvents(CacheParams backendName);

    Iterable<CacheParams> getBackendKeys();

    int cleanUp();

    EventRecord persist(CacheParams backendName, EventPayload payload);

    void recordNextCallTime(CacheParams backendName, long nextTimeUs);

    void markFailed(Iterable<EventRecord> events);

    long getNextCallTime(CacheParams backendName);
}
