/*
 * Holds the AppTheme attribute set and the index of each attribute within it; code passes AppTheme
 * to obtainStyledAttributes and reads the returned TypedArray with the matching index. The array
 * is kept in ascending ID order, matching R$attr, as the framework lookup expects.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$styleable {
    public static final int AppTheme_app_bg_color = 0x00000000;
    public static final int AppTheme_bottom_sheet_color = 0x00000001;
    public static final int AppTheme_help_image_1 = 0x00000002;
    public static final int AppTheme_help_image_2 = 0x00000003;
    public static final int AppTheme_help_image_3 = 0x00000004;
    public static final int AppTheme_help_image_4 = 0x00000005;
    public static final int AppTheme_music_progress_color = 0x00000006;
    public static final int AppTheme_play_pause_stroke_color = 0x00000007;
    public static final int AppTheme_premium_product_bg_color = 0x00000008;
    /**
     * Example: getColor(AppTheme_stroke_color, fallback) reads index 9, which is AppTheme[9],
     * R$attr.stroke_color; the TypedArray is recycled after reading.
     */
    public static final int AppTheme_stroke_color = 0x00000009;
    public static final int AppTheme_white_to_black = 0x0000000a;
    public static final int[] AppTheme = {R$attr.app_bg_color, R$attr.bottom_sheet_color, R$attr.help_image_1, R$attr.help_image_2, R$attr.help_image_3, R$attr.help_image_4, R$attr.music_progress_color, R$attr.play_pause_stroke_color, R$attr.premium_product_bg_color, R$attr.stroke_color, R$attr.white_to_black};
}
