package unnamed;

/**
 * The server base URLs in use. They start at ServerConfig's defaults; ServerConfigManager replaces
 * them with the URLs the server configuration or a login gives, and puts the defaults back.
 */
public class BaseUrlHolder {
    public static String rootUrl = ServerConfig.defaultRootUrl;
    public static String foresightUrl = ServerConfig.primaryHost;
    public static String nvelocityUrl = ServerConfig.combinedHost;
    public static String secondaryBaseUrl = ServerConfig.combinedHost;
}
