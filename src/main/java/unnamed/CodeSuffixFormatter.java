/*
 * Reports the command unchanged as its value and appends the fixed text (3103) whatever that value
 * is.
 */
package unnamed;

public final class CodeSuffixFormatter extends AbstractReport
{
    public CodeSuffixFormatter(final BaseInput input)
    {
        super(input);
    }

    @Override public int computeValue(final int command) { return command; }

    @Override
    public void appendValue(final StringBuilder builder, final int value)
    {
        builder.append("(3103)");
    }
}
