/*
 * Immutable three-string value whose equals accepts nulls in any field through Util.areEqual.
 */
package unnamed;

import com.google.android.exoplayer2.util.Util;

public final class StringTriple {
    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringTriple that = (StringTriple) o;
        return Util.areEqual(first, that.first)
                && Util.areEqual(second, that.second)
                && Util.areEqual(third, that.third);
    }

    @Override
    public int hashCode() {
        // first must be non-null here; second and third may be null and then count as 0, e.g.
        // ("a", null, null) hashes to 97 x 31 x 31 = 93,217.
        int result = first.hashCode();
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }
}
