package com.pelreza.escort_helper;

/**
 * View IDs used with findViewById and view binding. Each name maps to one ID across the whole app.
 * Layouts that reuse a name such as toolbar or container share that ID, and findViewById returns
 * the first match in the tree it searches.
 */
public final class R$id {
  public static int btn_auth = 2131361920;

  public static int btn_back = 2131361921;

  public static int btn_background_download = 2131361922;

  public static int btn_cancel = 2131361923;

  public static int btn_close = 2131361924;

  public static int btn_confirm = 2131361925;

  public static int btn_delete = 2131361926;

  public static int btn_download = 2131361927;

  public static int btn_escort_album = 2131361928;

  public static int btn_full_screen = 2131361929;

  public static int btn_info = 2131361930;

  public static int btn_lock = 2131361931;

  public static int btn_route_connect_tips = 2131361932;

  public static int cb_checked = 2131361969;

  public static int connectTipsFragment = 2131361991;

  public static int container = 2131361993;

  public static int container_id = 2131361996;

  public static int container_list = 2131361997;

  public static int fcv_control_bar = 2131362118;

  public static int fileManageHomeFragment = 2131362119;

  public static int fl_Container = 2131362133;

  public static int fl_bg_connect = 2131362134;

  public static int fl_checked = 2131362135;

  public static int group_album = 2131362151;

  public static int group_connect = 2131362152;

  public static int group_connected = 2131362153;

  public static int group_function = 2131362155;

  public static int group_info = 2131362156;

  public static int group_preview = 2131362157;

  public static int horizontal_divider = 2131362168;

  public static int id_record_page_black_overlay = 2131362174;

  public static int id_record_page_navigation_container = 2131362175;

  public static int id_record_page_record_previewer_container = 2131362176;

  public static int id_view_data = 2131362177;

  public static int id_view_tag_anim_playing = 2131362178;

  public static int image = 2131362182;

  public static int imagePreviewFragment = 2131362183;

  public static int iv_connect_background = 2131362198;

  public static int iv_connect_foreground = 2131362199;

  public static int iv_connect_icon = 2131362200;

  public static int iv_icon = 2131362201;

  public static int iv_locked = 2131362202;

  public static int iv_thumbnail = 2131362203;

  public static int line_30 = 2131362217;

  public static int ll_multiple_album = 2131362224;

  public static int ll_root = 2131362225;

  public static int lottie_view = 2131362231;

  public static int menu_edit = 2131362261;

  /**
   * This has the same name as R$navigation.nav_filemanage but a different value: 2131362350 here,
   * 2131820544 there. Use this one where a view or element ID is expected, and the R$navigation
   * one where a navigation resource is expected.
   */
  public static int nav_filemanage = 2131362350;

  /**
   * This also differs from R$navigation.nav_home: 2131362351 against 2131820545.
   */
  public static int nav_home = 2131362351;

  public static int number = 2131362371;

  public static int numberPassword = 2131362372;

  public static int photoview = 2131362405;

  public static int progress = 2131362412;

  public static int progress_bar = 2131362414;

  public static int refresh_layout = 2131362421;

  public static int rv_data = 2131362433;

  public static int serviceConnectFragment = 2131362459;

  public static int tab_device_album = 2131362518;

  public static int tab_escort_album = 2131362519;

  public static int tab_layout = 2131362521;

  public static int tab_normal_album = 2131362522;

  public static int text = 2131362536;

  public static int textPassword = 2131362539;

  public static int text_id_privacy_agreement = 2131362545;

  public static int text_id_user_agreement = 2131362546;

  public static int toolbar = 2131362566;

  public static int tv_auth_tips_1 = 2131362583;

  public static int tv_auth_tips_2 = 2131362584;

  public static int tv_check_count = 2131362585;

  public static int tv_connect = 2131362586;

  public static int tv_connect_hint = 2131362587;

  public static int tv_content = 2131362588;

  public static int tv_date = 2131362590;

  public static int tv_download_content = 2131362591;

  public static int tv_download_status = 2131362592;

  public static int tv_duration = 2131362593;

  public static int tv_error_msg = 2131362594;

  public static int tv_file_length = 2131362595;

  public static int tv_file_name = 2131362596;

  public static int tv_lock_status = 2131362597;

  public static int tv_remain_time = 2131362598;

  public static int tv_resolution = 2131362599;

  public static int tv_road = 2131362600;

  public static int tv_tips = 2131362602;

  public static int tv_title = 2131362603;

  public static int tv_title_date_hour = 2131362604;

  public static int tv_title_date_month_day = 2131362605;

  public static int vcv_auth = 2131362611;

  public static int vertical_divider = 2131362612;

  public static int videoPreviewFragment = 2131362614;

  public static int video_player = 2131362616;

  public static int view_empty = 2131362617;

  /**
   * view_pager and viewpager are separate IDs, 2131362619 and 2131362625. A lookup with the wrong
   * one finds nothing.
   */
  public static int view_pager = 2131362619;

  public static int viewpager = 2131362625;

  private R$id() {}
}
