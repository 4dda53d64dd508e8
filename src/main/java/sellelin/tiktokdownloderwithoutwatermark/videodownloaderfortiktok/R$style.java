/*
 * Holds style and theme IDs; a Dark or Light theme is applied with setTheme before the activity's
 * views are created, while the remaining entries serve as styles for individual components.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$style {
    public static final int AppTabLayout = 2131951663;
    public static final int AppTabTextAppearance = 2131951664;
    public static final int NoPaddingAppModalStyle = 2131951957;
    public static final int NoPaddingBottomSheetStyle = 2131951958;
    public static final int PremiumPageDialog = 2131951973;
    public static final int Theme_VideoDownloaderForTikTok_Dark = 2131952239;
    public static final int Theme_VideoDownloaderForTikTok_Light = 2131952240;
}
