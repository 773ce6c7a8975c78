/*
 * Reads one int preference, falling back to the given default when the key is absent, as a
 * Callable that other code can run. The Integer default is unboxed, so a null default throws
 * NullPointerException.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class IntPrefCallable implements Callable {
   public final SharedPreferences preferences;
   public final String key;
   public final Integer defaultValue;

   public IntPrefCallable(SharedPreferences preferences, String key, Integer defaultValue) {
      this.preferences = preferences;
      this.key = key;
      this.defaultValue = defaultValue;
   }

   @Override
   public final Object call() {
      return this.preferences.getInt(this.key, this.defaultValue);
   }
}
