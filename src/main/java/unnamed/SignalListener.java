package unnamed;

import com.welvador.passivesdk.holders.SdkSignalParameters;

/**
 * A listener of signal readings: registered with SignalMonitor (as an ActivityCallback) by the
 * recipe capture and the quick-drive signal screen, and with TelephonySignalMonitor, which hands
 * it the data SIM's readings through onSignalParameters.
 */
public interface SignalListener extends ActivityCallback {

    default void onSignalParameters(SdkSignalParameters signalParameters) {
    }
}
