package com.welvador.passivesdk.holders;

import com.welvador.nvengineer.beans.CellInfoNeighbour;

import java.util.List;

public class NeighbourInfoParams {

  private List<CellInfoNeighbour> neighbourCellHolders;

  /**
   * Raw List in the signature, so the setter accepts any element type. A wrong element fails only
   * where it is cast to CellInfoNeighbour.
   */
  public List getNeighbourCellHolders() {
    return neighbourCellHolders;
  }

  public void setNeighbourCellHolders(List neighbourCellHolders) {
    this.neighbourCellHolders = neighbourCellHolders;
  }

  @Override
  public String toString() {
    return "NeighbourInfoParams{" +
            "neighbourCellHolders=" + neighbourCellHolders +
            '}';
  }
}
