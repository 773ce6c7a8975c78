package com.pelreza.escort_helper;

/**
 * Attribute IDs. R$styleable.vericationCodeView lists these nine values in this same order.
 */
public final class R$attr {
  public static int vcv_et_bg = 2130970038;

  public static int vcv_et_cursor = 2130970039;

  public static int vcv_et_cursor_visible = 2130970040;

  public static int vcv_et_inputType = 2130970041;

  public static int vcv_et_number = 2130970042;

  public static int vcv_et_spacing = 2130970043;

  public static int vcv_et_text_color = 2130970044;

  public static int vcv_et_text_size = 2130970045;

  public static int vcv_et_width = 2130970046;

  private R$attr() {}
}
