/*
 * Holds one test's number, average latency, download and upload rates, and status.
 */
package com.welvador.nvengineer.beans;

public class TestInProgress {
	
	private Integer testNumber;
	private Double avgLatency;
	private Double avgDlRate;
	private Double avgUlRate;
	private String testStatus;
	

}
