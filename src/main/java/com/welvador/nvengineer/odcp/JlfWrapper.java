/*
 * Gson mapping of one entry in the response's jlfWrapper list, describing a cell and sector with
 * coverage, throughput, PRB utilisation, day count and reason values held as text. Getters exist
 * only for cell id, direction, ipThp, jlf and sector id; the remaining fields are seen only
 * through toString.
 */
package com.welvador.nvengineer.odcp;

import com.google.gson.annotations.SerializedName;

public class JlfWrapper {

    @SerializedName("jlf")
    private String jlf;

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

    @SerializedName("odcpe")
    private String odcpe;

    /**
     * PRB utilisation stays text, so any number parsing is up to the reader.
     */
    @SerializedName("prbUtl")
    private String prbUtl;

    @SerializedName("noOfDays")
    private String noOfDays;

    @SerializedName("reason")
    private String reason;

    /**
     * Read as a JSON number; if the key is absent the field keeps 0.
     */
    @SerializedName("sectorId")
    private int sectorId;

    @SerializedName("sapId")
    private String sapId;

    public String getCellId() {
        return cellId;
    }

    public String getDirection() {
        return direction;
    }

    public String getIpThp() {
        return ipThp;
    }

    public String getJlf() {
        return jlf;
    }

    public int getSectorId() {
        return sectorId;
    }

    @Override
    public String toString() {
        // Unlike the jbf entry's output this includes direction, but it still leaves out reason
        // and sectorId.
        return
                "JlfWrapper{" +
                        "jlf = '" + jlf + '\'' +
                        ",odcpe = '" + odcpe + '\'' +
                        ",covfes = '" + covfes + '\'' +
                        ",cov = '" + cov + '\'' +
                        ",cellId = '" + cellId + '\'' +
                        ",ipThp = '" + ipThp + '\'' +
                        ",prbUtl = '" + prbUtl + '\'' +
                        ",noOfDays = '" + noOfDays + '\'' +
                        ",sapId = '" + sapId + '\'' +
                        ",direction = '" + direction + '\'' +
                        "}";
    }
}
