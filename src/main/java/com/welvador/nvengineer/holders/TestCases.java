/*
 * Holds one test case's settings without accessors. toString lists title, size, interval, count,
 * links and urls after a fixed literal prefix, and leaves out time.
 */
package com.welvador.nvengineer.holders;

import java.util.List;

public class TestCases {
    private int links;
    private List<String> urls;
    private Double size;
    private String title;
    private int interval;
    private int count;
    private int time;

    @Override
    public String toString() {
        return "{member.name()}=" + title + ", " + size + ", " + interval + ", " + count + ", " + links + ", " + urls;
    }
}
