package unnamed;

import java.util.Objects;

/**
 * Value type for a character-set name. Equality is by exact, case-sensitive name, so "UTF-8" and
 * "utf-8" differ.
 */
public final class Encoding {

    /**
     * Returns the encoding with the given name.
     *
     * @param name a character-set encoding name
     * @return instance, not null
     * @throws NullPointerException if {@code name} is null
     */
    public static Encoding of(String name) {
        return new Encoding(name);
    }

    public final String name;

    public Encoding(String name) {
        Objects.requireNonNull(name, "name is null");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        final Encoding other = (Encoding) o;
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Equal names give equal hashes, so this stays consistent with equals.
        return name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }

}
