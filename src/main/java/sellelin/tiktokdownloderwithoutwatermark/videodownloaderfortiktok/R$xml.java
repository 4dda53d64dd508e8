/*
 * Holds XML resource IDs for configuration files, such as backup rules and remote config defaults,
 * referenced from the manifest or loaded by libraries.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok;

public final class R$xml {
    public static final int backup_rules = 2132082690;
    public static final int network_security_config = 2132082692;
    public static final int provider_paths = 2132082693;
    public static final int remote_config_defaults = 2132082694;
}
