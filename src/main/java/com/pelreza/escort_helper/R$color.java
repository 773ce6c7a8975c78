package com.pelreza.escort_helper;

/**
 * Color resource IDs, not ARGB values. Resolve them through ContextCompat.getColor or Resources
 * before drawing. The fields are not final, so they are not compile-time constants and cannot be
 * used as switch case labels.
 */
public final class R$color {
  public static int black = 2131099681;

  public static int colorAccent = 2131099718;

  public static int colorPrimary = 2131099719;

  public static int colorPrimaryDark = 2131099720;

  public static int color_033bb08 = 2131099721;

  public static int color_121235 = 2131099722;

  public static int color_196964ff = 2131099723;

  public static int color_212121 = 2131099724;

  public static int color_26707070 = 2131099725;

  public static int color_26bfbfcb = 2131099726;

  public static int color_2b2b35 = 2131099727;

  public static int color_333333 = 2131099728;

  public static int color_4ad99d = 2131099729;

  public static int color_4d000000 = 2131099730;

  public static int color_5650ff = 2131099731;

  public static int color_5d5aff = 2131099732;

  public static int color_666666 = 2131099733;

  public static int color_707070 = 2131099734;

  public static int color_736eff = 2131099735;

  public static int color_80000000 = 2131099736;

  public static int color_805650ff = 2131099737;

  public static int color_806964ff = 2131099738;

  public static int color_8885f3 = 2131099739;

  public static int color_999999 = 2131099740;

  public static int color_adadad = 2131099741;

  public static int color_bfbfcb = 2131099742;

  public static int color_c4c4c34 = 2131099743;

  public static int color_d0d0e2 = 2131099744;

  public static int color_d5d5d5 = 2131099745;

  public static int color_dbe2e6 = 2131099746;

  public static int color_e2e2e2 = 2131099747;

  public static int color_ebebeb = 2131099748;

  public static int color_efefef = 2131099749;

  public static int color_f1f1f1 = 2131099750;

  public static int color_f2f2f2 = 2131099751;

  public static int color_f2f4f4 = 2131099752;

  public static int color_f46049 = 2131099753;

  public static int color_f4f4ff = 2131099754;

  public static int color_f6f6f7 = 2131099755;

  public static int color_f74c4c = 2131099756;

  public static int color_ff6964ff = 2131099757;

  public static int color_login_deactivated_color = 2131099758;

  /**
   * Numbering jumps here from 2131099758 to 2131100487. Never derive one color ID from another by
   * adding an offset.
   */
  public static int purple_200 = 2131100487;

  public static int purple_500 = 2131100488;

  public static int purple_700 = 2131100489;

  public static int selector_text_color_album_tab = 2131100496;

  public static int teal_200 = 2131100504;

  public static int teal_700 = 2131100505;

  public static int transparent = 2131100508;

  public static int white = 2131100509;

  public static int white_transparent = 2131100510;

  private R$color() {}
}
