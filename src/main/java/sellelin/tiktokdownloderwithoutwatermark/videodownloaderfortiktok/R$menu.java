/*
 * Holds menu resource IDs, inflated with MenuInflater or set on navigation and popup views.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$menu {
    public static final int bottom_menu = 2131623936;
    public static final int download_share_menu = 2131623938;
}
