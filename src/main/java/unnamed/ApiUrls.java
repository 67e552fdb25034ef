package unnamed;

/**
 * Server addresses used by the passive SDK, the feedback upload and the NPA task lists. Hosts and
 * keys come from ServerConfig (hidden values); paths are plain.
 */
public class ApiUrls {
    public static final String host = ServerConfig.primaryHost;
    public static final String combinedHost = ServerConfig.combinedHost;
    public static final String baseUrl = ServerConfig.baseUrl;
    public static final String CONFIG_FA = ServerConfig.configFa;
    public static final String API_KEY = ServerConfig.apiKeyTwo;
    public static final String REFERER = ServerConfig.referer;
    public static final String UPLOAD_URL = UrlConstants.SERVER_URL + UrlConstants.UPLOAD_PATH;
    public static final String passiveSyncPath = "/rest/PassiveData/syncPassiveData";
    public static final String myOpenTaskAreaUrl = ServerConfig.myOpenTaskAreaUrl;
    public static final String teamOpenTaskAreaUrl = ServerConfig.teamOpenTaskAreaUrl;
}
