/*
 * Holds a stream's name, durationUs, tracks, descriptors and optional DRM data in final fields,
 * and finds a track's position by its id.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class MediaStreamInfo {

    public final String name;
    public final long durationUs;
    /** The tracks in this stream. */
    public final List<TrackInfo> tracks;
    public final List<Descriptor> descriptors;
    public final StringTriple drmInitData;

    public MediaStreamInfo(
            String name, long durationUs, List<TrackInfo> tracks, List<Descriptor> descriptors) {
        // The four-argument form leaves drmInitData null, so code reading it must allow for a
        // stream without it.
        this(name, durationUs, tracks, descriptors, /* drmInitData= */ null);
    }

    public MediaStreamInfo(
            String name,
            long durationUs,
            List<TrackInfo> tracks,
            List<Descriptor> descriptors,
            StringTriple drmInitData)
    {
        this.name = name;
        this.durationUs = durationUs;
        // These are read-only views over the caller's lists, not copies, so later changes to those
        // lists still show through; a null list throws here.
        this.tracks = Collections.unmodifiableList(tracks);
        this.descriptors = Collections.unmodifiableList(descriptors);
        this.drmInitData = drmInitData;
    }

    /**
     * Returns the index of the track for the given track id, or -1 if no track is found.
     */
    public int indexOfTrackId(int id) {
        // A linear scan that returns the first match, so with duplicate ids the lowest index wins:
        // ids [4, 7, 7] and id 7 give 1.
        int N = tracks.size();
        for (int i = 0; i < N; i++) {
            if (tracks.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
