/*
 * Declares no members; WebTestResult implements it as a type marker.
 */
package com.welvador.nvengineer.wpt.beans;

public interface CsvInterface {
}
