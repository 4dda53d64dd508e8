/*
 * Holds string resource IDs read with getString or set directly on views; the text for each ID
 * comes from the locale-specific resources matching the device or app language. Besides UI text,
 * several entries hold configuration values for ad networks and Google services, read by their
 * libraries or by app code.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$string {
    /**
     * These entries hold ad configuration strings rather than UI text; they are read like any
     * other string, and R$id has a matching ad slot for each banner size these names carry,
     * 300x250 and 320x50.
     */
    public static final int admob_app_id = 2131886168;
    public static final int admost_app_id = 2131886169;
    public static final int admost_appopen_id = 2131886170;
    public static final int admost_banner_id_300x250 = 2131886171;
    public static final int admost_banner_id_320x50 = 2131886172;
    public static final int admost_interstitial_id = 2131886173;
    public static final int app_name = 2131886229;
    public static final int applovin_sdk_key = 2131886260;
    public static final int auto_download = 2131886262;
    public static final int cancel_recurring = 2131886268;
    public static final int check_update = 2131886272;
    public static final int close_hashtag_window = 2131886275;
    /**
     * This entry, default_web_client_id, gcm_defaultSenderId, the google_ entries and project_id
     * hold service configuration rather than display text, so giving them per-language values
     * would feed wrong values to the services that read them.
     */
    public static final int com_crashlytics_android_build_id = 2131886276;
    public static final int default_web_client_id = 2131886296;
    public static final int delete = 2131886298;
    public static final int delete_question = 2131886299;
    public static final int discount = 2131886300;
    public static final int discover_popular_videos_users_music_and_tags = 2131886301;
    public static final int download = 2131886302;
    public static final int download_complete = 2131886303;
    public static final int download_format_type = 2131886304;
    public static final int download_videos_without_watermark = 2131886305;
    public static final int downloaded_music_not_found = 2131886306;
    public static final int downloaded_video_not_found = 2131886307;
    public static final int downloading = 2131886308;
    public static final int downloads = 2131886309;
    public static final int exit_question = 2131886328;
    /**
     * getString(id, args) formats with String.format rules; if an entry here contains
     * placeholders, calling getString(id) without arguments returns the raw placeholder text.
     */
    public static final int follower = 2131886336;
    public static final int gcm_defaultSenderId = 2131886337;
    public static final int go_content = 2131886338;
    public static final int go_premium_question = 2131886339;
    public static final int go_settings = 2131886340;
    public static final int google_api_key = 2131886341;
    public static final int google_app_id = 2131886342;
    public static final int google_crash_reporting_api_key = 2131886343;
    public static final int google_storage_bucket = 2131886344;
    public static final int hashtags = 2131886345;
    public static final int help_got_it = 2131886346;
    /**
     * help_method_1_ and help_method_2_ each have a title and two description entries, so a page
     * showing one method needs all three IDs.
     */
    public static final int help_method_1_desc_1 = 2131886347;
    public static final int help_method_1_desc_2 = 2131886348;
    public static final int help_method_1_title = 2131886349;
    public static final int help_method_2_desc_1 = 2131886350;
    public static final int help_method_2_desc_2 = 2131886351;
    public static final int help_method_2_title = 2131886352;
    public static final int help_next = 2131886353;
    public static final int help_title = 2131886354;
    public static final int home_page = 2131886356;
    public static final int how_to_download = 2131886357;
    public static final int how_to_download_button_on_homepage = 2131886358;
    public static final int like_app_question = 2131886367;
    public static final int most_popular = 2131886440;
    public static final int mp3 = 2131886441;
    public static final int mp4 = 2131886442;
    public static final int music_deleted = 2131886479;
    public static final int music_not_found_error = 2131886480;
    public static final int new_version = 2131886484;
    public static final int no = 2131886485;
    /**
     * Error texts such as no_internet, something_went_wrong and the _not_found_error entries are
     * separate IDs, so a screen picks one per failure case.
     */
    public static final int no_internet = 2131886486;
    public static final int or = 2131886494;
    public static final int page_loading = 2131886495;
    public static final int paste_link = 2131886497;
    public static final int paste_url_here = 2131886498;
    public static final int permission_required = 2131886503;
    public static final int please_enter_valid_url = 2131886504;
    /**
     * The premium_desc and premium_feature entries are numbered by name, but code listing them
     * must name each ID explicitly, since resource IDs are not guaranteed to stay consecutive in
     * name order.
     */
    public static final int premium_desc1 = 2131886505;
    public static final int premium_desc2 = 2131886506;
    public static final int premium_desc3 = 2131886507;
    public static final int premium_feature_1 = 2131886508;
    public static final int premium_feature_2 = 2131886509;
    public static final int premium_feature_3 = 2131886510;
    public static final int premium_feature_4 = 2131886511;
    public static final int privacy_policy = 2131886512;
    public static final int private_account_content = 2131886513;
    public static final int project_id = 2131886514;
    public static final int rate_us = 2131886515;
    public static final int remove_ads = 2131886516;
    public static final int select_format = 2131886525;
    public static final int select_language = 2131886526;
    public static final int select_packet = 2131886527;
    public static final int settings = 2131886528;
    public static final int share = 2131886529;
    public static final int share_app = 2131886530;
    public static final int show_hashtag_homepage = 2131886531;
    public static final int something_went_wrong = 2131886536;
    public static final int sounds = 2131886537;
    public static final int start_as_a_professional = 2131886538;
    public static final int text_continue = 2131886540;
    public static final int theme = 2131886541;
    public static final int there_is_a_new_update = 2131886542;
    public static final int tiktok = 2131886543;
    public static final int trends = 2131886544;
    public static final int unlock_all_features = 2131886545;
    public static final int users = 2131886546;
    public static final int video_deleted = 2131886547;
    public static final int video_not_found_error = 2131886548;
    public static final int video_preparing = 2131886549;
    public static final int would_you_like_to_update_the_application = 2131886550;
    public static final int yes = 2131886551;
    public static final int you_can_download_the_video_you_are_watching_by_clicking_on_the_button = 2131886552;
    public static final int you_can_drag_the_button_anywhere_you_want = 2131886553;
    /**
     * Entries run alphabetically with rising IDs, but code must not infer one string's ID from
     * another's, as values shift when strings are added or removed.
     */
    public static final int you_can_log_in_to_download_videos_without_getting_stuck = 2131886554;
}
