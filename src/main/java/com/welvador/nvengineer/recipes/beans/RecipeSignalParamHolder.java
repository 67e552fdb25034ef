/*
 * Holds min, max and average figures for radio signal metrics, each one boxed and null until set,
 * so an unmeasured metric stays distinct from a zero reading. Two sets of setters write the same
 * fields: plain ones such as setMaxRsrp, and network-named ones such as setFirstLteRsrp at the
 * bottom, which convert types where a network's value type differs from the field's. Nothing
 * merges values; each setter simply overwrites, so for any field the last call wins. Getters read
 * the fields back and toString prints them.
 */
package com.welvador.nvengineer.recipes.beans;

public class RecipeSignalParamHolder {
    /**
     * SINR and link speed are Doubles and every other metric is an Integer; all start null, so an
     * unset metric prints as null in toString rather than 0.
     */
    private Double avgSinr = null;
    private Double minSinr = null;
    private Double maxSinr = null;
    /**
     * The RSRP fields take values from the plain setters or from the LTE setters below, whichever
     * is called later.
     */
    private Integer avgRsrp = null;
    private Integer minRsrp = null;
    private Integer maxRsrp = null;
    private Integer avgRsrq = null;
    private Integer minRsrq = null;
    private Integer maxRsrq = null;
    private Integer avgRssi = null;
    private Integer minRssi = null;
    private Integer maxRssi = null;
    /**
     * The EcNo fields are written only by the plain setters setMinEcNo, setMaxEcNo and setAvgEcNo.
     */
    private Integer avgEcNo = null;
    private Integer minEcNo = null;
    private Integer maxEcNo = null;
    private Integer avgEcIo = null;
    private Integer minEcIo = null;
    private Integer maxEcIo = null;
    private Integer avgCqi = null;
    private Integer minCqi = null;
    private Integer maxCqi = null;
    private Integer avgRscp = null;
    private Integer minRscp = null;
    private Integer maxRscp = null;
    /**
     * RxLevel and RxQuality receive the 2G values: setFirstTwoGRssi and its siblings write
     * RxLevel, and setFirstTwoGBer and its siblings write RxQuality.
     */
    private Integer avgRxLevel = null;
    private Integer minRxLevel = null;
    private Integer maxRxLevel = null;
    private Integer avgRxQuality = null;
    private Integer minRxQuality = null;
    private Integer maxRxQuality = null;
    /**
     * The Wi-Fi RSSI and SNR triples are separate from the cellular RSSI fields, so Wi-Fi readings
     * do not overwrite them.
     */
    private Integer avgWifiRssi = null;
    private Integer minWifiRssi = null;
    private Integer maxWifiRssi = null;
    private Integer avgSnr = null;
    private Integer minSnr = null;
    private Integer maxSnr = null;
    /**
     * The link speed min, avg and max are Doubles, set only through the plain setters.
     */
    private Double avgLinkSpeed = null;
    private Double minLinkSpeed = null;
    private Double maxLinkSpeed = null;

    /**
     * Getters return the boxed field, so callers must handle null before unboxing; for example,
     * int x = getMinRsrq() throws NullPointerException while the field is unset.
     */
    public Integer getMinRsrq() {
        return minRsrq;
    }


    public Integer getMinRssi() {
        return minRssi;
    }


    public Integer getMinRxLevel() {
        return minRxLevel;
    }


    public Integer getMinRxQuality() {
        return minRxQuality;
    }


    public Double getMinSinr() {
        return minSinr;
    }


    public Integer getMinSnr() {
        return minSnr;
    }


    public Integer getMinWifiRssi() {
        return minWifiRssi;
    }


