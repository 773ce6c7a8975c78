// Stand-in for XXPermissions (not served by any reachable registry): the permission names the app uses.
package com.hjq.permissions;

/**
 * Only two of the library's constants.
 */
public final class Permission {
   public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
   public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

   private Permission() {}
}
