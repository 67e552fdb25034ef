package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * A Collection that can also be viewed as a Set; any duplicates collapse in the returned Set.
 */
public interface ObservableCollection<E> extends Collection<E> {

    /**
     * Returns a {@link Set} composed of the objects in this {@link ObservableCollection}.
     * @return The {@link Set}.
     */
    Set<E> asSet();
}
