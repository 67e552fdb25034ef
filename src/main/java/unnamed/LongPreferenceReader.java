/*
 * Wraps a SharedPreferences long lookup in a Callable, returning the stored value or defaultValue;
 * a null defaultValue throws when it is unboxed.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class LongPreferenceReader implements Callable {

  public final Long defaultValue;
  public final SharedPreferences preferences;
  public final String key;

  public LongPreferenceReader(SharedPreferences preferences, String key, Long defaultValue) {
    this.preferences = preferences;
    this.key = key;
    this.defaultValue = defaultValue;
  }

  @Override
  public final Object call() throws Exception {
    return preferences.getLong(key, defaultValue);
  }
}
