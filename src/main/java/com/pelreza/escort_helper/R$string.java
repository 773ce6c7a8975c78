package com.pelreza.escort_helper;

/**
 * String resource IDs, not text. Fetch the text with getString. Concatenating the int or calling
 * String.valueOf on it yields its digits, not the string.
 */
public final class R$string {
  public static int app_name = 2131951644;

  /**
   * IDs are not contiguous. app_name is 2131951644 and this one is 2131951793, so no string ID can
   * be reached from another by offset.
   */
  public static int fmt_predict_remain_time = 2131951793;

  public static int fmt_time_h_m_s = 2131951794;

  /**
   * Another jump here, from 2131951794 to 2131951965.
   */
  public static int str_album_device = 2131951965;

  public static int str_album_escort = 2131951966;

  public static int str_auth_connect_tips1 = 2131951967;

  public static int str_auth_connect_tips2 = 2131951968;

  public static int str_background_download = 2131951969;

  public static int str_cancel = 2131951970;

  public static int str_close = 2131951971;

  public static int str_confirm = 2131951972;

  public static int str_connect = 2131951973;

  public static int str_delete = 2131951974;

  public static int str_done = 2131951975;

  public static int str_download = 2131951976;

  public static int str_download_failed_cause_by_bad_network = 2131951977;

  public static int str_download_failed_cause_by_low_memory = 2131951978;

  public static int str_download_failed_retry_later = 2131951979;

  public static int str_downloading = 2131951980;

  public static int str_downloading_tips = 2131951981;

  public static int str_edit = 2131951982;

  public static int str_escort_album = 2131951983;

  public static int str_full_screen = 2131951984;

  public static int str_goto_open = 2131951985;

  public static int str_illegal = 2131951986;

  public static int str_image = 2131951987;

  public static int str_info = 2131951988;

  public static int str_input_verification_code = 2131951989;

  public static int str_lock_file = 2131951990;

  public static int str_lock_video = 2131951991;

  public static int str_manage = 2131951992;

  public static int str_panorama = 2131951993;

  public static int str_placeholder_no_data = 2131951994;

  public static int str_resolution = 2131951995;

  public static int str_route_connect = 2131951996;

  public static int str_route_connect_tips = 2131951997;

  /**
   * The six second-confirmation entries are separate IDs, each with a _local and a _remote form.
   * Swapping the two shows the other message without any error.
   */
  public static int str_second_confirmation_dialog_content_delete_file_local = 2131951998;

  public static int str_second_confirmation_dialog_content_delete_file_remote = 2131951999;

  public static int str_second_confirmation_dialog_content_lock_file_local = 2131952000;

  public static int str_second_confirmation_dialog_content_lock_file_remote = 2131952001;

  public static int str_second_confirmation_dialog_content_unlock_file_local = 2131952002;

  public static int str_second_confirmation_dialog_content_unlock_file_remote = 2131952003;

  public static int str_select_all_count = 2131952004;

  public static int str_unlock_file = 2131952005;

  public static int str_video = 2131952006;

  private R$string() {}
}
