/*
 * Indexes timestamps and returns the text cues present at a given time.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface TimelineStore {
    int indexOf(long timestamp);
    long getTimestamp(int index);
    List<Cue> getEventsAt(long timestamp);
    int size();
}
