/*
 * Reads one boolean preference, falling back to the given default when the key is absent, as a
 * Callable that other code can run. The Boolean default is unboxed, so a null default throws
 * NullPointerException.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanPrefCallable implements Callable {
   public final SharedPreferences preferences;
   public final String key;
   public final Boolean defaultValue;

   public BooleanPrefCallable(SharedPreferences preferences, String key, Boolean defaultValue) {
      this.preferences = preferences;
      this.key = key;
      this.defaultValue = defaultValue;
   }

   @Override
   public final Object call() {
      return this.preferences.getBoolean(this.key, this.defaultValue);
   }
}
