/*
 * Holds IDs of theme attributes; each is resolved through the current theme, so one ID can yield a
 * different color or drawable depending on which theme style is applied.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$attr {
    public static final int app_bg_color = 2130968671;
    public static final int bottom_sheet_color = 2130968727;
    public static final int help_image_1 = 2130969093;
    public static final int help_image_2 = 2130969094;
    public static final int help_image_3 = 2130969095;
    public static final int help_image_4 = 2130969096;
    public static final int music_progress_color = 2130969405;
    public static final int play_pause_stroke_color = 2130969472;
    public static final int premium_product_bg_color = 2130969481;
    public static final int stroke_color = 2130969581;
    public static final int white_to_black = 2130969783;
}
