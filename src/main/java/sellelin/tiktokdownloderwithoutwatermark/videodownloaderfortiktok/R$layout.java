/*
 * Holds layout resource IDs passed to setContentView or LayoutInflater.inflate; by prefix,
 * activity_ entries serve whole screens, fragment_ entries fragment views, bottom_sheet_layout_
 * entries sheet contents and item_layout_ entries list rows.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$layout {
    /**
     * Each ID names one XML layout; every inflation builds a fresh view tree, so views from two
     * inflations of the same ID are separate objects with separate state.
     */
    public static final int activity_help = 2131558428;
    public static final int activity_home = 2131558429;
    public static final int activity_music_detail = 2131558431;
    public static final int activity_premium = 2131558432;
    public static final int activity_priacy_policy = 2131558433;
    public static final int activity_setting = 2131558434;
    public static final int activity_splash = 2131558435;
    public static final int activity_tik_page = 2131558436;
    public static final int activity_video_detail = 2131558437;
    public static final int bottom_sheet_layout_choose_download_type = 2131558487;
    public static final int bottom_sheet_layout_close_hashtag_window = 2131558488;
    public static final int bottom_sheet_layout_dialog_exit = 2131558489;
    public static final int bottom_sheet_layout_force_update = 2131558490;
    public static final int bottom_sheet_layout_select_language_bottom_sheet = 2131558491;
    public static final int bottom_sheet_layout_video_preparing = 2131558492;
    public static final int fragment_download = 2131558512;
    public static final int fragment_hashtags = 2131558513;
    public static final int fragment_help_item = 2131558514;
    public static final int fragment_home = 2131558515;
    public static final int fragment_music = 2131558516;
    public static final int fragment_sounds = 2131558517;
    public static final int fragment_tiktok_webview = 2131558518;
    public static final int fragment_trends = 2131558519;
    public static final int fragment_users = 2131558520;
    public static final int fragment_video = 2131558521;
    /**
     * If these rows are inflated in an adapter's onCreateViewHolder, the parent is passed with
     * attachToRoot false; attaching at once throws when the RecyclerView later adds the row
     * itself.
     */
    public static final int item_layout_download_music = 2131558531;
    public static final int item_layout_download_video = 2131558532;
    public static final int item_layout_hashtags = 2131558533;
    public static final int item_layout_language = 2131558534;
    public static final int item_layout_popup_menu = 2131558535;
    public static final int item_layout_sound = 2131558536;
    public static final int item_layout_sub = 2131558537;
    public static final int item_layout_trend_hashtags = 2131558538;
    public static final int item_layout_users = 2131558539;
    /**
     * tooltip_layout is the only entry without a type prefix; it is inflated the same way as the
     * others.
     */
    public static final int tooltip_layout = 2131558669;
}
