package unnamed;

import com.welvador.nvcommonutil.bean.SignalParameters;

/**
 * Told by SignalMonitor of every new set of signal readings. SignalMonitor calls
 * onSignalParametersChanged; the screens implement the reading under one of three names
 * (onSignalChanged, onSignalStrengthsChanged, onSignalParametersUpdated), so the call is handed
 * to all three and each screen gets it under the name it wrote.
 */
public interface ActivityCallback {

    default void onSignalChanged(SignalParameters signalParameters) {
    }

    default void onSignalStrengthsChanged(SignalParameters signalParameters) {
    }

    default void onSignalParametersUpdated(SignalParameters signalParameters) {
    }

    default void onSignalParametersChanged(SignalParameters signalParameters) {
        onSignalChanged(signalParameters);
        onSignalStrengthsChanged(signalParameters);
        onSignalParametersUpdated(signalParameters);
    }
}
