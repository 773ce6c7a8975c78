package com.pelreza.escort_helper;

/**
 * Menu resource ID. Inflate it with MenuInflater, not LayoutInflater.
 */
public final class R$menu {
  public static int menu_file_manager = 2131689472;

  private R$menu() {}
}
