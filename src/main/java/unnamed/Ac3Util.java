/*
 * Reads AC-3 and E-AC-3 frame headers. Lookup tables map header codes to sample rates, channel
 * counts, bitrates and block counts. The ByteBuffer and byte-array helpers read sizes and sample
 * counts straight from fixed byte offsets. parseSyncInfo and the two format builders instead walk
 * a kt0 through the header and send the codes they get through the same tables. The builders
 * receive an lt0, copy it into a local kt0 with m, and hand the kt0's d() back through U when they
 * finish. E-AC-3 is chosen whenever the header's five-bit test value is above 10.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.nio.ByteBuffer;

public final class Ac3Util {

  /**
   * Result of parseSyncInfo. type is -1 on the AC-3 path and for an E-AC-3 stream-type code of 3.
   * mimeType is null for an AC-3 sample-rate code of 3, which also makes sampleRate and frameSize
   * -1.
   */
  public static final class SyncInfo {

    public final String mimeType;
    public final int channelCount;
    public final int sampleRate;
    public final int type;
    public final int bitrate;
    public final int frameSize;
    public final int sampleCount;

    /**
     * Arguments come in the order mimeType, type, channelCount, sampleRate, frameSize,
     * sampleCount, bitrate, which differs from the field order; callers must follow the parameter
     * list.
     */
    public SyncInfo(
        String mimeType, int type, int channelCount, int sampleRate, int frameSize, int sampleCount, int bitrate) {
      this.mimeType = mimeType;
      this.type = type;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.bitrate = bitrate;
      this.sampleCount = sampleCount;
      this.frameSize = frameSize;
    }
  }

  /**
   * Indexed by a two-bit block-count code; times 256 this gives samples per frame, e.g. code 2
   * gives 3 blocks and 768 samples.
   */
  public static final int[] audioBlockCounts =
      {1, 2, 3, 6};

  /**
   * Only codes 0 to 2 have an entry. getFrameSize and the AC-3 path check the code first, the
   * E-AC-3 path sends code 3 to halfSampleRates, and both format builders index directly, so code
   * 3 there throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] sampleRates = {
      48000,
      44100,
      32000
  };

  /**
   * Each entry is half the entry at the same index in sampleRates. It is used only when the E-AC-3
   * sample-rate code is 3, and then the block count is fixed at 6.
   */
  public static final int[] halfSampleRates = {
      24000,
      22050,
      16000
  };

  /**
   * Indexed by the three-bit channel mode; the lfe flag adds one on top, e.g. mode 7 with lfe set
   * gives 6.
   */
  public static final int[] channelCounts = {
      2,
      1,
      2,
      3,
      3,
      4,
      4,
      5
  };
  /**
   * Values are multiplied by 1000 to get a bitrate and indexed by frameSizeCode / 2, so frame-size
   * codes 0 to 37 are valid; code 20 gives index 10, 192, and 192000.
   */
  public static final int[] bitrates = {
      32,
      40,
      48,
      56,
      64,
      80,
      96,
      112,
      128,
      160,
      192,
      224,
      256,
      320,
      384,
      448,
      512,
      576,
      640
  };
  /**
   * Read only for a sample rate of 44100, as (entry + frameSizeCode % 2) * 2; code 11 gives (174 +
   * 1) * 2 = 350.
   */
  public static final int[] frameSizeTable = {
      69,
      87,
      104,
      121,
      139,
      174,
      208,
      243,
      278,
      348,
      417,
      487,
      557,
      696,
      835,
      975,
      1114,
      1253,
      1393
  };

  /**
   * Integer arithmetic, e.g. frameSize 768, sampleRate 48000 and 6 blocks give 768 * 48000 / 192 =
   * 192000.
   */
  public static int calculateBitrate(int frameSize, int sampleRate, int audioBlocks) {
    return frameSize * sampleRate / (audioBlocks * 32);
  }

  /**
   * Scans every start from the buffer's position up to limit - 10, masks the lowest bit of the int
   * read four bytes further on and compares it with a fixed constant. It returns the match's
   * distance from the position, or -1, and leaves the position unchanged.
   */
  public static int findSyncWord(ByteBuffer buffer) {
    int offset = buffer.position();
    int limit = buffer.limit() - 10;
    for (int bufferPosition = offset; bufferPosition <= limit; ++bufferPosition) {
      if (((mp1.I(buffer, bufferPosition + 4) & -2) == -126718022)) {
        return bufferPosition - offset;
      }
    }
    return -1;
  }

  /**
   * Returns -1 for a sample-rate code outside 0 to 2, a negative code, or frameSizeCode / 2 of 19
   * or more. Because bitrates has the same length as frameSizeTable, that check also covers the
   * later bitrates lookup.
   */
  public static int getFrameSize(int sampleRateCode, int frameSizeCode) {
    int samplingFreqIndex = frameSizeCode / 2;
    if (sampleRateCode < 0 || sampleRateCode >= sampleRates.length || frameSizeCode < 0
        || samplingFreqIndex >= frameSizeTable.length) {
      return -1;
    }

    int fscod = sampleRates[sampleRateCode];

    if (fscod == 44100) {
      // For 44100 the odd bit of frameSizeCode adds one table unit, so codes 10 and 11 give 348
      // and 350.
      return (frameSizeTable[samplingFreqIndex] + (frameSizeCode % 2)) * 2;
    }

    int sampleRate = bitrates[samplingFreqIndex];

    if (fscod == 32000) {
      // Despite its name, sampleRate holds the frame size here: frameSizeCode 10 gives bitrate 80,
      // which becomes 480 at 32000 and 320 at 48000.
      sampleRate *= 6;
    } else {
      sampleRate *= 4;
    }
    return sampleRate;
  }

  /**
   * The sample-rate index comes first; an index of 3 has no sampleRates entry and throws.
   */
  public static q70 createAc3Format(lt0 scratchBits, String language, String mimeType,
      DrmInitData drmInitData) {
    kt0 scratchBits2 = new kt0();
    scratchBits2.m(scratchBits);

    // Sample rate
    final int sampleRate = sampleRates[scratchBits2.h(2)];

    scratchBits2.r(8);
    // The channelCounts index plus a one-bit flag gives the count, e.g. index 7 with the flag set
    // gives 6.
    int channelCount = channelCounts[scratchBits2.h(3)];
    if (scratchBits2.h(1) != 0) {
      ++channelCount;
    }

    // Bitrate
    final int bitrateIndex = scratchBits2.h(5);
    // An index past 18 throws ArrayIndexOutOfBoundsException; index 14 gives 384000.
    final int bitrate = bitrates[bitrateIndex] * 1000;

    scratchBits2.c();
    // The caller's lt0 is touched only at the start through m and here through U; every step in
    // between works on the local kt0.
    scratchBits.U(scratchBits2.d());

    return new q70.b().U(language).g0("audio/ac3").J(channelCount)
        .h0(sampleRate).O(drmInitData).X(mimeType).I(bitrate)
        .b0(bitrate).G();
  }

  /**
   * Uses the top five bits of byte 5 as the E-AC-3 test. For E-AC-3, the top two bits of byte 4
   * pick block index 3 when they equal 3, otherwise bits 5 and 4 pick the index, e.g. 0x10 gives 2
   * blocks and 512 samples. AC-3 frames are fixed at 1536.
   */
  public static int getAc3SampleCount(ByteBuffer data) {
    boolean hasEAC3 = (data.get(data.position() + 5) & 248) >> 3 > 10;
    return hasEAC3
        ? audioBlockCounts[
            ((data.get(data.position() + 4) & 192) >> 6) != 3
                ? ((data.get(data.position() + 4) & 48) >> 4) : 3] * 256
        : 1536;
  }

  /**
   * Calls e() first and gives that value back to p() after the h(5) test, so both branches begin
   * from the state at entry.
   */
  public static SyncInfo parseSyncInfo(kt0 data) {
    int position = data.e();
    data.r(40);
    // The same above-10 test is applied by getAc3SampleCount and getAc3FrameSize to the top five
    // bits of byte 5.
    boolean isEac3 = data.h(5) > 10;
    data.p(position);
    int type = -1;
    String mimeType;
    int channelCount;
    int sampleRate;
    int frameSize;
    int sampleCount;
    int bitrate;
    if (isEac3) {
      data.r(16);
      int streamType = data.h(2);
      // Maps stream codes 0, 1 and 2 to themselves and every other code to -1.
      type = streamType != 0 ? streamType != 1 ? streamType != 2 ? -1 : 2 : 1 : 0;
      data.r(3);
      // The stored value counts units of two bytes minus one, e.g. 383 gives 768 bytes.
      frameSize = (data.h(11) + 1) * 2;
      int sampleRateCode = data.h(2);
      int blockCountCode;
      int audioBlocks;
      // Code 3 takes the rate from halfSampleRates and fixes 6 blocks, and blockCountCode 3 marks
      // this for the later checks.
      if (sampleRateCode == 3) {
        sampleRate = halfSampleRates[data.h(2)];
        blockCountCode = 3;
        audioBlocks = 6;
      } else {
        blockCountCode = data.h(2);
        audioBlocks = audioBlockCounts[blockCountCode];
        sampleRate = sampleRates[sampleRateCode];
      }
      sampleCount = audioBlocks * 256;
      // For example 768 bytes at 48000 with 6 blocks gives 192000.
      bitrate = calculateBitrate(frameSize, sampleRate, audioBlocks);
      int channelMode = data.h(3);
      int lfe = data.g() ? 1 : 0;
      channelCount = channelCounts[channelMode] + lfe;
      // From here to the mime-type test, the reads depend only on flags, channelMode, type,
      // blockCountCode and sampleRateCode. None of them changes a returned value, but their order
      // decides where the final flags are read.
      data.r(10);
      if (data.g()) {
        data.r(8);
      }
      if (channelMode == 0) {
        data.r(5);
        if (data.g()) {
          data.r(8);
        }
      }
      if (type == 1 && data.g()) {
        data.r(16);
      }
      if (data.g()) {
        if (channelMode > 2) {
          data.r(2);
        }
        if ((channelMode & 1) != 0 && channelMode > 2) {
          data.r(6);
        }
        if ((channelMode & 4) != 0) {
          data.r(6);
        }
        if (lfe != 0 && data.g()) {
          data.r(5);
        }
        if (type == 0) {
          if (data.g()) {
            data.r(6);
          }
          if (channelMode == 0 && data.g()) {
            data.r(6);
          }
          if (data.g()) {
            data.r(6);
          }
          int mixingMode = data.h(2);
          if (mixingMode == 1) {
            data.r(5);
          } else if (mixingMode == 2) {
            data.r(12);
          } else if (mixingMode == 3) {
            int mixingDataSize = data.h(5);
            if (data.g()) {
              data.r(5);
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                data.r(4);
              }
              if (data.g()) {
                if (data.g()) {
                  data.r(4);
                }
                if (data.g()) {
                  data.r(4);
                }
              }
            }
            if (data.g()) {
              data.r(5);
              if (data.g()) {
                data.r(7);
                if (data.g()) {
                  data.r(8);
                }
              }
            }
            // The skip count grows with mixingDataSize, e.g. 3 gives (3 + 2) * 8 = 40.
            data.r((mixingDataSize + 2) * 8);
            data.c();
          }
          if (channelMode < 2) {
            if (data.g()) {
              data.r(14);
            }
            if (channelMode == 0 && data.g()) {
              data.r(14);
            }
          }
          if (data.g()) {
            if (blockCountCode == 0) {
              data.r(5);
            } else {
              // Runs once per audio block, so 2, 3 or 6 times for codes 1 to 3.
              for (int block = 0; block < audioBlocks; ++block) {
                if (data.g()) {
                  data.r(5);
                }
              }
            }
          }
        }
      }
      if (data.g()) {
        data.r(5);
        if (channelMode == 2) {
          data.r(4);
        }
        if (channelMode >= 6) {
          data.r(2);
        }
        if (data.g()) {
          data.r(8);
        }
        if (channelMode == 0 && data.g()) {
          data.r(8);
        }
        if (sampleRateCode < 3) {
          data.q();
        }
      }
      if (type == 0 && blockCountCode != 3) {
        data.q();
      }
      if (type == 2 && (blockCountCode == 3 || data.g())) {
        data.r(6);
      }
      // The && chain stops at the first false, so h(6) and h(8) are read only when g() is true,
      // and both must be 1 for the joint-object mime type.
      mimeType = data.g() && data.h(6) == 1 && data.h(8) == 1 ? "audio/eac3-joc"
          : "audio/eac3";
    } else {
      data.r(32);
      int sampleRateCode = data.h(2);
      // A sample-rate code of 3 leaves mimeType null and also makes sampleRate and frameSize -1
      // below.
      mimeType = sampleRateCode == 3 ? null : "audio/ac3";
      int frameSizeCode = data.h(6);
      // Codes 38 to 63 give -1 instead of indexing past the table.
      bitrate = frameSizeCode / 2 < bitrates.length ? bitrates[frameSizeCode / 2] * 1000 : -1;
      frameSize = getFrameSize(sampleRateCode, frameSizeCode);
      data.r(8);
      int channelMode = data.h(3);
      // Which conditional r(2) calls run depends on channelMode: mode 7 runs the first two, mode 3
      // only the first, mode 2 only the third, and modes 0 and 1 none.
      if (((channelMode & 1) != 0) && channelMode != 1) {
        data.r(2);
      }
      if ((channelMode & 4) != 0) {
        data.r(2);
      }
      if (channelMode == 2) {
        data.r(2);
      }
      sampleRate = sampleRateCode < sampleRates.length ? sampleRates[sampleRateCode] : -1;
      int lfe = data.g() ? 1 : 0;
      channelCount = channelCounts[channelMode] + lfe;
      type = -1;
      // AC-3 frames always carry 6 blocks of 256 samples.
      sampleCount = 1536;
    }
    return new SyncInfo(mimeType, type, channelCount, sampleRate, frameSize, sampleCount, bitrate);
  }

  /**
   * For E-AC-3, the low three bits of byte 2 and all of byte 3 form the size field, e.g. 0x01 and
   * 0x7F give (383 + 1) * 2 = 768. AC-3 passes the top two and low six bits of byte 4 to
   * getFrameSize.
   */
  public static int getAc3FrameSize(byte[] header) {
    if (header.length < 6) {
      return -1;
    }
    boolean shouldSetEAC3 = !((header[5] & 248) >> 3 <= 10);
    return shouldSetEAC3 ? (((header[2] & 7) << 8 | (header[3] & 255)) + 1) * 2
        : getFrameSize((header[4] & 192) >> 6, header[4] & 63);
  }

  public static q70 createEac3Format(lt0 scratchBits, String language, String mimeType,
      DrmInitData drmInitData) {
    kt0 scratchBits2 = new kt0();
    scratchBits2.m(scratchBits);
    // The bitrate is read directly as a 13-bit value times 1000, with no table lookup.
    final int bitrate = scratchBits2.h(13) * 1000;
    scratchBits2.r(3);
    int fscod = scratchBits2.h(2);

    // An fscod of 3 has no entry and throws.
    int sampleRate = sampleRates[fscod];

    scratchBits2.r(10);
    int channelCount = channelCounts[scratchBits2.h(3)];

    if (scratchBits2.h(1) != 0) {
      ++channelCount;
    }

    scratchBits2.r(3); // Skip 3 bits of information
    int numDepSub = scratchBits2.h(4);

    scratchBits2.r(1); // Skip another bit

    // The extra channel pair and the skips around it apply only when numDepSub is positive. For
    // example, mode 7 with the lfe flag set and this flag set gives 5 + 1 + 2 = 8.
    if (numDepSub > 0) {
      scratchBits2.s(6);
      if (scratchBits2.h(1) != 0) {
        channelCount += 2;
      }
      scratchBits2.r(1); // Skip yet another bit
    }

    String sampleMimeType;
    // The joint-object type is reported only when b() exceeds 7 and the flag after the 7-bit skip
    // is set; otherwise plain audio/eac3.
    if (scratchBits2.b() > 7) {
      scratchBits2.r(7); // Skip 7 bits of information
      if (scratchBits2.h(1) != 0) {
        // JOC
        sampleMimeType = "audio/eac3-joc";
      } else {
        sampleMimeType = "audio/eac3";
      }
    } else {
      sampleMimeType = "audio/eac3";
    }

    scratchBits2.c();

    scratchBits.U(scratchBits2.d());

    return new q70.b().U(language).g0(sampleMimeType).J(channelCount).h0(sampleRate).O(drmInitData)
        .X(mimeType).b0(bitrate).G();
  }

  /**
   * Byte 7 past position + offset equal to 187 moves the read from index 8 to index 9. Bits 6 to 4
   * of that byte then shift 40, giving values from 40 to 5120, e.g. 0x30 gives 320.
   */
  public static int getEac3SampleCount(ByteBuffer buffer, int offset) {
    int hasSyncWord = 0;
    boolean isEac3 = (buffer.get(buffer.position() + offset + 7) & 255) == 187;
    if (isEac3) {
      hasSyncWord = 9;
    } else {
      hasSyncWord = 8;
    }

    int sampleRateCode = buffer.get(buffer.position() + offset + hasSyncWord);
    return 40 << ((sampleRateCode >> 4) & 7);
  }

  /**
   * Compares bytes 4 to 7 with fixed values, ignoring the low bit of byte 7, and returns 0 on
   * mismatch. Otherwise it computes 40 shifted by bits 6 to 4 of byte 8, or of byte 9 when byte 7
   * is exactly 187. The array must hold at least 10 bytes on that path.
   */
  public static int getDtsFrameSize(byte[] frame) {
    if (frame[4] == -8 && frame[5] == 114 && frame[6] == 111 && (frame[7] & 254) == 186) {
      int amode = 0;
      boolean hasExtendedHeader = (frame[7] & 255) == 187;

      final int sampleRateCode = frame[(hasExtendedHeader ? 9 : 8)];
      amode = (sampleRateCode >> 4) & 7;
      return 40 << amode;
    } else {
      return 0;
    }
  }
}
