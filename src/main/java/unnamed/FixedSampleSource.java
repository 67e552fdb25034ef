/*
 * Timeline of cues that never changes: every elapsed time returns the same list, it reports
 * exactly one entry with timestamp 0, and indexOf answers -1 for any time.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class FixedSampleSource implements TimelineStore {
    public final List<Cue> samples;

    public FixedSampleSource(List<Cue> samples) {
        this.samples = samples;
    }

    @Override
    public List<Cue> getEventsAt(long elapsedTime) {
        return samples;
    }

    @Override
    public int indexOf(long elapsedTime) {
        return -1;
    }

    @Override
    public long getTimestamp(int index) {
        return 0;
    }

    @Override
    public int size() {
        return 1;
    }
}
