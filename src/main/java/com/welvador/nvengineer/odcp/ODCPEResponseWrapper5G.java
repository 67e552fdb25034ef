/*
 * Read-only result of a 5G ODCPE lookup: cell identity, sector id, distance, direction,
 * coordinates, place name, RSRP, SINR and a result value. Values are read through getters, and
 * getRsrpValue adds a numeric view of the text RSRP.
 */
package com.welvador.nvengineer.odcp;

public class ODCPEResponseWrapper5G {

    private String cellId;

    /**
     * Boxed, so an absent distance is null rather than 0, and the same holds for the coordinates.
     */
    private Double distance;

    private String placeName;

    private String direction;

    private String sapId;

    private Double latitude;

    private String inputType;

    private String sourceType;

    /**
     * RSRP is stored as text; setRsrp can replace it before getRsrpValue parses it.
     */
    private String rsrp;

    private String sinr;

    private String requestId;

    private Double longitude;

    private String ecgi;

    private String resultValue;

    public String getResultValue() {
        return resultValue;
    }

    public String getCellId() {
        return cellId;
    }

    public String getDirection() {
        return direction;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getRsrp() {
        return rsrp;
    }

    /**
     * Parses the stored text on every call: "-95.5" gives -95.5, a null rsrp throws
     * NullPointerException, and non-numeric text throws NumberFormatException.
     */
    public Double getRsrpValue() {
        return Double.parseDouble(rsrp);
    }

    public void setRsrp(String rsrp) {
        this.rsrp = rsrp;
    }

    public String getSapId() {
        return sapId;
    }

    public String getSinr() {
        return sinr;
    }
}
