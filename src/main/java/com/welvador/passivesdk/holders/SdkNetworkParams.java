/*
 * Groups a time stamp, operator identity and cell identity of a network reading as private fields
 * with no accessors in this class. toString prints all of them except frequencyBand and
 * mobileNumber.
 */
package com.welvador.passivesdk.holders;

public class SdkNetworkParams {
    private Long capturedOn;
    private String connectionType;
    private String frequencyBand;
    private Integer mcc;
    private Integer mnc;
    private Integer cellId;
    private String operatorName;
    private String networkSubtype;
    private String networkType;
    private String mobileNumber;

    @Override
    public String toString() {
        return "SdkNetworkParams [capturedOn=" + capturedOn + ", mcc=" + mcc + ", mnc=" + mnc + ", cellId=" + cellId + ", connectionType=" + connectionType + ", networkType=" + networkType + ", networkSubtype=" + networkSubtype + ", operatorName=" + operatorName + "]";
    }
}
