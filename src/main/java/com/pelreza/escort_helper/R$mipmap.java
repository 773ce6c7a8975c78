package com.pelreza.escort_helper;

/**
 * Launcher icon ID. The density variant is chosen when the resource is loaded.
 */
public final class R$mipmap {
  public static int ic_launcher = 2131755008;

  private R$mipmap() {}
}
