/*
 * Acts as a constant-rate seek map built from a parsed header's bitrate and frame size. Time
 * lookups go straight to positionToTime, and the end position is reported as -1.
 */
package unnamed;

public final class TimedRange extends ConstantRateSeekMap implements SeekMap {

  public TimedRange(long streamLength, long dataOffset, HeaderParser.IcsLaHeader header, boolean flag) {
    super(streamLength,  dataOffset,  header.bitrate,  header.frameSize,  flag);
  }

  @Override
  public long getTimeAt(long position) {
    return positionToTime(position);
  }

  @Override
  public long getEndPosition() {
    return -1L;
  }

}
