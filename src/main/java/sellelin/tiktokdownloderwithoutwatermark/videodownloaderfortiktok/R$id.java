/*
 * Holds view IDs used with findViewById or view binding to reach views declared in layouts,
 * alongside menu item IDs matched in selection callbacks. One ID may appear in several layouts;
 * findViewById searches only the hierarchy it is called on, so the same constant returns different
 * views depending on the root. If no view with the ID exists in that hierarchy, the lookup returns
 * null rather than throwing, and the failure shows up later as a NullPointerException.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$id {
    /**
     * Each ad slot has its own ID, and the size suffix such as 300_250 or 320_50 is part of the
     * name, so code looking up a slot must use the exact constant declared in the layout it
     * inflated.
     */
    public static final int adViewChoose_300_250 = 2131361866;
    public static final int adViewCloseHashtag_300_250 = 2131361867;
    public static final int adViewDownload_320_50 = 2131361868;
    public static final int adViewExitDialog_300_250 = 2131361869;
    public static final int adViewHome_300_250 = 2131361870;
    public static final int adViewHome_320_50 = 2131361871;
    public static final int adViewMusicDetail_320_50 = 2131361872;
    public static final int adViewSelectLanguage_300_250 = 2131361873;
    public static final int adViewVideoPrepare_300_250 = 2131361874;
    /**
     * Menu item IDs such as the navigation_ and menu_ entries share this class with view IDs; both
     * are plain ints, so a listener comparing MenuItem.getItemId against them uses these same
     * constants.
     */
    public static final int bottomNavigation = 2131362016;
    /**
     * btnYes/btnNo and btnYesPremium/btnNoPremium are four separate IDs, so a layout declaring the
     * Premium pair is not reachable through btnYes or btnNo.
     */
    public static final int btnDownload = 2131362026;
    public static final int btnNext = 2131362027;
    public static final int btnNo = 2131362028;
    public static final int btnNoPremium = 2131362029;
    public static final int btnYes = 2131362030;
    public static final int btnYesPremium = 2131362031;
    /**
     * containerDownload and container_download are two distinct IDs; code must use the one
     * declared in the layout it targets, or findViewById returns null.
     */
    public static final int containerDownload = 2131362074;
    public static final int containerHome = 2131362075;
    public static final int containerTikTok = 2131362076;
    public static final int containerTrend = 2131362077;
    public static final int container_download = 2131362079;
    public static final int crdSubContinue = 2131362089;
    public static final int etURL = 2131362142;
    /**
     * A short generic ID like img is easy to reuse across layouts, and each lookup returns the
     * first match found in the searched hierarchy only.
     */
    public static final int img = 2131362239;
    public static final int imgAppIcon = 2131362240;
    public static final int imgBack = 2131362241;
    public static final int imgBackTikTokPage = 2131362242;
    public static final int imgChangeTheme = 2131362243;
    public static final int imgCheckUpdate = 2131362244;
    public static final int imgCheckUpdateGo = 2131362245;
    public static final int imgClearText = 2131362246;
    public static final int imgClose = 2131362247;
    public static final int imgCloseHashtags = 2131362248;
    public static final int imgClosePreview = 2131362249;
    public static final int imgCloseSelectLanguage = 2131362250;
    public static final int imgCloseVideoPreparing = 2131362251;
    public static final int imgContentImage = 2131362252;
    public static final int imgContentImagePreview = 2131362253;
    public static final int imgDownload = 2131362254;
    public static final int imgDownloadTypePreview = 2131362255;
    public static final int imgHelp = 2131362256;
    public static final int imgHelpBack = 2131362257;
    public static final int imgItemBack = 2131362258;
    public static final int imgMp3Icon = 2131362259;
    public static final int imgMp4Icon = 2131362260;
    public static final int imgMusic = 2131362261;
    public static final int imgMusicImage = 2131362262;
    public static final int imgOpenMenu = 2131362263;
    public static final int imgOpenPopupMenu = 2131362264;
    public static final int imgPaperclip = 2131362265;
    public static final int imgPlay = 2131362266;
    public static final int imgPrivacyPolicy = 2131362267;
    public static final int imgPrivacyPolicyGo = 2131362268;
    public static final int imgRateUs = 2131362269;
    public static final int imgRateUsGo = 2131362270;
    public static final int imgSelectLanguage = 2131362271;
    public static final int imgSelectLanguageGo = 2131362272;
    public static final int imgSelectLanguageTick = 2131362273;
    public static final int imgSelectTheme = 2131362274;
    public static final int imgSetting = 2131362275;
    public static final int imgShareApp = 2131362276;
    public static final int imgShareAppGo = 2131362277;
    public static final int imgShowHashtags = 2131362278;
    public static final int imgShowHashtagsOnOff = 2131362279;
    public static final int imgShowHelpButton = 2131362280;
    public static final int imgShowHelpButtonOnOff = 2131362281;
    public static final int imgStartStopButton = 2131362282;
    public static final int imgSubClosePremiumPage = 2131362283;
    public static final int imgTikTok = 2131362284;
    public static final int imgUserProfile = 2131362285;
    public static final int imgVideoImage = 2131362286;
    public static final int llBottomButtons = 2131362329;
    public static final int llContent = 2131362330;
    public static final int llDelete = 2131362331;
    public static final int llDesc1 = 2131362332;
    public static final int llDesc2 = 2131362333;
    public static final int llDownload = 2131362334;
    /**
     * These three download-state views are separate; showing one state by visibility means hiding
     * the other two, or more than one is visible at once.
     */
    public static final int llDownloadCompleted = 2131362335;
    public static final int llDownloadError = 2131362336;
    public static final int llDownloading = 2131362337;
    public static final int llError = 2131362338;
    public static final int llGoContent = 2131362339;
    public static final int llGoPremium = 2131362340;
    public static final int llHashtags = 2131362341;
    public static final int llItemNoData = 2131362342;
    public static final int llMp3 = 2131362343;
    public static final int llMp3Mp4 = 2131362344;
    public static final int llMp4 = 2131362345;
    public static final int llPaste = 2131362346;
    public static final int llPasteDownload = 2131362347;
    public static final int llPreview = 2131362348;
    public static final int llRateUs = 2131362349;
    public static final int llRemoveAds = 2131362350;
    public static final int llShare = 2131362351;
    public static final int llSubErrorView = 2131362352;
    public static final int llSubProduct = 2131362353;
    public static final int llTikTokLoading = 2131362354;
    public static final int llVideoPreparing = 2131362355;
    /**
     * llYesNO and llYesNo differ only in letter case; Java treats them as unrelated constants, and
     * each matches only a layout that declares that exact spelling.
     */
    public static final int llYesNO = 2131362356;
    public static final int llYesNo = 2131362357;
    public static final int llYesNoPremium = 2131362358;
    public static final int loadingProgress = 2131362360;
    public static final int lotIsPlay = 2131362361;
    public static final int lotPremium = 2131362362;
    public static final int mainTabs = 2131362364;
    public static final int mainViewPager = 2131362365;
    public static final int menu_delete = 2131362564;
    public static final int menu_share = 2131362565;
    public static final int navigation_download = 2131362614;
    public static final int navigation_home = 2131362616;
    public static final int navigation_tiktok = 2131362617;
    public static final int navigation_trends = 2131362618;
    public static final int pageIndicatorView = 2131362649;
    public static final int pager = 2131362650;
    public static final int playerView = 2131362668;
    public static final int pvSubLoading = 2131362679;
    /**
     * Whatever prefix an ID carries (rcy, rv, ll, tv, img), findViewById returns the view class
     * declared in the layout, and casting it to a different class throws ClassCastException at
     * runtime.
     */
    public static final int rcyHashtags = 2131362682;
    public static final int rcyLanguages = 2131362683;
    public static final int rcySounds = 2131362684;
    public static final int rcyTrendHashtag = 2131362685;
    public static final int rcyUsers = 2131362686;
    public static final int rootChooseDownloadType = 2131362700;
    public static final int rootDownloadedMusic = 2131362701;
    public static final int rootDownloadedVideo = 2131362702;
    public static final int rootItemHashtag = 2131362703;
    public static final int rootItemSound = 2131362704;
    public static final int rootProduct = 2131362705;
    public static final int rootTrendHashtag = 2131362706;
    public static final int rootUsers = 2131362707;
    public static final int rootViewSelectLanguage = 2131362708;
    public static final int rvCheckUpdate = 2131362713;
    public static final int rvDownloadMusic = 2131362714;
    public static final int rvDownloadVideos = 2131362715;
    public static final int rvEditTextView = 2131362716;
    public static final int rvHowToDownload = 2131362717;
    public static final int rvPlayView = 2131362718;
    public static final int rvPrivacyPolicy = 2131362719;
    public static final int rvPrivacyPolicyIcon = 2131362720;
    public static final int rvRateUs = 2131362721;
    public static final int rvSelectLanguage = 2131362722;
    public static final int rvSelectTheme = 2131362723;
    public static final int rvShareApp = 2131362724;
    public static final int rvShowHashtags = 2131362725;
    public static final int rvShowHelpButton = 2131362726;
    public static final int rvSubProducst = 2131362727;
    public static final int rvTop = 2131362728;
    public static final int scrollView = 2131362738;
    public static final int seekBarTime = 2131362756;
    public static final int splashAnimation = 2131362792;
    public static final int swAutoDownload = 2131362819;
    public static final int toolbar = 2131362865;
    public static final int tvAppName = 2131362878;
    public static final int tvAuthorName = 2131362879;
    /**
     * Entries with a Preview suffix, such as tvAuthorNamePreview and tvDescPreview, are distinct
     * from their plain counterparts; setting text on one leaves the other unchanged.
     */
    public static final int tvAuthorNamePreview = 2131362880;
    public static final int tvContentSize = 2131362881;
    public static final int tvCount = 2131362882;
    public static final int tvDesc = 2131362883;
    public static final int tvDescPreview = 2131362884;
    public static final int tvDisCountPrice = 2131362885;
    public static final int tvDiscount = 2131362886;
    public static final int tvHashtagName = 2131362887;
    public static final int tvHashtagsName = 2131362888;
    public static final int tvLanguage = 2131362889;
    public static final int tvLanguageEnglishName = 2131362890;
    public static final int tvLanguageName = 2131362891;
    public static final int tvMostPopular = 2131362892;
    public static final int tvMp3Text = 2131362893;
    public static final int tvMp4Text = 2131362894;
    public static final int tvMusicName = 2131362895;
    public static final int tvPrice = 2131362896;
    public static final int tvPrivateContent = 2131362897;
    public static final int tvSomethingWentWrong = 2131362898;
    public static final int tvSubDescText = 2131362899;
    public static final int tvSubName = 2131362900;
    public static final int tvSubTitle = 2131362901;
    public static final int tvTime = 2131362902;
    public static final int tvTitle = 2131362903;
    public static final int tvToolbarTitle = 2131362904;
    public static final int tvUserFullName = 2131362905;
    public static final int tvUserName = 2131362906;
    public static final int tvVersion = 2131362907;
    public static final int tvViews = 2131362908;
    public static final int viewSelected = 2131362920;
    /**
     * webView, webViewPrivacyPolicy and webViewTikTok are three distinct IDs; each lookup needs
     * the constant declared in its own layout. Renaming an ID in a layout renames its constant
     * here, which breaks every Java reference to the old name at compile time.
     */
    public static final int webView = 2131362931;
    public static final int webViewPrivacyPolicy = 2131362932;
    public static final int webViewTikTok = 2131362933;
}
