/*
 * Serializable holder for the identifiers and address of a work order's ONT, customer and
 * technician.
 */
package com.welvador.nvengineer.speedtestbean;

import java.io.Serializable;

public class JpwDataBean implements Serializable {

    private String workOrderId;
    private String ontId;
    private String customerId;
    private String customerAddress;
    private String technicianId;
}
