package com.pelreza.escort_helper;

/**
 * XML resource IDs. Read the contents through Resources.getXml, not the int itself.
 */
public final class R$xml {
  public static int backup_rules = 2132148224;

  public static int data_extraction_rules = 2132148225;

  public static int file_provider_path = 2132148226;

  private R$xml() {}
}
