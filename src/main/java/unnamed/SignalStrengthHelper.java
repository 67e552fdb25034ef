package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import com.welvador.nvcommonutil.bean.SignalStrengthHolder;

/**
 * Copies an Android SignalStrength into a SignalStrengthHolder: GSM strength and bit error rate,
 * CDMA and EV-DO readings, and the LTE readings (signal strength, RSRP, RSRQ, RSSNR, CQI) of the
 * first LTE cell. Readings the platform reports as unavailable (Integer.MAX_VALUE) stay null.
 */
public class SignalStrengthHelper {
    private static SignalStrengthHelper instance;

    public static synchronized SignalStrengthHelper getInstance(Context context) {
        if (instance == null) instance = new SignalStrengthHelper();
        return instance;
    }

    private static Integer valid(int value) {
        return value == Integer.MAX_VALUE ? null : value;
    }

    @SuppressWarnings("deprecation")
    public SignalStrengthHolder toHolder(SignalStrength signalStrength) {
        SignalStrengthHolder holder = new SignalStrengthHolder();
        if (signalStrength == null) {
            return holder;
        }
        holder.setIsGsm(signalStrength.isGsm());
        holder.setGsmSignalStrength(valid(signalStrength.getGsmSignalStrength()));
        holder.setGsmBitErrorRate(valid(signalStrength.getGsmBitErrorRate()));
        holder.setCdmaDbm(valid(signalStrength.getCdmaDbm()));
        holder.setCdmaEcio(valid(signalStrength.getCdmaEcio()));
        holder.setEvdoDbm(valid(signalStrength.getEvdoDbm()));
        holder.setEvdoEcio(valid(signalStrength.getEvdoEcio()));
        holder.setEvdoSnr(valid(signalStrength.getEvdoSnr()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (CellSignalStrengthLte lte : signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class)) {
                holder.setLteSignalStrength(valid(lte.getRssi()));
                holder.setLteRsrp(valid(lte.getRsrp()));
                holder.setLteRsrq(valid(lte.getRsrq()));
                holder.setLteRssnr(valid(lte.getRssnr()));
                holder.setLteCqi(valid(lte.getCqi()));
                break;
            }
        }
        return holder;
    }

    public SignalStrengthHolder getSignalStrengthHolder(SignalStrength signalStrength) {
        return toHolder(signalStrength);
    }
}
