/*
 * Reads one long preference, falling back to the given default when the key is absent, as a
 * Callable that other code can run. The Long default is unboxed, so a null default throws
 * NullPointerException.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class LongPrefCallable implements Callable {
   public final SharedPreferences preferences;
   public final String key;
   public final Long defaultValue;

   public LongPrefCallable(SharedPreferences preferences, String key, Long defaultValue) {
      this.preferences = preferences;
      this.key = key;
      this.defaultValue = defaultValue;
   }

   @Override
   public final Object call() {
      return this.preferences.getLong(this.key, this.defaultValue);
   }
}
