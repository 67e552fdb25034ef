package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of PassiveSpeedTestStarterService: start, stop and reset the background speed
 * test. The service and its clients run in the app's own process, so Stub.asInterface hands back
 * the service's own Stub (no cross-process proxy). registerCallback takes the passive SDK's
 * SpeedTestCallback and is declared by that part.
 */
public interface RemoteTestService extends IInterface {

    void registerCallback(SpeedTestCallback callback) throws RemoteException;

    void startTest() throws RemoteException;

    void stopTest() throws RemoteException;

    void reset() throws RemoteException;

    abstract class Stub extends Binder implements RemoteTestService {
        public static final String DESCRIPTOR = "unnamed.RemoteTestService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteTestService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteTestService ? (RemoteTestService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
