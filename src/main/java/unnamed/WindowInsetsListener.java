package unnamed;

import android.view.View;

/**
 * Returns the insets to apply, which may differ from those passed in.
 */
public interface WindowInsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper windowInsets);
}
