/*
 * Processes Handler messages for a ConnectionSupervisor, each against its connection map, keyed by
 * the zzn item carried in message.obj. Both handled cases hold the map's own lock for the whole
 * lookup and update. Handled codes return true; any other code returns false, so Android's Handler
 * goes on to its own handleMessage.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzn;
import com.google.android.gms.common.internal.zzp;

/**
 * Handles messages for the {@link ConnectionSupervisor} class.
 */
public final class SupervisorCallback implements Handler.Callback {
    public final ConnectionSupervisor supervisor;

    /**
     * The second argument is not kept.
     */
    public SupervisorCallback(ConnectionSupervisor supervisor, zzp ignored) {
        this.supervisor = supervisor;
    }

    /**
     * Message 0 unbinds and removes an idle connection; message 1 reports a connection
     * that timed out as disconnected.
     */
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                synchronized (ConnectionSupervisor.getConnections(this.supervisor)) {
                    zzn item = (zzn) message.obj;
                    ServiceConnectionEntry component = (ServiceConnectionEntry) ConnectionSupervisor.getConnections(this.supervisor).get(item);
                    // Reads as: proceed only when an entry exists and is idle; a missing or busy
                    // entry stays in the map.
                    if (!(component == null || !component.isIdle())) {
                        // Unbinding happens only for a bound entry, but removal from the map
                        // happens for every idle one.
                        if (component.isBound()) {
                            component.unbind("GmsClientSupervisor");
                        }
                        ConnectionSupervisor.getConnections(this.supervisor).remove(item);
                    }
                    break;
                }
            case 1:
                synchronized (ConnectionSupervisor.getConnections(this.supervisor)) {
                    zzn item = (zzn) message.obj;
                    ServiceConnectionEntry component = (ServiceConnectionEntry) ConnectionSupervisor.getConnections(this.supervisor).get(item);
                    // Only an entry whose state is 3 is reported; any other state leaves it
                    // untouched.
                    if (!(component == null || component.getState() != 3)) {
                        String description = String.valueOf(item);
                        // 47 is the length of the fixed prefix appended next, so the builder needs
                        // no resizing.
                        StringBuilder sb = new StringBuilder(description.length() + 47);
                        sb.append("Timeout waiting for ServiceConnection callback ");
                        sb.append(description);
                        // The new Exception only supplies a stack trace for the log entry.
                        Log.e("GmsClientSupervisor", sb.toString(), new Exception());

                        // The name falls back from the entry's own, to item.zzb(), to one built
                        // from item.zzd() with class "unknown"; checkNotNull throws if that last
                        // value is null too.
                        ComponentName name = component.getComponentName();
                        if (name == null) {
                            name = item.zzb();
                        }
                        if (name == null) {
                            String packageName = item.zzd();
                            Preconditions.checkNotNull(packageName);
                            name = new ComponentName(packageName, "unknown");
                        }

                        component.onServiceDisconnected(name);
                    }
                }

                return true;

            default:
                return false;
        }

        return true;
    }
}
