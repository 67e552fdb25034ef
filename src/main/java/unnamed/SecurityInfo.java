package unnamed;

import com.welvador.nvengineer.R;

/** The strongest security that an access point's capabilities name, with its icon. */
public enum SecurityInfo {
    NONE(R.drawable.header_unlock),
    WEP(R.drawable.header_lock),
    WPA(R.drawable.header_lock),
    WPA2(R.drawable.header_lock);

    public final int imageRes;

    SecurityInfo(int imageRes) {
        this.imageRes = imageRes;
    }

    /** E.g. "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives WPA2 and "[ESS]" gives NONE. */
    public static SecurityInfo find(String capabilities) {
        String caps = capabilities == null ? "" : capabilities.toUpperCase();
        if (caps.contains("WPA2") || caps.contains("RSN")) {
            return WPA2;
        } else if (caps.contains("WPA")) {
            return WPA;
        } else if (caps.contains("WEP")) {
            return WEP;
        }
        return NONE;
    }

    public int getImageRes() {
        return imageRes;
    }
}
