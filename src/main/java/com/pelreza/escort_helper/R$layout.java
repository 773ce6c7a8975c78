package com.pelreza.escort_helper;

/**
 * Layout resource IDs, for LayoutInflater.inflate or setContentView. Each field is named after its
 * layout resource, so renaming that resource renames the field and breaks every reference to it.
 */
public final class R$layout {
  public static int activity_main = 2131558428;

  public static int layout_dialog_bottom_permissions = 2131558464;

  public static int layout_dialog_common_alert = 2131558465;

  public static int layout_dialog_file_download_error = 2131558466;

  public static int layout_dialog_file_downloading = 2131558467;

  public static int layout_dialog_verification_code = 2131558468;

  public static int layout_frag_connect_tips = 2131558469;

  public static int layout_frag_file_manage_album = 2131558470;

  public static int layout_frag_file_manage_home = 2131558471;

  public static int layout_frag_file_manage_illegal = 2131558472;

  public static int layout_frag_file_manage_image = 2131558473;

  public static int layout_frag_file_manage_lock_video = 2131558474;

  public static int layout_frag_file_manage_panorama = 2131558475;

  public static int layout_frag_file_manage_video = 2131558476;

  public static int layout_frag_media_manage_bottom_control = 2131558477;

  public static int layout_frag_preview_image = 2131558478;

  public static int layout_frag_preview_launcher = 2131558479;

  public static int layout_frag_preview_video = 2131558480;

  public static int layout_frag_service_connect = 2131558481;

  public static int layout_placeholder_no_data = 2131558482;

  public static int layout_rv_item_fm_image = 2131558483;

  public static int layout_rv_item_fm_title = 2131558484;

  public static int layout_rv_item_fm_video = 2131558485;

  public static int layout_rv_item_media_preview_image = 2131558486;

  public static int layout_rv_item_media_preview_video = 2131558487;

  public static int layout_widget_escort_refresh_header = 2131558488;

  public static int layout_widget_notification_download_failed = 2131558489;

  public static int layout_widget_notification_download_progress = 2131558490;

  public static int layout_widget_notification_download_success = 2131558491;

  private R$layout() {}
}