    /**
     * Plain setters store the value as given, with no range check or rounding, and they share
     * fields with the network-named setters further down.
     */
    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }


    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }


    public void setAvgLinkSpeed(Double avgLinkSpeed) {
        this.avgLinkSpeed = avgLinkSpeed;
    }


    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }


    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }


    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }


    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }


    public void setAvgRxLevel(Integer avgRxLevel) {

        this.avgRxLevel = avgRxLevel;
    }


    public void setAvgRxQuality(Integer avgRxQuality) {
        this.avgRxQuality = avgRxQuality;
    }


    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }


    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }


    public void setAvgWifiRssi(Integer avgWifiRssi) {
        this.avgWifiRssi = avgWifiRssi;
    }


    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }


    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }


    public void setMaxLinkSpeed(Double maxLinkSpeed) {
        this.maxLinkSpeed = maxLinkSpeed;
    }


    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }


    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }


    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }


    /**
     * maxRssi is also written by setLastLteRssi and setLastThreeGRssi, so the last of these three
     * calls decides its value.
     */
    public void setMaxRssi(Integer maxRssi) {


        this.maxRssi = maxRssi;
    }


    public Integer getAvgEcIo() {
        return avgEcIo;
    }


    public void setMaxRxLevel(Integer maxRxLevel) {

        this.maxRxLevel = maxRxLevel;
    }


    public Integer getAvgEcNo() {
        return avgEcNo;
    }


    public void setMaxRxQuality(Integer maxRxQuality) {
        this.maxRxQuality = maxRxQuality;
    }


    public Integer getAvgRscp() {
        return avgRscp;
    }


    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }


    public Integer getAvgRsrp() {
        return avgRsrp;
    }


    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }


    public Integer getAvgRsrq() {
        return avgRsrq;
    }


    public void setMaxWifiRssi(Integer maxWifiRssi) {

        this.maxWifiRssi = maxWifiRssi;
    }


    public Integer getAvgRssi() {
        return avgRssi;
    }


    public void setMinEcIo(Integer minEcIo) {

        this.minEcIo = minEcIo;
    }


    /**
     * Holds the 2G average when setAvgTwoGRssi was the last writer.
     */
    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }


    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }


    public Integer getAvgRxQuality() {

        return avgRxQuality;
    }


    public void setMinLinkSpeed(Double minLinkSpeed) {

        this.minLinkSpeed = minLinkSpeed;
    }


    /**
     * Returns a Double; after setAvgLteSinr(12) it gives 12.0.
     */
    public Double getAvgSinr() {
        return avgSinr;
    }


    public void setMinRscp(Integer minRscp) {


        this.minRscp = minRscp;
    }


    public Integer getAvgSnr() {

        return avgSnr;
    }


    public void setMinRsrp(Integer minRsrp) {

        this.minRsrp = minRsrp;
    }


    public Integer getAvgWifiRssi() {

        return avgWifiRssi;
    }


    public void setMinRsrq(Integer minRsrq) {

        this.minRsrq = minRsrq;
    }


    public Integer getMaxEcIo() {
        return maxEcIo;
    }


    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }


    public Integer getMaxEcNo() {

        return maxEcNo;
    }


    public void setMinRxLevel(Integer minRxLevel) {


        this.minRxLevel = minRxLevel;
    }


    public Integer getMaxRscp() {
        return maxRscp;
    }


    public void setMinRxQuality(Integer minRxQuality) {
        this.minRxQuality = minRxQuality;
    }


    public Integer getMaxRsrp() {
        return maxRsrp;
    }


    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }


    public Integer getMaxRsrq() {
        return maxRsrq;
    }


    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }


    public Integer getMaxRssi() {
        return maxRssi;
    }


    public void setMinWifiRssi(Integer minWifiRssi) {


        this.minWifiRssi = minWifiRssi;
    }


    public Integer getMaxRxLevel() {
        return maxRxLevel;
    }


    public Integer getMaxRxQuality() {
        return maxRxQuality;
    }


    public Double getMaxSinr() {
        return maxSinr;
    }


    /**
     * Prints the thirty-nine min, avg and max fields declared at the top, in metric order; unset
     * ones show as null, for example avgSinr=null.
     */
    @Override
    public String toString() {
        return "RecipeSignalParamHolder{" +
                "avgSinr=" + avgSinr +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgRsrp=" + avgRsrp +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrq=" + avgRsrq +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRssi=" + avgRssi +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgEcNo=" + avgEcNo +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcIo=" + avgEcIo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgCqi=" + avgCqi +
                ", minCqi=" + minCqi +
                ", maxCqi=" + maxCqi +
                ", avgRscp=" + avgRscp +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxQuality=" + avgRxQuality +
                ", minRxQuality=" + minRxQuality +
                ", maxRxQuality=" + maxRxQuality +
                ", avgWifiRssi=" + avgWifiRssi +
                ", minWifiRssi=" + minWifiRssi +
                ", maxWifiRssi=" + maxWifiRssi +
                ", avgSnr=" + avgSnr +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgLinkSpeed=" + avgLinkSpeed +
                ", minLinkSpeed=" + minLinkSpeed +
                ", maxLinkSpeed=" + maxLinkSpeed +
                '}';
    }

    public Integer getMaxSnr() {
        return maxSnr;
    }

    public Integer getMaxWifiRssi() {
        return maxWifiRssi;
    }

    public Integer getMinEcIo() {
        return minEcIo;
    }

    public Integer getMinEcNo() {
        return minEcNo;
    }

    public Integer getMinRscp() {
        return minRscp;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    // The recipe capture (RecipeCaptureUtil) sets the triples by network type as first (the
    // smallest), last (the largest) and average; they land in the min, max and avg fields.
    // Wi-Fi Ec/Io has no field above, so it has its own triple.
    private Double minWifiEcio = null;
    private Double maxWifiEcio = null;
    private Double avgWifiEcio = null;

    /**
     * Math.round on a double returns a long, which is then cast to int. It rounds half up, so
     * -70.5 becomes -70 and -70.6 becomes -71, and null stays null.
     */
    private static Integer round(Double value) {
        return value == null ? null : (int) Math.round(value);
    }

    /**
     * LTE RSSI arrives as a Double and is rounded before landing in the Integer RSSI fields, so
     * setFirstLteRssi(-65.4) stores -65.
     */
    public void setFirstLteRssi(Double value) { minRssi = round(value); }
    public void setLastLteRssi(Double value) { maxRssi = round(value); }
    public void setAvgLteRssi(Double value) { avgRssi = round(value); }
    /**
     * RSRP and RSRQ values pass through unchanged.
     */
    public void setFirstLteRsrp(Integer value) { minRsrp = value; }
    public void setLastLteRsrp(Integer value) { maxRsrp = value; }
    public void setAvgLteRsrp(Integer value) { avgRsrp = value; }
    public void setFirstLteRsrq(Integer value) { minRsrq = value; }
    public void setLastLteRsrq(Integer value) { maxRsrq = value; }
    public void setAvgLteRsrq(Integer value) { avgRsrq = value; }
    /**
     * LTE SINR arrives as an Integer and is widened to Double for the Double SINR fields, with
     * null kept as null; setFirstLteSinr(12) stores 12.0.
     */
    public void setFirstLteSinr(Integer value) { minSinr = value == null ? null : value.doubleValue(); }
    public void setLastLteSinr(Integer value) { maxSinr = value == null ? null : value.doubleValue(); }
    public void setAvgLteSinr(Integer value) { avgSinr = value == null ? null : value.doubleValue(); }
    /**
     * 3G RSSI writes the same three RSSI fields as LTE RSSI, with no rounding. Whichever network's
     * setter runs last for a field wins, so mixing LTE and 3G calls leaves a mix of both.
     */
    public void setFirstThreeGRssi(Integer value) { minRssi = value; }
    public void setLastThreeGRssi(Integer value) { maxRssi = value; }
    public void setAvgThreeGRssi(Integer value) { avgRssi = value; }
    /**
     * 3G RSCP values pass straight into the RSCP fields.
     */
    public void setFirstThreeGRscp(Integer value) { minRscp = value; }
    public void setLastThreeGRscp(Integer value) { maxRscp = value; }
    public void setAvgThreeGRscp(Integer value) { avgRscp = value; }
    /**
     * 3G Ec/Io goes to the EcIo fields, stored as given.
     */
    public void setFirstThreeGEcio(Integer value) { minEcIo = value; }
    public void setLastThreeGEcio(Integer value) { maxEcIo = value; }
    public void setAvgThreeGEcio(Integer value) { avgEcIo = value; }
    /**
     * 2G RSSI is stored in the RxLevel fields, not the RSSI fields, so it does not share fields
     * with the LTE or 3G RSSI setters.
     */
    public void setFirstTwoGRssi(Integer value) { minRxLevel = value; }
    public void setLastTwoGRssi(Integer value) { maxRxLevel = value; }
    public void setAvgTwoGRssi(Integer value) { avgRxLevel = value; }
    /**
     * 2G BER values go to the RxQuality fields.
     */
    public void setFirstTwoGBer(Integer value) { minRxQuality = value; }
    public void setLastTwoGBer(Integer value) { maxRxQuality = value; }
    public void setAvgTwoGBer(Integer value) { avgRxQuality = value; }
    /**
     * Only first and last setters exist here for Wi-Fi RSSI and SNR; their averages come only from
     * setAvgWifiRssi and setAvgSnr above.
     */
    public void setFirstWifiRssi(Integer value) { minWifiRssi = value; }
    public void setLastWifiRssi(Integer value) { maxWifiRssi = value; }
    public void setFirstSnr(Integer value) { minSnr = value; }
    public void setLastSnr(Integer value) { maxSnr = value; }
    /**
     * Wi-Fi Ec/Io values are kept as Doubles without rounding, in a triple of their own.
     */
    public void setFirstWifiEcio(Double value) { minWifiEcio = value; }
    public void setLastWifiEcio(Double value) { maxWifiEcio = value; }
    public void setAvgWifiEcio(Double value) { avgWifiEcio = value; }
}
