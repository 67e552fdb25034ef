/*
 * Serves segment positions, durations, byte ranges and count from a ChunkTable's parallel arrays,
 * with every time shifted by a fixed offset. getTimeUs subtracts timeOffset and getSegmentIndex
 * adds it back before searching, so with an offset of 1000 a stored time of 5000 reads as 4000.
 * Segment numbering always starts at 0.
 */
package unnamed;

public final class TableSegmentIndex implements SegmentIndexSource {
  public final ChunkTable table;
  
  public final long timeOffset;
  
  public TableSegmentIndex(ChunkTable table, long timeOffset) {
    this.table = table;
    this.timeOffset = timeOffset;
  }
  
  @Override
  public long getTimeUs(long segmentNum) {
    long[] times = this.table.times;
    // segmentNum must lie in 0 to length-1. The only check is the array bound after the int cast.
    return times[(int)segmentNum] - this.timeOffset;
  }
  
  @Override
  public long getDurationUs(long segmentNum, long periodDurationUs) {
    long[] durations = this.table.durations;
    return durations[(int)segmentNum];
  }
  
  @Override
  public SegmentLocation getSegment(long segmentNum) {
    int i = (int)segmentNum;
    ChunkTable chunkTable = this.table;
    return new SegmentLocation(null, chunkTable.offsets[i], chunkTable.sizes[i]);
  }
  
  @Override
  public long getSegmentIndex(long timeUs, long periodDurationUs) {
    return this.table.findIndex(timeUs + this.timeOffset);
  }
  
  @Override
  public long getSegmentCount(long periodDurationUs) {
    return this.table.length;
  }
  
  @Override
  public long getLastSegmentNum(long periodDurationUs, long nowUs) {
    return this.table.length - 1;
  }
  
  @Override
  public boolean isExplicit() {
    return true;
  }
  
  @Override
  public long getFirstAvailableSegmentNum() {
    return 0L;
  }
  
  @Override
  public long getFirstSegmentNum(long periodDurationUs, long nowUs) {
    return 0L;
  }
  
  @Override
  public long getNextSegmentTimeUs(long periodDurationUs, long nowUs) {
    // Returns Long.MIN_VALUE + 1 for every input.
    return -9223372036854775807L;
  }
}
