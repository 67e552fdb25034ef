/*
 * Gson mapping of one entry in the response's jbfWrapper list, describing a cell and sector with
 * coverage, throughput, day count and reason values held as text. Getters exist only for cell id,
 * direction, ipThp, jbf and sector id; the other fields are seen only through toString.
 */
package com.welvador.nvengineer.odcp;

import com.google.gson.annotations.SerializedName;

public class JbfWrapper {

    @SerializedName("cellId")
    private String cellId;

    @SerializedName("cov")
    private String cov;

    @SerializedName("covfes")
    private String covfes;

    @SerializedName("direction")
    private String direction;

    @SerializedName("ipThp")
    private String ipThp;

    @SerializedName("jbf")
    private String jbf;

    @SerializedName("noOfDays")
    private String noOfDays;

    @SerializedName("odcpe")
    private String odcpe;

    @SerializedName("reason")
    private String reason;

    @SerializedName("sapId")
    private String sapId;

    /**
     * Read as a JSON number; if the key is absent the field keeps 0.
     */
    @SerializedName("sectorId")
    private int sectorId;

    public String getCellId() {
        return cellId;
    }

    public String getDirection() {
        return direction;
    }

    public String getIpThp() {
        return ipThp;
    }

    public String getJbf() {
        return jbf;
    }

    public int getSectorId() {
        return sectorId;
    }

    @Override
    public String toString() {
        // Leaves out direction, reason and sectorId.
        return
                "JbfWrapper{" +
                        "odcpe = '" + odcpe + '\'' +
                        ",covfes = '" + covfes + '\'' +
                        ",cov = '" + cov + '\'' +
                        ",cellId = '" + cellId + '\'' +
                        ",ipThp = '" + ipThp + '\'' +
                        ",noOfDays = '" + noOfDays + '\'' +
                        ",sapId = '" + sapId + '\'' +
                        ",jbf = '" + jbf + '\'' +
                        "}";
    }
}
