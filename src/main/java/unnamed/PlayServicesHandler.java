/*
 * Handles a single message code. For what == 1 it checks Google Play services availability for the
 * application context and posts the library's error notification when the status is user
 * resolvable; any other code is only logged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zaq;

@SuppressLint("HandlerLeak")
public final class PlayServicesHandler extends zaq {

  public final Context appContext;
  public final GoogleApiAvailability availability;

  public PlayServicesHandler(GoogleApiAvailability availability, Context context) {
    // Falls back to the main looper when the constructing thread has none, so construction works
    // off a looper thread.
    super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    this.availability = availability;
    this.appContext = context.getApplicationContext();
  }

  @Override
  public final void handleMessage(Message msg) {
    int i = msg.what;
    if (i != 1) {
      String message = "Don't know how to handle this message: ";
      Log.w("GoogleApiAvailability", new StringBuilder(50).append(message).append(i).toString());
    } else {
        int connectionStatusCode = availability.isGooglePlayServicesAvailable(appContext);
        if (availability.isUserResolvableError(connectionStatusCode))
                availability.showErrorNotification(appContext, connectionStatusCode);
    }
  }
}
