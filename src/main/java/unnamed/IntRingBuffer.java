/*
 * A growable FIFO queue of ints stored in a circular array whose length stays a power of two, so
 * mask wraps indices with a bitwise AND. addLast doubles the array when it is full, and grow
 * copies the wrapped contents in order so head restarts at 0. tail starts at -1 so that the first
 * element lands at index 0.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IntRingBuffer {

  public int head;
  public int tail;
  public int size;
  public int[] elements;
  public int mask;

  public IntRingBuffer() {
    head = 0;
    tail = -1;
    size = 0;
    elements = new int[1 << 4];
    mask = elements.length - 1;
  }

  public void addLast(int element) {
    if (size == elements.length) {
      grow();
    }
    tail = (tail + 1) & mask;
    elements[tail] = element;
    size++;
  }

  public void clear() {
    head = 0;
    tail = -1;
    size = 0;
  }

  public final void grow() {
    int newLength = elements.length << 1;
    // Doubling past 2^30 overflows to a negative length, which is rejected here.
    if (newLength < 0) throw new IllegalStateException();
    int[] newElements = new int[newLength];
    int headPortionLen = elements.length - head;
    System.arraycopy(elements, head, newElements, 0, headPortionLen);
    System.arraycopy(elements, 0, newElements, headPortionLen, head);
    head = 0;
    tail = size - 1;
    elements = newElements;
    mask = elements.length - 1;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public int removeFirst() {
    if (size == 0) {
      throw new NoSuchElementException();
    }
    int element = elements[head];
    head = (head + 1) & mask;
    size--;
    return element;
  }
}
