package unnamed;

import android.widget.PopupWindow;

/**
 * The settings popup that is open right now, so that a back press elsewhere can close it.
 */
public class PopupHolder {
    public static PopupWindow popupWindow;
}
