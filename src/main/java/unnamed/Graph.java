/*
 * Directed graph over nodes of type T, held in an adjacency map from each node to the list of
 * nodes linked to it, and used to produce a dependency order. Nodes must be added before any edge
 * uses them. A node without edges maps to null, and edge lists are taken from a bounded pool and
 * returned to it on clear. getSortedList walks depth-first, puts each node after every node in its
 * list, fails on cycles and reuses one shared output list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class Graph<T> {
    /**
     * Holds at most 10 reusable edge lists; obtainList draws from it and clear gives lists back.
     */
    public final ObjectPool<ArrayList<T>> listPool = new BoundedObjectPool<>(10);
    public final rb1<T, ArrayList<T>> adjacency = new rb1<>();
    /**
     * The same list instance is returned by every getSortedList call, so its contents are
     * overwritten by the next sort.
     */
    public final ArrayList<T> sorted = new ArrayList<>();
    /**
     * Nodes on the current depth-first path; reaching one of them again means there is a cycle.
     */
    public final HashSet<T> visiting = new HashSet<>();

    public void addNode(T node) {
        if (!this.adjacency.containsKey(node)) {
            this.adjacency.put(node, null);
        }
    }

    public boolean containsNode(T node) {
        return this.adjacency.containsKey(node);
    }

    /**
     * Appends incomingEdge to node's list, creating that list from the pool on first use. Both
     * nodes must already be present. Adding the same edge twice stores it twice.
     */
    public void addEdge(T node, T incomingEdge) {
        if (!this.adjacency.containsKey(node) || !this.adjacency.containsKey(incomingEdge)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }
        ArrayList<T> edges = this.adjacency.get(node);
        if (edges == null) {
            edges = obtainList();
            this.adjacency.put(node, edges);
        }
        edges.add(incomingEdge);
    }

    public List getEdges(T node) {
        return this.adjacency.get(node);
    }

    /**
     * Linear scan over all entries. Returns null rather than an empty list when no node's list
     * contains this node.
     */
    public List<T> getParents(T node) {
        List<T> parents = null;
        int count = this.adjacency.size();
        for (int i = 0; i < count; i++) {
            ArrayList<T> edges = this.adjacency.m(i);
            if (edges != null && edges.contains(node)) {
                if (parents == null) {
                    parents = new ArrayList<>();
                }
                parents.add(this.adjacency.i(i));
            }
        }
        return parents;
    }

    /**
     * Each edge list is emptied and offered back to the pool before the map itself is cleared.
     */
    public void clear() {
        int count = this.adjacency.size();
        for (int i = 0; i < count; i++) {
            ArrayList<T> edge = this.adjacency.m(i);
            if (edge != null) {
                recycleList(edge);
            }
        }
        this.adjacency.clear();
    }

    public final void recycleList(ArrayList<T> list) {
        list.clear();
        this.listPool.release(list);
    }

    /**
     * Example: after addEdge(A, B), the sorted list holds B before A. Adding both A to B and B to
     * A makes the sort throw.
     */
    public ArrayList<T> getSortedList() {
        this.sorted.clear();
        this.visiting.clear();
        int count = this.adjacency.size();
        for (int i = 0; i < count; i++) {
            visit(this.adjacency.i(i), this.sorted, this.visiting);
        }
        return this.sorted;
    }

    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visiting) {
        // A node already in the output is skipped. This check scans the whole output list each
        // time.
        if (sorted.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList<T> outgoingEdges = this.adjacency.get(node);
        if (outgoingEdges != null) {
            int count = outgoingEdges.size();
            for (int i = 0; i < count; i++) {
                visit(outgoingEdges.get(i), sorted, visiting);
            }
        }
        visiting.remove(node);
        sorted.add(node);
    }

    public final ArrayList<T> obtainList() {
        ArrayList<T> result = this.listPool.acquire();
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Returns true as soon as any node's list contains this node; it is the same scan as
     * getParents but stops at the first match.
     */
    public boolean hasIncomingEdge(T node) {
        int count = this.adjacency.size();
        for (int i = 0; i < count; i++) {
            ArrayList<T> targets = this.adjacency.m(i);
            if (targets != null && targets.contains(node)) {
                return true;
            }
        }
        return false;
    }
}
