/*
 * Reads one string preference as a Callable that other code can run, returning the given default,
 * which may itself be null, when the key is absent from the preferences.
 */
package prefs.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class StringPrefCallable implements Callable {
   public final SharedPreferences preferences;
   public final String key;
   public final String defaultValue;

   public StringPrefCallable(SharedPreferences preferences, String key, String defaultValue) {
      this.preferences = preferences;
      this.key = key;
      this.defaultValue = defaultValue;
   }

   @Override
   public final Object call() {
      return this.preferences.getString(this.key, this.defaultValue);
   }
}
