/*
 * Holds font resource IDs, loaded with ResourcesCompat.getFont or referenced from styles and
 * layouts.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$font {
    public static final int poppins = 2131296256;
    public static final int poppins_bold = 2131296257;
    public static final int poppins_medium = 2131296258;
    public static final int poppins_semibold = 2131296259;
}
