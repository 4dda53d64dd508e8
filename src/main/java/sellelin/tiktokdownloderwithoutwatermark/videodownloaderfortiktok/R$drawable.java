/*
 * Holds IDs of drawable resources used as images, icons and backgrounds; code passes them to
 * setImageResource, setBackgroundResource or ContextCompat.getDrawable, and layouts refer to the
 * same entries by name. The entries fall into families: help images in _dark/_light pairs, ic_
 * icons, selector_ entries and shape_ backgrounds. Every value is a fixed int, cheap to compare or
 * store in memory, but resource IDs can change between builds, so they should not be persisted.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$drawable {
    public static final int app_icon = 2131230877;
    /**
     * The four help images each have a dark and a light entry, and R$attr.help_image_1 to
     * help_image_4 are theme attributes; code that shows help images through the attribute gets
     * whichever drawable the active theme assigns, without checking the theme itself.
     */
    public static final int help_image_1_dark = 2131231015;
    public static final int help_image_1_light = 2131231016;
    public static final int help_image_2_dark = 2131231017;
    public static final int help_image_2_light = 2131231018;
    public static final int help_image_3_dark = 2131231019;
    public static final int help_image_3_light = 2131231020;
    public static final int help_image_4_dark = 2131231021;
    public static final int help_image_4_light = 2131231022;
    /**
     * Where an icon comes in gray, pink and white variants, as with ic_music_ and ic_video_, each
     * variant is a separate ID; switching color means switching ID, not tinting one drawable.
     */
    public static final int ic_back = 2131231044;
    public static final int ic_bottom_download = 2131231045;
    public static final int ic_bottom_home = 2131231046;
    public static final int ic_bottom_tiktok = 2131231047;
    public static final int ic_bottom_trend = 2131231048;
    public static final int ic_check_update = 2131231049;
    public static final int ic_close_clear = 2131231051;
    public static final int ic_customer_support = 2131231052;
    public static final int ic_delete = 2131231053;
    public static final int ic_download = 2131231054;
    public static final int ic_download_icon_bg_pink = 2131231055;
    public static final int ic_download_music = 2131231056;
    public static final int ic_download_type_download_icon = 2131231057;
    public static final int ic_explore = 2131231058;
    public static final int ic_fast_download = 2131231059;
    public static final int ic_go_content = 2131231060;
    public static final int ic_hashtag = 2131231061;
    public static final int ic_help = 2131231062;
    public static final int ic_help_page_back = 2131231063;
    public static final int ic_help_settings = 2131231064;
    public static final int ic_info = 2131231065;
    public static final int ic_launcher_background = 2131231067;
    public static final int ic_launcher_foreground = 2131231068;
    public static final int ic_more = 2131231072;
    public static final int ic_music_download = 2131231077;
    public static final int ic_music_download_complate = 2131231078;
    public static final int ic_music_gray = 2131231079;
    public static final int ic_music_pink = 2131231080;
    public static final int ic_music_white = 2131231081;
    public static final int ic_new_feature = 2131231082;
    /**
     * The on and off icons are two IDs, so a toggle sets one or the other according to its current
     * state.
     */
    public static final int ic_notification_off = 2131231083;
    public static final int ic_notification_on = 2131231084;
    public static final int ic_paperclip = 2131231085;
    public static final int ic_paste = 2131231086;
    public static final int ic_pause = 2131231087;
    public static final int ic_play_pink = 2131231088;
    public static final int ic_play_white = 2131231089;
    public static final int ic_premium = 2131231090;
    public static final int ic_privacy_policy = 2131231091;
    public static final int ic_rate_us = 2131231092;
    public static final int ic_remove_ads = 2131231093;
    public static final int ic_select_language = 2131231094;
    public static final int ic_select_language_go = 2131231095;
    public static final int ic_select_language_selected = 2131231096;
    public static final int ic_select_language_unselected = 2131231097;
    public static final int ic_select_theme = 2131231098;
    /**
     * These two entries are fixed drawables, not theme lookups; each shows the same image
     * whichever theme is active.
     */
    public static final int ic_select_theme_dark = 2131231099;
    public static final int ic_select_theme_light = 2131231100;
    public static final int ic_setting = 2131231101;
    public static final int ic_setting_page_go = 2131231102;
    public static final int ic_share = 2131231103;
    public static final int ic_share_app = 2131231104;
    public static final int ic_share_small = 2131231105;
    public static final int ic_splash_icon = 2131231106;
    public static final int ic_start = 2131231107;
    public static final int ic_tiktok_icon = 2131231108;
    public static final int ic_tooltip_click = 2131231109;
    public static final int ic_tooltip_draw = 2131231110;
    public static final int ic_tooltip_login = 2131231111;
    public static final int ic_unlimited_acces = 2131231112;
    public static final int ic_video_gray = 2131231113;
    public static final int ic_video_pink = 2131231114;
    public static final int ic_video_white = 2131231115;
    public static final int selector_bottom_nav_color = 2131231314;
    public static final int selector_button_24dp = 2131231315;
    public static final int selector_button_8dp = 2131231316;
    public static final int selector_download_type = 2131231317;
    /**
     * The mp3 and mp4 selectors each come in white_gray and white_pink forms, four separate IDs,
     * so choosing a color scheme means choosing the matching ID for both formats.
     */
    public static final int selector_mp3_white_gray = 2131231318;
    public static final int selector_mp3_white_pink = 2131231319;
    public static final int selector_mp4_white_gray = 2131231320;
    public static final int selector_mp4_white_pink = 2131231321;
    public static final int selector_music_download_status = 2131231322;
    public static final int selector_play_pause = 2131231323;
    public static final int selector_select_language_line = 2131231324;
    public static final int selector_select_language_tick = 2131231325;
    public static final int selector_select_theme = 2131231326;
    public static final int selector_switch_on_off = 2131231327;
    public static final int shape_bg_privacy_policy = 2131231328;
    public static final int shape_bottom_menu = 2131231329;
    public static final int shape_bottom_sheet = 2131231330;
    public static final int shape_edittext = 2131231331;
    public static final int shape_full_color_pink_24dp = 2131231332;
    public static final int shape_full_color_pink_8dp = 2131231333;
    public static final int shape_item_background = 2131231334;
    public static final int shape_line_24dp = 2131231335;
    public static final int shape_line_gray_12dp = 2131231336;
    public static final int shape_line_gray_8dp = 2131231337;
    public static final int shape_line_pink_12dp = 2131231338;
    public static final int shape_line_pink_24dp = 2131231339;
    public static final int shape_line_pink_8dp = 2131231340;
    public static final int shape_oval = 2131231341;
    public static final int shape_popup_menu = 2131231342;
    public static final int shape_rectangle_12dp = 2131231343;
    public static final int shape_rectangle_12dp_top_left_right = 2131231344;
    public static final int shape_rectangle_8dp = 2131231345;
    /**
     * The green, orange and red status shapes are three separate IDs; code showing a status picks
     * one per state, and a new state needs its own entry here.
     */
    public static final int shape_status_green = 2131231346;
    public static final int shape_status_orange = 2131231347;
    public static final int shape_status_red = 2131231348;
    /**
     * Every drawable is referenced through a constant in this class rather than a hard-coded
     * number, since the numbers can shift between builds while the names stay fixed.
     */
    public static final int shape_tooltip = 2131231349;
}
