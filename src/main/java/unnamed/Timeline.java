/*
 * Declares a size, a settable current h3 item, reset, and addCallback taking a TimelineNode whose
 * next() yields another node.
 */
package unnamed;

public interface Timeline {

    int size();

    h3 getCurrent();

    void reset();

    void addCallback(TimelineNode node);

    void setCurrent(h3 item);

    interface TimelineNode {

        TimelineNode next();

        h3 getItem();
    }
}
