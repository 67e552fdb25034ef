/*
 * Immutable record of one chunk: its type, the track it came from, that track's format, the
 * selection reason and data, and its start and end times in microseconds.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

public final class TrackChunk {
  public final int type;
  
  public final int trackIndex;
  
  public final Format format;
  
  public final int selectionReason;
  
  public final Object selectionData;
  
  public final long startTimeUs;
  
  public final long endTimeUs;
  
  /**
   * Uses track -1, null format and data, reason 0, and Long.MIN_VALUE + 1 for both times.
   */
  public TrackChunk(int type) {
    this(type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
  }
  
  public TrackChunk(int type, int trackIndex, Format format, int selectionReason, Object selectionData, long startTimeUs, long endTimeUs) {
    this.type = type;
    this.trackIndex = trackIndex;
    this.format = format;
    this.selectionReason = selectionReason;
    this.selectionData = selectionData;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }
}
