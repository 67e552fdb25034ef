package unnamed;

import java.util.List;

/**
 * Looks up samples by timestamp or by position in the timeline.
 */
public interface TimelineStore {
    int indexOf(long timestamp);
    long getTimestamp(int index);
    List<TimedSample> getEventsAt(long timestamp);
    int size();
}
