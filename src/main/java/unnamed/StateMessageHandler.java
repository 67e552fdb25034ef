/*
 * Handler on a given Looper that dispatches state messages for a zabi object. It runs queued
 * callback tasks and rethrows exceptions on the looper thread.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.zabi;
import com.google.android.gms.internal.base.zaq;

public final class StateMessageHandler extends zaq {
    public final zabi stateManager;


    public StateMessageHandler(zabi stateManager, Looper looper) {
        super(looper);
        this.stateManager = stateManager;
    }


    @Override
    public final void handleMessage(Message message) {
        int i = message.what;

        switch (i) {
            // what 1 carries a BaseCallbackTask in obj, which is executed against the state
            // manager on this handler's thread.
            case 1:
                ((BaseCallbackTask) message.obj).execute(this.stateManager);
                return;
            case 2:
                // what 2 carries a RuntimeException in obj, which is thrown here so it surfaces on
                // the looper thread.
                throw ((RuntimeException) message.obj);
            default:
                // The 31 is only an initial StringBuilder capacity; any other id is logged and
                // dropped.
                Log.w("GACStateManager", new StringBuilder(31).append("Unknown message id: ").append(i).toString());
                return;
        }
    }
}
