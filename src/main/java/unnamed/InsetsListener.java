package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Receives a view and insets, and returns the insets to apply.
 */
public interface InsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
