/*
 * Immutable holder pairing a chunk with start and end positions stored as longs.
 */
package unnamed;

public final class ChunkSlice {
  public final HTMLParser chunk;
  public final long start;
  public final long end;

  public ChunkSlice(HTMLParser chunk, long start, long end) {
    this.chunk = chunk;
    this.start = start;
    this.end = end;
  }
}
