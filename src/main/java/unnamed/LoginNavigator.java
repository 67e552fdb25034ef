package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvador.nvengineer.activity.AccountsActivity;

/**
 * Sends the user to the login screen (AccountsActivity) from a component that has no screen of
 * its own, such as the recipe fix-time alarm service when nobody is logged in.
 */
public class LoginNavigator {

    public static LoginNavigator instance;
    public final Context context;

    public LoginNavigator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LoginNavigator getInstance(Context context) {
        if (instance == null) {
            instance = new LoginNavigator(context);
        }
        return instance;
    }

    /**
     * Opens the login screen in a new task. clearTask replaces whatever the app has open (a
     * logged-out user in an active session); extras, when given, go to the screen.
     */
    public void login(Context from, boolean clearTask, Bundle extras) {
        Intent intent = new Intent(from, AccountsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : 0));
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }
}
