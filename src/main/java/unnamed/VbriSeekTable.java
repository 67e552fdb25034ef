/*
 * Builds a seek table from a VBRI header and answers seek queries with it. parse reads the header
 * through input, derives the total duration, spaces numEntries times evenly over it and adds up
 * each entry's byte position from per-entry segment sizes multiplied by scale. h finds the table
 * point for a time, a maps a byte position back to a time, and i and d report the duration and the
 * end offset.
 */
package unnamed;

/**
 * MPEG-1 and 2 VBRI header.
 */
public final class VbriSeekTable implements aa1 {

  public final long[] timesUs;
  public final long[] positions;
  public final long durationUs;
  public final long dataEnd;

  /**
   * @param timesUs The times corresponding to positions, in microseconds.
   * @param positions The positions in the stream, in bytes, for each entry of {@code timesUs}.
   * @param durationUs The total duration in microseconds.
   * @param dataEnd The offset after the last entry, in bytes.
   */
  public VbriSeekTable(long[] timesUs, long[] positions, long durationUs, long dataEnd) {
    this.timesUs = timesUs;
    this.positions = positions;
    this.durationUs = durationUs;
    this.dataEnd = dataEnd;
  }

  public static VbriSeekTable parse(long inputLength, long position, eo0.a format, lt0 input) {
    input.V(10);
    int totalSamples = input.q();
    // A header whose sample count is zero or negative gives no table.
    if (totalSamples <= 0) {
      return null;
    }
    int sampleRate = format.d;
    long durationUs =
        mp1.R0(
            totalSamples, 1000000L * (sampleRate >= 32000 ? 1152 : 576), sampleRate);
    int numEntries = input.N();
    int scale = input.N();
    int entrySize = input.N();
    input.V(2);
    long entryPosition = position + format.c;
    long[] timesUs = new long[numEntries];
    long[] positions = new long[numEntries];
    for (int index = 0; index < numEntries; index++) {
      // Times are spaced evenly: with numEntries 4 and durationUs 8,000,000 the entries get 0,
      // 2,000,000, 4,000,000 and 6,000,000.
      long timeUs = (index * durationUs) / numEntries;
      timesUs[index] = timeUs;
      // Ensure positions are at or after (position + format.c)
      positions[index] = Math.max(position, entryPosition);
      int segmentSize;
      // entrySize picks how each segment size is read; any size other than 1 to 4 abandons the
      // table and returns null.
      switch (entrySize) {
        case 1:
          segmentSize = input.H();
          break;
        case 2:
          segmentSize = input.N();
          break;
        case 3:
          segmentSize = input.K();
          break;
        case 4:
          segmentSize = input.L();
          break;
        default:
          return null;
      }
      // Each entry advances position by segmentSize times scale, so 100 times 2 gives 200 bytes;
      // after the loop, position is the data end.
      position += (long) segmentSize * scale;
    }
    // A known input length (not -1) that disagrees with the summed position is only logged; the
    // table is still returned.
    if (inputLength != -1 && inputLength != position) {
      pi0.i(
          "VbriSeeker",
          "VBRI data size mismatch: " + inputLength + ", " + position);
    }
    return new VbriSeekTable(timesUs, positions, durationUs, position);
  }

  @Override
  public boolean e() {
    return true;
  }

  @Override
  public x91.a h(long timeUs) {
    int index = mp1.i(timesUs, timeUs, true, true);
    z91 point = new z91(timesUs[index], positions[index]);
    // A single point is returned when the found entry is at or after the requested time or is the
    // last one; otherwise it is paired with the following entry.
    if (point.a >= timeUs || index == timesUs.length - 1) {
      return new x91.a(point);
    } else {
      z91 nextPoint = new z91(timesUs[index + 1], positions[index + 1]);
      return new x91.a(point, nextPoint);
    }
  }

  @Override
  public long a(long position) {
    // Maps a byte position back to the time of the entry that mp1.i picks from positions.
    return timesUs[mp1.i(positions, position, true, true)];
  }

  @Override
  public long i() {
    return durationUs;
  }

  @Override
  public long d() {
    return dataEnd;
  }


}
