/*
 * Starts and stops the passive component by sending explicit broadcasts with fixed action strings
 * to GlobalRemoteReceiver, through one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;

public class PassiveSdkController {

    public final Context context;
    public static PassiveSdkController instance = null;

    /**
     * The context from the first call is kept; later calls return that instance whatever context
     * they pass.
     */
    public static PassiveSdkController getInstance(Context context) {
        if(instance == null) {
            instance = new PassiveSdkController(context);
        }
        return instance;
    }

    public PassiveSdkController(Context context) {
        this.context = context;
    }

    public void startPassive(boolean startPassive) {
        // A false argument sends nothing, so stopping needs stopPassive.
        if(startPassive) {
            Intent intent = new Intent(context, GlobalRemoteReceiver.class);
            intent.setAction("com.welvador.passivesdk.receiver.startPassive");
            intent.putExtra("start_passive", startPassive);
            context.sendBroadcast(intent);
        }
    }

    public void stopPassive(){
        Intent intent = new Intent(context, GlobalRemoteReceiver.class);
        intent.setAction("com.welvador.passivesdk.receiver.stopPassive");
        context.sendBroadcast(intent);
    }

}
