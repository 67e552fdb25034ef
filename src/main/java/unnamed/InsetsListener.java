package unnamed;

import android.view.View;

/**
 * Receives a view and nv1 insets, and returns an nv1 value.
 */
public interface InsetsListener {
    nv1 onApplyWindowInsets(View view, nv1 insets);
}
