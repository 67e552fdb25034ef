/*
 * Wraps a list of NeighbourCellHolder entries, stored by reference through its setter, and prints
 * them through each entry's own toString.
 */
package com.welvador.nvengineer.beans;

import java.util.List;

public class NeighbourCellList {
    private List<NeighbourCellHolder> neighbourCellHolders;

    public void setNeighbourCellHolders(List<NeighbourCellHolder> neighbourCellHolders) {
        this.neighbourCellHolders = neighbourCellHolders;
    }

    @Override
    public String toString() {
        return "NeighbourCellList{" +
                "neighbourCellHolders=" + neighbourCellHolders +
                '}';
    }
}
