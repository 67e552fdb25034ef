package com.welvador.nvengineer.holders;

/**
 * Drive script attached to an in-building task.
 */
public class DriveScript implements java.io.Serializable {
    private Integer id;
    private String name;
}
