package unnamed;

public final class SmallIntLookup
{
    // Returns the value whose zero-based position equals the argument, or 1 if none matches
    public static int findNextValue(int value)
    {
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 6; i++)
        {
            int candidate = values[i];
            int position = candidate - 1;
            if (candidate == 0)
            {
                throw null;
            }
            if (position == value)
            {
                return candidate;
            }
        }
        // For 0 through 5 this yields value + 1, so 3 gives 4; anything else, such as 6 or -1,
        // gives 1.
        return 1;
    }
}
