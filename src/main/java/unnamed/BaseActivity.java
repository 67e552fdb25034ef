package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's tabbed screens (AppCompat activity).
 */
public class BaseActivity extends AppCompatActivity {
}
