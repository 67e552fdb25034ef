package unnamed;

import com.welvador.nvcommonutil.bean.SignalParameters;

/**
 * Observer of CellSignalMonitor: told of each signal update.
 */
public interface SignalObserver {
    void onSignalUpdate(SignalParameters signalParameters);
}
