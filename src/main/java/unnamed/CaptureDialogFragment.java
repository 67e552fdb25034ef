/*
 * Supplies a CompatDialog built with the fragment's theme and, in setupDialog, turns the style
 * code into window setup for it. Styles 1, 2 and 3 request feature 1, and style 3 adds window
 * flags first. Other codes change nothing, and other dialog types get the superclass setup.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class CaptureDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        return new CompatDialog(context, getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof CompatDialog) {
            CompatDialog compatDialog = (CompatDialog) dialog;
            switch (style) {
                case 1: case 2: {
                    // 1 = no-title window feature
                    compatDialog.requestSupportFeature(1);
                    break;
                }
                case 3: {
                    // 24 = not focusable | not touchable
                    dialog.getWindow().addFlags(24);
                    compatDialog.requestSupportFeature(1);
                    break;
                }
            }
        } else {
            super.setupDialog(dialog, style);
        }
    }
}
