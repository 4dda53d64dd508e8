/*
 * Holds IDs of color resources, read with calls such as ContextCompat.getColor or referenced from
 * layouts and styles. Several names come in _dark and _light pairs next to a same-named theme
 * attribute in R$attr.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$color {
    /**
     * A _dark/_light pair gives two fixed colors; code that wants the one matching the active
     * theme resolves R$attr.app_bg_color rather than picking either ID directly.
     */
    public static final int app_bg_color_dark = 2131099698;
    public static final int app_bg_color_light = 2131099699;
    public static final int app_main_color = 2131099700;
    public static final int black = 2131099729;
    public static final int bottom_nav_unselected_color = 2131099731;
    public static final int bottom_sheet_color_dark = 2131099732;
    public static final int bottom_sheet_color_light = 2131099733;
    public static final int hint_text_color = 2131099818;
    public static final int ic_launcher_background = 2131099835;
    public static final int light_gray_color_1 = 2131099836;
    public static final int light_gray_color_2 = 2131099837;
    public static final int light_gray_color_3 = 2131099838;
    /**
     * Each ID is a plain int, so passing it where a color value is expected, as in setTextColor,
     * compiles but paints with the ID's bits rather than the color; resolve it through the
     * resources first.
     */
    public static final int music_progress_color_dark = 2131100362;
    public static final int music_progress_color_light = 2131100363;
    public static final int play_pause_stroke_color_dark = 2131100366;
    public static final int play_pause_stroke_color_light = 2131100367;
    public static final int premium_product_bg_color_dark = 2131100368;
    public static final int premium_product_bg_color_light = 2131100369;
    public static final int purple_200 = 2131100378;
    public static final int purple_500 = 2131100379;
    public static final int purple_700 = 2131100380;
    public static final int selector_text_color = 2131100388;
    public static final int stroke_color_dark = 2131100389;
    public static final int stroke_color_light = 2131100390;
    public static final int teal_200 = 2131100397;
    public static final int teal_700 = 2131100398;
    public static final int white = 2131100405;
}
