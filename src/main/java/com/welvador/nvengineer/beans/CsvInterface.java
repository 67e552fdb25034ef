/*
 * Declares no methods; EventTracker implements it and supplies its own toCsvRow.
 */
package com.welvador.nvengineer.beans;

public interface CsvInterface {
}
