package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client of the Play Store's install-referrer service: binds it, reports the setup result to the
 * callback (0 ok, 1 service unavailable) and reads the referrer through InstallReferrerServiceProxy.
 */
public class MenuController implements ServiceConnection {

    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;

    public final Context context;
    public InstallReferrerServiceProxy service;
    public ProgressCallback callback;

    public MenuController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MenuController build() {
            return new MenuController(context);
        }
    }

    public void startConnection(ProgressCallback callback) {
        this.callback = callback;
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        intent.setComponent(new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        boolean bound = false;
        if (!context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        if (!bound) {
            callback.onProgress(SERVICE_UNAVAILABLE);
        }
    }

    public InstallReferrerDetails getReferrerDetails() throws RemoteException {
        if (service == null) {
            throw new RemoteException("Install referrer service not connected");
        }
        Bundle args = new Bundle();
        args.putString("package_name", context.getPackageName());
        Parcel data = service.newRequestParcel();
        data.writeInt(1);
        args.writeToParcel(data, 0);
        Parcel reply = service.transactAndRead(data);
        Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
        reply.recycle();
        return new InstallReferrerDetails(result);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new InstallReferrerServiceProxy(binder);
        callback.onProgress(OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        callback.onComplete();
    }
}
