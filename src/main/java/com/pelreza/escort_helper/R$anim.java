package com.pelreza.escort_helper;

/**
 * Animation IDs run consecutively, from 2130772016 to 2130772019.
 */
public final class R$anim {
  public static int slide_in_left = 2130772016;

  public static int slide_in_right = 2130772017;

  public static int slide_out_left = 2130772018;

  public static int slide_out_right = 2130772019;

  private R$anim() {}
}
