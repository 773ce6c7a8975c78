// Stand-in for XXPermissions (not served by any reachable registry): checks and requests permissions
// through the platform's APIs. Runtime permissions go through the activity's permission request;
// MANAGE_EXTERNAL_STORAGE (API 30+) through its settings page; POST_NOTIFICATIONS before API 33 is
// whether notifications are enabled.
package com.hjq.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No manifest check is made here; the library, in debug builds, throws when a requested permission
 * is not declared in the manifest.
 */
public final class XXPermissions {
   private final FragmentActivity activity;
   private final List<String> permissions = new ArrayList<>();

   private XXPermissions(FragmentActivity activity) {
      this.activity = activity;
   }

   public static XXPermissions with(Context context) {
      return new XXPermissions((FragmentActivity) context);
   }

   public static XXPermissions with(Fragment fragment) {
      return new XXPermissions(fragment.requireActivity());
   }

   public XXPermissions permission(String... names) {
      permissions.addAll(Arrays.asList(names));
      return this;
   }

   public static boolean isGranted(Context context, String... names) {
      for (String name : names) {
         if (!isGranted(context, name)) return false;
      }
      return true;
   }

   private static boolean isGranted(Context context, String name) {
      if (Permission.MANAGE_EXTERNAL_STORAGE.equals(name)) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // what Environment.isExternalStorageManager asks, for this app's own package
            AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED || (mode == AppOpsManager.MODE_DEFAULT
                  && ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED);
         }
         return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
      }
      if (Permission.POST_NOTIFICATIONS.equals(name) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
         return NotificationManagerCompat.from(context).areNotificationsEnabled();
      }
      return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
   }

   public void request(OnPermissionCallback callback) {
      List<String> missing = new ArrayList<>();
      for (String name : permissions) {
         if (!isGranted(activity, name)) missing.add(name);
      }
      if (missing.isEmpty()) {
         callback.onGranted(new ArrayList<>(permissions), true);
         return;
      }
      RequestFragment fragment = new RequestFragment();
      fragment.start(permissions, missing, callback);
      activity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitNowAllowingStateLoss();
   }

   /** A headless fragment that asks for the missing permissions and reports back once. */
   public static final class RequestFragment extends Fragment {
      private List<String> requested;
      private List<String> missing;
      private OnPermissionCallback callback;
      private final ActivityResultLauncher<String[]> runtime =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> finish());
      private final ActivityResultLauncher<Intent> settings =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> finish());

      void start(List<String> requested, List<String> missing, OnPermissionCallback callback) {
         this.requested = requested;
         this.missing = missing;
         this.callback = callback;
      }

      @Override
      public void onStart() {
         super.onStart();
         if (callback == null || missing == null) return;
         List<String> asked = missing;
         missing = null;
         // When MANAGE_EXTERNAL_STORAGE is missing on API 30+, only its settings page opens, so
         // any other missing permission is never asked and comes back denied; the library asks for
         // each in turn.
         if (asked.contains(Permission.MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            settings.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                  Uri.parse("package:" + requireContext().getPackageName())));
         } else if (asked.contains(Permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 nothing is asked when POST_NOTIFICATIONS is missing, so it and the
            // others missing with it come back denied; the library opens the notification settings
            // page instead.
            finish();
         } else {
            runtime.launch(asked.toArray(new String[0]));
         }
      }

      private void finish() {
         OnPermissionCallback callback = this.callback;
         this.callback = null;
         if (callback == null) return;
         List<String> granted = new ArrayList<>();
         List<String> denied = new ArrayList<>();
         for (String name : requested) {
            (isGranted(requireContext(), name) ? granted : denied).add(name);
         }
         boolean never = false;
         for (String name : denied) {
            never |= !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), name);
         }
         if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
         if (!denied.isEmpty()) callback.onDenied(denied, never);
         getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
      }
   }
}
