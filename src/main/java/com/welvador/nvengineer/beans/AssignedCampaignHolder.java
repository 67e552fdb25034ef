/*
 * Wraps one campaign name string, with no accessors.
 */
package com.welvador.nvengineer.beans;

public class AssignedCampaignHolder {
    private String assignedCampaignName;
}
