/*
 * Hides or toggles the soft keyboard through the InputMethodManager of the activity held by
 * AccessPointsFragment.getInstance(). It reacts to the connect dialog's outcome by hiding the
 * keyboard or marking the password field with an error.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    public AccessPointInfo accessPoint;
    public Dialog dialog;
    public EditText editText;
    public boolean pending = false;
    public static int stateChangeCount;

    public void hideKeyboard(View view) {
        if (view != null) {
            // A null view is ignored. Otherwise the fragment must be attached, since getActivity()
            // returns null when it is not and this line then throws.
            InputMethodManager imm = (InputMethodManager) AccessPointsFragment.getInstance().getActivity().getSystemService(AccessPointsFragment.getInstance().getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void toggleKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AccessPointsFragment.getInstance().getActivity().getSystemService(AccessPointsFragment.getInstance().getActivity().INPUT_METHOD_SERVICE);
            // The view is only checked for null; the toggle acts on the current input window, not
            // on that view.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }

    /** The connect dialog's password was accepted: its keyboard is put away. */
    public void onConnected(EditText passwordInput) {
        hideKeyboard(passwordInput);
    }

    /** The connect dialog's password was refused: the field says so. */
    public void onAuthenticationFailed(EditText passwordInput) {
        passwordInput.setError("Authentication Failed!");
    }
}
