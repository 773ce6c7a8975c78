package com.pelreza.escort_helper;

/**
 * Drawable resource IDs. Load them with ContextCompat.getDrawable, or pass them to
 * setImageResource or setBackgroundResource. The int is neither a Drawable nor a color.
 */
public final class R$drawable {
  public static int bg_no_data_list = 2131230841;

  public static int bg_service_connect_background = 2131230842;

  public static int bg_service_connect_foreground = 2131230843;

  public static int bg_service_disconnect_background = 2131230844;

  public static int bg_service_disconnect_foreground = 2131230845;

  public static int drawable_download_progress = 2131230934;

  public static int ic_alert_error = 2131231017;

  public static int ic_close = 2131231030;

  public static int ic_close_2 = 2131231031;

  public static int ic_file_locked = 2131231034;

  public static int ic_fm_nor = 2131231035;

  public static int ic_fm_sel = 2131231036;

  public static int ic_preview_delete = 2131231212;

  public static int ic_preview_download = 2131231213;

  public static int ic_preview_full_screen = 2131231214;

  public static int ic_preview_lock = 2131231215;

  public static int ic_preview_mediainfo = 2131231216;

  public static int ic_preview_unlock = 2131231217;

  /**
   * IDs are not contiguous. ic_preview_unlock is 2131231217 and this one is 2131231219, so
   * stepping by 1 from one drawable can land on an ID absent from this class.
   */
  public static int ic_service_connect_album = 2131231219;

  public static int ic_service_connect_auth_code = 2131231220;

  public static int ic_service_connect_right_back = 2131231221;

  public static int ic_toolbar_back_light_grey = 2131231222;

  /**
   * Another gap: 2131231222 is followed by 2131231232.
   */
  public static int iv_request_notification_permissions = 2131231232;

  public static int placeholder = 2131231345;

  public static int selector_bg_album_tab_left = 2131231387;

  public static int selector_bg_album_tab_normal = 2131231388;

  public static int selector_bg_album_tab_right = 2131231389;

  public static int selector_bg_service_connect_background = 2131231390;

  public static int selector_bg_service_connect_foreground = 2131231391;

  public static int selector_button_b1 = 2131231392;

  public static int selector_button_b2 = 2131231393;

  public static int selector_button_b3 = 2131231394;

  public static int selector_button_b4 = 2131231395;

  public static int selector_button_b5 = 2131231396;

  public static int selector_button_b6 = 2131231397;

  public static int selector_fm_sel_status = 2131231398;

  public static int selector_preview_lock_status = 2131231399;

  public static int selector_video_manage_radio_button = 2131231400;

  public static int shape_bg_background_download = 2131231401;

  public static int shape_bg_download_progressbar_failed = 2131231402;

  public static int shape_bg_download_progressbar_progress = 2131231403;

  public static int shape_bg_escort_album = 2131231404;

  public static int shape_bg_file_manager_tab_item = 2131231405;

  public static int shape_bg_fm_video_top = 2131231406;

  public static int shape_bg_verification_code_background = 2131231407;

  public static int shape_bg_verification_code_cursor = 2131231408;

  public static int shape_ic_green_dot = 2131231409;

  public static int shape_solid_f2f4f4_corner_16 = 2131231410;

  public static int shape_solid_grey_corner_10 = 2131231411;

  public static int shape_solid_white_corner_10 = 2131231412;

  public static int shape_solid_white_corner_15 = 2131231413;

  public static int shape_solid_white_corner_top_24 = 2131231414;

  public static int shape_solid_white_stroke_6964ff_round_corner = 2131231415;

  public static int shape_stroke_6964ff_rect_3 = 2131231416;

  public static int shape_stroke_f74c4c_solid_white_round_corner = 2131231417;

  private R$drawable() {}
}
