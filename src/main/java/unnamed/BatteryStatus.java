/*
 * Holds battery capacity, plug state and technology in public fields that may be null, read back
 * through getters.
 */
package unnamed;

public class BatteryStatus {

    public Integer capacity;

    public String plugState;

    public String technology;

    public Integer getCapacity() {
        return capacity;
    }

    public String getPlugState() {
        return plugState;
    }

    public String getTechnology() {
        return technology;
    }
}
