package com.pelreza.escort_helper;

/**
 * Navigation graph IDs. They are distinct from the same-named R$id.nav_filemanage and
 * R$id.nav_home values.
 */
public final class R$navigation {
  public static int nav_filemanage = 2131820544;

  public static int nav_home = 2131820545;

  private R$navigation() {}
}
