package com.pelreza.escort_helper;

/**
 * Each index constant gives a position in vericationCodeView, running from 0 to 8.
 */
public final class R$styleable {
  public static int vericationCodeView_vcv_et_bg = 0;

  public static int vericationCodeView_vcv_et_cursor = 1;

  public static int vericationCodeView_vcv_et_cursor_visible = 2;

  public static int vericationCodeView_vcv_et_inputType = 3;

  public static int vericationCodeView_vcv_et_number = 4;

  public static int vericationCodeView_vcv_et_spacing = 5;

  public static int vericationCodeView_vcv_et_text_color = 6;

  public static int vericationCodeView_vcv_et_text_size = 7;

  public static int vericationCodeView_vcv_et_width = 8;

  /**
   * Element i equals the R$attr ID that index constant i names. For example, vericationCodeView[8]
   * is 2130970046, which is R$attr.vcv_et_width. The values are in ascending order; keep the array
   * and the indexes in step.
   */
  public static int[] vericationCodeView = {
    2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045,
    2130970046
  };

  private R$styleable() {}
}
