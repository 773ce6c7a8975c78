package com.pelreza.escort_helper;

/**
 * Style IDs, used as theme or style arguments.
 */
public final class R$style {
  public static int Base_Theme_Escort_helper = 2132017241;

  public static int BottomSheetDialog = 2132017440;

  public static int BottomSheetStyleWrapper = 2132017441;

  public static int DefaultBottomSheetDialog = 2132017450;

  public static int FileManagerTabTitle = 2132017483;

  public static int Theme_Escort_helper = 2132017770;

  public static int Toolbar_TitleText = 2132017965;

  /**
   * This differs from BottomSheetStyleWrapper only in case, yet has its own ID: 2132018344 against
   * 2132017441.
   */
  public static int bottomSheetStyleWrapper = 2132018344;

  private R$style() {}
}
