package unnamed;

import java.util.List;

/**
 * A raw List that can also return a snapshot of its contents as another List.
 */
public interface ItemList extends List {
    List<?> snapshot();
}
