package unnamed;

import androidx.core.util.ObjectsCompat;

/** Container for two objects */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Convenience method for creating an appropriately typed pair.
     * @param a the first object in the Pair
     * @param b the second object in the pair
     * @return a Pair that is templatized with the types of a and b
     */
    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        // Only the class is checked, so pairs are compared by their contents whatever the type
        // arguments.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) o;
        return ObjectsCompat.equals(other.first, first) && ObjectsCompat.equals(other.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and two equal members give 0. Null members count
        // as 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
