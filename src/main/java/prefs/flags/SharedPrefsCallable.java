package prefs.flags;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Opens the "google_sdk_flags" file in private mode. It is wrapped as a Callable so
 * TaskRunner.run can execute it.
 */
public final class SharedPrefsCallable implements Callable {
   public final Context context;

   public SharedPrefsCallable(Context context) {
      this.context = context;
   }

   @Override
   public final Object call() {
      return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
   }
}
