/*
 * Lazily obtains the flags SharedPreferences once through TaskRunner and caches it in a static
 * field. Holding the lock on SharedPreferences.class makes concurrent first callers share a single
 * instance.
 */
package prefs.flags;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.TaskRunner;

public abstract class FlagsPrefs {
   public static SharedPreferences preferences;

   public static SharedPreferences getPreferences(Context context) throws Exception {
      SharedPreferences result;
      synchronized(SharedPreferences.class) {
         if (preferences == null) {
            preferences = (SharedPreferences)TaskRunner.run(new SharedPrefsCallable(context));
         }

         result = preferences;
      }

      return result;
   }
}
