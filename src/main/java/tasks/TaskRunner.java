/*
 * Lets a caller read the disk on a thread whose StrictMode policy would otherwise flag it.
 */
package tasks;

import android.os.StrictMode;

import java.util.concurrent.Callable;

/**
 * Runs a callable that reads the disk, with StrictMode's thread policy relaxed for the call.
 */
public final class TaskRunner {
   private TaskRunner() {}

   public static <T> T run(Callable<T> callable) throws Exception {
      // The previous policy is returned here and restored in finally, even when the callable
      // throws, so the relaxation covers this one call only.
      StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
      try {
         return callable.call();
      } finally {
         StrictMode.setThreadPolicy(policy);
      }
   }
}
