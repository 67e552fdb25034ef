/*
 * Extends the ZXing one-dimensional reader with scratch arrays for bar counts and fractional
 * weights. Static helpers nudge counts, check a four-count ratio and pick a matching pattern. The
 * getters hand out the fields themselves, so callers write into the same arrays the subclass
 * reads.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class PatternFinderState extends OneDReader
{
    public final int[] patternCounts = new int[4];
    public final int[] stateCounts = new int[8];

    public final float[] patternWeights = new float[4];
    public final float[] patternScores = new float[4];

    /**
     * Each half array holds 4 entries, half of the 8 state counts.
     */
    public final int[] evenStates = new int[stateCounts.length / 2];
    public final int[] oddStates = new int[stateCounts.length / 2];

    public static void decrementLowest(final int[] counts, final float[] fractions)
    {
        int lowestIndex = 0;
        float lowestFraction = fractions[0];

        // Ties keep the earliest index: fractions 0.3, 0.1, 0.1, 0.5 decrement counts[1]. The loop
        // runs over counts.length, so fractions must be at least that long.
        for (int i = 1; i < counts.length; i++)
            if (fractions[i] < lowestFraction)
            {
                lowestFraction = fractions[i];
                lowestIndex = i;
            }

        counts[lowestIndex]--;
    }

    public static void incrementHighest(final int[] counts, final float[] fractions)
    {
        int highestIndex = 0;
        float highestFraction = fractions[0];
        for (int i = 1; i < counts.length; i++)
            if (fractions[i] > highestFraction)
            {
                highestFraction = fractions[i];
                highestIndex = i;
            }

        counts[highestIndex]++;
    }

    public static boolean isValidRatio(final int[] count)
    {
        final int sum = count[0] + count[1];
        // Counts 3, 2, 1, 1 give 5/7, about 0.714, which is below the range and fails. Counts 4,
        // 3, 1, 0 give 0.875 and pass, then fail the next check because min is 0.
        final float ratio = (float) sum / (sum + count[2] + count[3]);

        boolean verified = ratio >= 0.7916667f && ratio <= 0.89285713f;

        if (verified)
        {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;

            for (final int pattern : count)
            {
                if (pattern > max)
                    max = pattern;

                if (pattern < min)
                    min = pattern;
            }

            verified = max < 10 * min;
        }

        return verified;
    }

    public static int findBestPattern(final int[] counters, final int[][] patterns) throws NotFoundException
    {
        // Returns the first pattern index whose variance falls below 0.2; an empty array or no
        // match throws.
        for (int i = 0; i < patterns.length; i++)
            if (patternMatchVariance(counters, patterns[i], 0.45f) < 0.2f)
                return i;

        throw NotFoundException.getNotFoundInstance();
    }

    public final int[] getStateCounts()
    {
        return stateCounts;
    }

    public final int[] getPatternCounts()
    {
        return patternCounts;
    }

    public final int[] getEvenStates()
    {
        return evenStates;
    }

    public final int[] getOddStates()
    {
        return oddStates;
    }

    public final float[] getPatternWeights()
    {
        return patternWeights;
    }

    public final float[] getPatternScores()
    {
        return patternScores;
    }
}
