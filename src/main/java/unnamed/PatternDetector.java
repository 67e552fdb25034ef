/*
 * Locates guard patterns of PDF417 symbols in a BitMatrix and returns them as 8-point arrays
 * inside a PDF417DetectorResult. decode runs findPatterns, retrying once on a rotated copy.
 * findPatterns calls locatePatterns repeatedly, and each call scans first for startPattern and
 * then, from where that ended, for middlePattern. scanPattern follows one pattern down the rows.
 * findPatternRange and patternError match a single row against the bar width ratios. scatter
 * places each four-corner result into the 8-slot array at the positions given by evenIndexMap and
 * oddIndexMap.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternDetector {

    /**
     * scanPattern returns corners in the order top-left, top-right, bottom-left, bottom-right; for
     * startPattern these go to slots 0, 4, 1, 5.
     */
    public static final int[] evenIndexMap = {0, 4, 1, 5};

    /**
     * The same corners of middlePattern go to slots 6, 2, 7, 3.
     */
    public static final int[] oddIndexMap = {6, 2, 7, 3};

    /**
     * Relative widths of alternating runs beginning with a set-pixel run, totalling 17 units.
     */
    public static final int[] startPattern = {8, 1, 1, 1, 1, 1, 1, 3};

    /**
     * Nine runs totalling 18 units, again beginning with a set-pixel run.
     */
    public static final int[] middlePattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Writes values[i] into sink[forMap[i]]; values must hold at least forMap.length entries.
     */
    public static void scatter(ResultPoint[] sink, ResultPoint[] values, int[] forMap) {
        for (int i = 0; i < forMap.length; i++) {
            sink[forMap[i]] = values[i];
        }
    }

    /**
     * When nothing is found, a second search runs on a clone after rotate180() is applied to it.
     * The returned PDF417DetectorResult holds the matrix searched last.
     */
    public static PDF417DetectorResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix primaryMatrix = image.getBlackMatrix();
        List<ResultPoint[]> patterns = findPatterns(multiple, primaryMatrix);
        if (patterns.isEmpty()) {
            primaryMatrix = primaryMatrix.clone();
            primaryMatrix.rotate180();
            patterns = findPatterns(multiple, primaryMatrix);
        }

        return new PDF417DetectorResult(primaryMatrix, patterns);
    }

    /**
     * With multiple false, the loop stops after the first hit. After a miss, it stops if nothing
     * was found since the last jump. Otherwise it moves to 5 rows below the lowest bottom corner
     * of every pattern found so far and restarts at column 0.
     */
    public static List<ResultPoint[]> findPatterns(boolean multiple, BitMatrix image) {
        List<ResultPoint[]> patterns = new ArrayList<>();
        int row = 0;
        int column = 0;
        boolean foundInRow = false;
        while (row < image.getHeight()) {
            ResultPoint[] pattern = locatePatterns(image, row, column);
            // Counts as a miss only when both the start pattern's top-left corner and the
            // middlePattern's bottom-right corner are absent.
            if (pattern[0] == null && pattern[3] == null) {
                if (!foundInRow) {
                    break;
                }
                foundInRow = false;

                // continue below the lowest point of everything found so far
                for (ResultPoint[] other : patterns) {
                    // Slot 1 is the start pattern's bottom-left corner and slot 3 is the
                    // middlePattern's bottom-right corner.
                    if (other[1] != null) {
                        row = (int) Math.max(row, other[1].getY());
                    }
                    if (other[3] != null) {
                        row = Math.max(row, (int) other[3].getY());
                    }
                }

                row += 5;
                column = 0;
                continue;
            }

            foundInRow = true;
            patterns.add(pattern);
            if (!multiple) {
                break;
            }
            // Resumes at the middlePattern's top-right corner or, if that is absent, the start
            // pattern's top-right corner. One of them is set, because a hit needs slot 0 or slot
            // 3.
            if (pattern[2] != null) {
                column = (int) pattern[2].getX();
                row = (int) pattern[2].getY();
            } else {
                column = (int) pattern[4].getX();
                row = (int) pattern[4].getY();
            }
        }

        return patterns;
    }

    /**
     * Matches pattern against run lengths along one row and returns the start and end x of the
     * first match, or null. counters is caller-owned scratch that is cleared here, and its length
     * must equal pattern.length. The method first steps left over at most three set pixels, so a
     * run that begins just before patternStart is counted whole. When the window is full and
     * fails, the first run pair is dropped, the window slides by two runs, and their widths are
     * added to the start position.
     */
    public static int[] findPatternRange(BitMatrix image, int patternStart, int row, int width, boolean sliding, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int missed = 0;
        // step back over up to three set pixels left of the start
        while (image.get(patternStart, row) && patternStart > 0) {
            if (missed >= 3) {
                break;
            }
            missed++;
            patternStart--;
        }

        int counterPosition = 0;
        int patternLength = pattern.length;
        int patternStartTemp = patternStart;

        for (int x = patternStart; x < width; x++) {
            boolean pixel = image.get(x, row);
            if (pixel != sliding) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    // Each run may differ from its scaled width by at most 0.8 units, and the
                    // average deviation per pixel must stay below 0.42.
                    if (patternError(counters, pattern, 0.8f) < 0.42f) {
                        return new int[]{patternStartTemp, x};
                    }
                    patternStartTemp += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                sliding = !sliding;
            }
        }

        // Checks a window that runs to the right edge; its end is reported as width - 1.
        if (counterPosition == patternLength - 1 && patternError(counters, pattern, 0.8f) < 0.42f) {
            return new int[]{patternStartTemp, width - 1};
        }

        return null;
    }

    /**
     * Steps down in strides of 5 rows until one row matches, then walks up one row at a time to
     * the topmost matching row. From there it follows the pattern downward, accepting a row only
     * when both ends stay within 4 pixels of the last accepted row. The pattern is dropped when it
     * spans fewer than 10 rows.
     */
    public static ResultPoint[] scanPattern(BitMatrix image, int height, int width, int startRow, int startColumn, int[] pattern) {
        boolean found = false;
        ResultPoint[] topEdge = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        for (; startRow < height; startRow += 5) {
            int[] ranges = findPatternRange(image, startColumn, startRow, width, false, pattern, counters);
            if (ranges != null) {
                // move up to the first row that still holds the pattern
                while (startRow > 0) {
                    startRow--;
                    int[] ranges2 = findPatternRange(image, startColumn, startRow, width, false, pattern, counters);
                    if (ranges2 == null) {
                        startRow++;
                        break;
                    }
                    ranges = ranges2;
                }

                topEdge[0] = new ResultPoint(ranges[0], startRow);
                topEdge[1] = new ResultPoint(ranges[1], startRow);
                found = true;
                break;
            }
        }

        int endRow = startRow + 1;
        if (found) {
            int missedRangeCount = 0;
            int[] lastRanges = {(int) topEdge[0].getX(), (int) topEdge[1].getX()};
            for (; endRow < height; endRow++) {
                int[] ranges = findPatternRange(image, lastRanges[0], endRow, width, false, pattern, counters);
                if (ranges != null && Math.abs(lastRanges[0] - ranges[0]) < 5 && Math.abs(lastRanges[1] - ranges[1]) < 5) {
                    lastRanges = ranges;
                    missedRangeCount = 0;
                } else {
                    // The loop breaks on a miss once 26 misses in a row have been seen.
                    if (missedRangeCount > 25) {
                        break;
                    }

                    missedRangeCount++;
                }
            }

            // Backs endRow up to the last accepted row. For example, if the last hit is at row 48
            // and misses fill rows 49 to 74, the miss at 75 breaks the loop and 75 - 27 gives 48.
            endRow -= missedRangeCount + 1;
            topEdge[2] = new ResultPoint(lastRanges[0], endRow);
            topEdge[3] = new ResultPoint(lastRanges[1], endRow);
        }

        // Also clears the result when nothing matched, because endRow is then startRow + 1. A top
        // edge at row 40 with its last row at 48 spans 8 rows and is discarded.
        if (endRow - startRow < 10) {
            for (int i = 0; i < 4; i++) {
                topEdge[i] = null;
            }
        }

        return topEdge;
    }

    public static ResultPoint[] locatePatterns(BitMatrix image, int row, int column) {
        int height = image.getHeight();
        int width = image.getWidth();

        ResultPoint[] result = new ResultPoint[8];
        ResultPoint[] startRange1 = scanPattern(image, height, width, row, column, startPattern);
        scatter(result, startRange1, evenIndexMap);
        // The middlePattern search starts from the start pattern's top-right corner when there is
        // one, and otherwise from the caller's row and column.
        if (result[4] != null) {
            column = (int) result[4].getX();
            row = (int) result[4].getY();
        }

        ResultPoint[] startRange2 = scanPattern(image, height, width, row, column, middlePattern);

        scatter(result, startRange2, oddIndexMap);

        return result;
    }

    /**
     * Scales pattern to the counted total and returns the average absolute deviation per pixel. It
     * returns infinity when there are fewer pixels than pattern units, or when any run deviates by
     * more than variance units. For example, counters {17,2,2,2,2,2,2,5} against startPattern give
     * a unit of 2 and deviations 1 and 1, so the result is 2/34 ≈ 0.059. Counters
     * {18,2,2,2,2,2,2,4} deviate by 2, which is over the 1.6 limit, so the result is infinity.
     */
    public static float patternError(int[] counters, int[] pattern, float variance) {
        int length = counters.length;
        int total = 0;
        int patternTotal = 0;

        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternTotal += pattern[i];
        }

        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }

        float unitBarSize = (float) total / patternTotal;
        variance *= unitBarSize;

        float totalVariance = 0.0f;
        for (int i = 0; i < length; i++) {
            int counter = counters[i];
            float scaledPattern = pattern[i] * unitBarSize;
            float diff = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (diff > variance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += diff;
        }
        return totalVariance / total;
    }
}
