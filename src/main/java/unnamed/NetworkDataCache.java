package unnamed;

import android.content.Context;

import com.welvador.passivesdk.holders.NetworkDataHolder;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The last PCI and TAC seen for each cell (by MCC, MNC and LTE or NR cell id), so that the passive
 * capture can correct a reading whose PCI is missing or stale.
 */
public class NetworkDataCache {
    private static NetworkDataCache instance;
    private final Map<String, NetworkDataHolder> cells = new HashMap<>();

    public static synchronized NetworkDataCache getInstance(Context context) {
        if (instance == null) instance = new NetworkDataCache();
        return instance;
    }

    private static String key(Integer cellId, Integer mcc, Integer mnc, Long cellId5G) {
        return mcc + "-" + mnc + "-" + (cellId5G != null ? "n" + cellId5G : String.valueOf(cellId));
    }

    public synchronized void saveNetworkData(SdkNetworkParamHolder param) {
        NetworkDataHolder holder = new NetworkDataHolder();
        holder.setCellId(param.getCellId());
        holder.setCellId5G(param.getCellId5G());
        holder.setMcc(param.getMcc());
        holder.setMnc(param.getMnc());
        holder.setPci(param.getPci());
        holder.setTac(param.getTac());
        holder.setNetworkType(param.getNetworkType());
        holder.setClientOperatorName(param.getOperatorName());
        cells.put(key(param.getCellId(), param.getMcc(), param.getMnc(), param.getCellId5G()), holder);
    }

    public synchronized NetworkDataHolder getNetworkData(Integer cellId, Integer mcc, Integer mnc, Long cellId5G) {
        return cells.get(key(cellId, mcc, mnc, cellId5G));
    }
}
