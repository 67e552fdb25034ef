package unnamed;

import com.welvador.nvengineer.recipes.beans.WifiParameterHolder;

/**
 * Implemented by whoever takes the entered wifi parameters.
 */
public interface WifiParameterCallback {

    /**
     * Receives the entered wifi parameters.
     */
    void onWifiParameters(WifiParameterHolder params);
}
