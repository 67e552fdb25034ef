/*
 * Holds work-order tallies: completed, in progress, total assigned and not started.
 */
package com.welvador.nvengineer.beans;

public class WorkOrderCount {

	private int completed;
	private int inprogress;
	private int totalAssigned;
	private int notstarted;
	
}
