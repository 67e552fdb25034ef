/*
 * Implements a read-only, two-way list iterator over indexes 0 to size-1, where subclasses supply
 * each element through get(int). One cursor, position, sits between elements: next reads at the
 * cursor and then advances it, and previous moves it back and then reads.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator<E> extends UnmodifiableListIterator<E> {
    public final int size;
    public int position;

    public abstract E get(int i);

    public IndexedListIterator(int size, int position) {
        // The start position may equal size, which starts the iterator at the end, but it must not
        // be negative or above size.
        Preconditions.checkPositionIndex(position, size);
        this.size = size;
        this.position = position;
    }

    public final boolean hasNext() {
        return this.position < this.size;
    }

    public final E next() {
        if (hasNext()) {
            return get(this.position++);
        }
        throw new NoSuchElementException();
    }

    public final int nextIndex() {
        return this.position;
    }

    public final boolean hasPrevious() {
        return this.position > 0;
    }

    public final E previous() {
        if (hasPrevious()) {
            return get(--this.position);
        }
        throw new NoSuchElementException();
    }

    public final int previousIndex() {
        return this.position - 1;
    }
}
