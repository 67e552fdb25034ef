/*
 * A marker interface with no members, implemented by CsvVoiceCallTest.
 */
package com.welvador.nvengineer.quickdrive.holders;

public interface CallTestCsvInterface {

}
