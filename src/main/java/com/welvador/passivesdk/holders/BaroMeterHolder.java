/*
 * Setter-only holder for a list of barometer readings and an availability flag. The list is stored
 * by reference, as passed.
 */
package com.welvador.passivesdk.holders;

import java.util.List;

public class BaroMeterHolder {
    private List<Double> barometerreading;
    private boolean barometeravailable;

    public void setBarometerReading(List<Double> barometerreading) {
        this.barometerreading = barometerreading;
    }

    public void setBarometerAvailable(boolean barometeravailable) {
        this.barometeravailable = barometeravailable;
    }
}
