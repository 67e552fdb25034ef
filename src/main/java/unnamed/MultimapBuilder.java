package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds list multimaps: a {@code KeyedMultimapBuilder} chooses the key map,
 * values are kept in array lists.
 */
public abstract class MultimapBuilder<K0,V0> {

  public MultimapBuilder() {
  }

  /**
   * Returns a keyed builder whose maps are TreeMaps ordered by Ordering.natural(), so every key
   * must be comparable with the others.
   */
  public static KeyedMultimapBuilder<Comparable> createNaturalOrderBuilder() {
    return createOrderedBuilder(Ordering.natural());
  }

  /**
   * Every build() returns a new, empty TreeMap with this comparator. Key order and key equality
   * then follow the comparator, not equals().
   */
  public static <K0> KeyedMultimapBuilder<K0> createOrderedBuilder(final Comparator<K0> comparator) {
    // The comparator is checked once, when the builder is created, not on each build().
    Checks.checkNotNull(comparator);
    return new KeyedMultimapBuilder<K0>() {
    @Override
      public <K extends K0, V> Map<K, Collection<V>> build() {
        return new TreeMap<K, Collection<V>>(comparator);
      }
    };
  }

  /**
   * Chooses the map that holds the keys of the built multimaps.
   */
  public abstract static class KeyedMultimapBuilder<K0> {

    /**
     * Stores values in {@link ArrayList}s sized for two values per key.
     */
    public ListMultimapBuilder<K0, Object> withDefaultExpectedValues() {
      return withExpectedValues(2);
    }

    /**
     * Stores values in {@link ArrayList}s sized for the given number of values per key.
     *
     * @param expectedValuesPerKey An estimate of the average number of values
     * per key.
     */
    public ListMultimapBuilder<K0, Object> withExpectedValues(final int expectedValuesPerKey) {
      // The count is checked here, so a negative value fails when the builder is configured, not
      // later at build(). Zero is allowed.
      Validation.checkNonNegative(expectedValuesPerKey, "expectedValuesPerKey");
      return new ListMultimapBuilder<K0, Object>() {
      @Override
        public <K extends K0, V> ListMultimap<K, V> build() {
          // Each call gets a fresh key map from the enclosing builder and a new supplier. Built
          // multimaps share no state.
          return MultimapFactory.<K,V>newMultimap(KeyedMultimapBuilder.this.<K, V>build(),
              new ArrayListSupplier<V>(expectedValuesPerKey));
        }
      };
    }

    public abstract <K extends K0, V> Map<K, Collection<V>> build();
  }

  /**
   * Builds {@code ListMultimap} instances.
   */
  public abstract static class ListMultimapBuilder<K0, V0> extends MultimapBuilder<K0, V0> {
    public ListMultimapBuilder() {
      super();
    }

    public abstract <K extends K0, V extends V0> ListMultimap<K, V> build();
  }

  public static final class ArrayListSupplier<V> implements Supplier<List<V>>, Serializable {
    public final int expectedValuesPerKey;

    public ArrayListSupplier(int expectedValuesPerKey) {
      this.expectedValuesPerKey = Validation.checkNonNegative(expectedValuesPerKey, "expectedValuesPerKey");
    }

    @Override
    public List<V> get() {
      // Returns a new list on every call. The count is only the starting capacity, and the list
      // still grows past it.
      return new ArrayList<V>(expectedValuesPerKey);
    }
  }
}
