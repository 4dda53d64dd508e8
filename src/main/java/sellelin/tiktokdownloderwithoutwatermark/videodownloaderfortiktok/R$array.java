/*
 * Holds int IDs for array resources, which code passes to Resources calls such as getStringArray
 * or obtainTypedArray to load the array's contents.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$array {
    public static final int com_google_android_gms_fonts_certs = 2130903042;
    public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
    public static final int com_google_android_gms_fonts_certs_prod = 2130903044;
    public static final int language_code_and_name = 2130903045;
    public static final int preloaded_fonts = 2130903046;
}
