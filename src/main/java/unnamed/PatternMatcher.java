/*
 * Turns eight widths into a packed bit pattern from the table zs0.b. decode first quantizes the
 * widths into 17 units, packs them with packPattern and accepts the result if zs0.a does not
 * return -1. Otherwise decode1 picks the table entry whose precomputed run-length profile in
 * PATTERNS is nearest by squared error.
 */
package unnamed;

public final class PatternMatcher {

    public static final float[][] PATTERNS = new float[zs0.b.length][8];

    static {
        // Reads each table entry from its lowest bit upward as eight runs of equal bits, storing
        // run length / 17 back to front so that index 0 holds the highest run.
        for (int i = 0; i < zs0.b.length; ++i) {
            int ptrn = zs0.b[i];
            int color = ptrn & 1;
            for (int j = 0; j < 8; ++j) {
                int sum = 0;
                while ((ptrn & 1) == color) {
                    sum += 1.0f;
                    ptrn = ptrn >> 1;
                }
                PATTERNS[i][8 - j - 1] = sum / 17.0f;
                color = ptrn & 1;
            }
        }
    }

    public static int decode1(int[] leafWidths) {
        // Widths are scaled by the value xj0.d returns and compared with every PATTERNS row. A row
        // is abandoned once its running error reaches the best so far, and on ties the earlier row
        // wins. Returns -1 only if PATTERNS is empty.
        int max = xj0.d(leafWidths);
        float[] normalized = new float[8];
        for (int i = 0; i < 8; ++i) {
            normalized[i] = leafWidths[i] / (float) max;
        }
        float bestMatchError = Float.MAX_VALUE;
        int bestMatch = -1;
        for (int j = 0; j < PATTERNS.length; ++j) {
            float error = 0.0f;
            float[] pattern = PATTERNS[j];
            for (int k = 0; k < 8; ++k) {
                float diff = pattern[k] - normalized[k];
                error += diff * diff;
                if (error >= bestMatchError) {
                    break;
                }
            }
            if (error < bestMatchError) {
                bestMatchError = error;
                bestMatch = zs0.b[j];
            }
        }
        return bestMatch;
    }

    /**
     * Emits each width as that many bits, 1s for even indices and 0s for odd ones, with the first
     * width in the highest bits: {2, 1, 3} gives binary 110111 = 55. Only the low 32 bits survive
     * the final cast.
     */
    public static int packPattern(int[] leafWidths) {
        long result = 0;
        for (int i = 0; i < leafWidths.length; ++i) {
            for (int j = 0; j < leafWidths[i]; ++j) {
                result = (result << 1) | ((i % 2 == 0) ? 1 : 0);
            }
        }
        return (int) result;
    }

    /**
     * Returns the packed pattern itself, not zs0.a's result, which serves only as a membership
     * test against -1.
     */
    public static int decodeExact(int[] leafWidths) {
        int pattern = packPattern(leafWidths);
        int match = zs0.a(pattern);
        if (match != -1) {
            return pattern;
        } else {
            return -1;
        }
    }

    /**
     * Walks 17 steps, where s is the value from xj0.d. At step i the current width is consumed
     * when the widths taken so far plus it stay within s/34 + i·s/17, and each step adds one unit
     * to the current slot, so the slots total 17. With s = 34 the thresholds are 1, 3, 5 and so
     * on.
     */
    public static int[] quantize(int[] leafWidths) {
        float sum = xj0.d(leafWidths);
        int[] quantized = new int[8];
        int k = 0;
        int qIndex = 0;
        for (int i = 0; i < 17; ++i) {
            if (leafWidths[k] + qIndex <= sum / 34.0f + i * sum / 17.0f) {
                qIndex += leafWidths[k];
                ++k;
            }
            ++quantized[k];
        }
        return quantized;
    }

    public static int decode(int[] leafWidths) {
        int[] quantized = quantize(leafWidths);
        int pattern = decodeExact(quantized);
        if (pattern != -1) {
            return pattern;
        } else {
            return decode1(leafWidths);
        }
    }
}
