/*
 * Groups the two metric blocks that Gson reads from the FIRST_CONTENTFUL_PAINT_MS and
 * FIRST_INPUT_DELAY_MS keys. Either getter returns null when its key is absent. toString labels
 * each block with its key's text but with a lowercase first letter.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class Metrics {

    @SerializedName("FIRST_CONTENTFUL_PAINT_MS")
    private FirstContentfulPaintMs firstContentfulPaintMs;
    @SerializedName("FIRST_INPUT_DELAY_MS")
    private FirstInputDelayMs firstInputDelayMs;

    public FirstContentfulPaintMs getFirstContentfulPaintMs() {
        return firstContentfulPaintMs;
    }

    public FirstInputDelayMs getFirstInputDelayMs() {
        return firstInputDelayMs;
    }

    @Override
    public String toString() {
        return "Metrics{" +
                "fIRST_CONTENTFUL_PAINT_MS = '" + firstContentfulPaintMs + '\'' +
                ",fIRST_INPUT_DELAY_MS = '" + firstInputDelayMs + '\'' +
                "}";
    }
}
