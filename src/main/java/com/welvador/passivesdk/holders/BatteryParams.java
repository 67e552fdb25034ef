/*
 * Holder for one battery snapshot: status, remaining time, health, temperature, voltage,
 * percentage, scale, level, charger type, plug status and a charging flag. Temperature, voltage,
 * charger type and plug status are strings. Level and scale are Integer, and percentage is Float.
 * Only some fields have getters.
 */
package com.welvador.passivesdk.holders;

public class BatteryParams {
    private String batteryStatus ;
    private String remainingTime ;
    private String batteryHealth;
    private String batteryTemperature;
    private Float batteryPercentage ;
    private Integer batteryScale;
    /**
     * Setting null explicitly gives the same value as the field default. getChargerType returns
     * null until setChargerType runs.
     */
    private String chargerType=null;
    private String plugStatus;

    /**
     * Boxed, so this returns null until setBatteryLevel runs, and unboxing it to int before then
     * throws NullPointerException.
     */
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    private Integer batteryLevel ;

    public void setBatteryTemperature(String batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    public void setChargingStatus(boolean chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    /**
     * Primitive, so isChargingStatus returns false until setChargingStatus runs.
     */
    private boolean chargingStatus ;

    public String getBatteryTemperature() {
        return this.batteryTemperature;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getBatteryVoltage() {
        return this.batteryVoltage;
    }

    private String batteryVoltage;

    public void setChargerType(String chargerType) {
        this.chargerType = chargerType;
    }

    public String getChargerType() {
        return this.chargerType;
    }

    public void setPlugStatus(String plugStatus) {
        this.plugStatus = plugStatus;
    }

    public boolean isChargingStatus() {
        return this.chargingStatus;
    }

    public String getPlugStatus() {
        return this.plugStatus;
    }

    /**
     * Covers status, remaining time, percentage, scale, temperature, level, health and plug
     * status. Charger type, voltage and the charging flag are not printed.
     */
    @Override
    public String toString() {
        return "BatteryParams [batteryStatus=" + batteryStatus + ", remainingTime=" + remainingTime
                + ", batteryPercentage=" + batteryPercentage + ", batteryScale=" + batteryScale
                + ", batteryTemperature=" + batteryTemperature + ", batteryLevel=" + batteryLevel
                + ", batteryHealth=" + batteryHealth + ", plugStatus=" + plugStatus + "]";
    }
}
