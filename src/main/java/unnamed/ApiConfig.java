package unnamed;

/**
 * Server addresses and paths of ServerClient's calls (results, profile, friends, nearest server,
 * sites). Hosts and keys come from ServerConfig (hidden values); paths are plain.
 */
public class ApiConfig {
    public static final String SERVER_URL = ServerConfig.serverUrl;
    public static final String BASE_URL = ServerConfig.baseUrl;
    public static final String UPLOAD_BASE_URL = BaseUrlHolder.secondaryBaseUrl;
    public static final String API_KEY = ServerConfig.apiKeyTwo;
    public static final String UPLOAD_API_KEY = ServerConfig.apiKeyTwo;
    public static final String REFERER_PATH = "/index.jsp";
    public static final String PROFILE_REFERER_PATH = "/profile.jsp";
    public static final String UPLOAD_RESULT_PATH = "/rest/TestResult/syncTestData";
    public static final String SET_PROFILE_PATH = ServerConfig.profileUpdatePath;
    public static final String UPLOAD_PROFILE_PIC_PATH = "/rest/User/uploadProfilePic";
    public static final String TOP_PROVIDERS_PATH = "/rest/Coverage/getTopProviders";
    public static final String SITE_DETAIL_PATH = "/rest/Site/getSiteDetail";
    public static final String NEAREST_SERVER_PATH = ServerConfig.consumerNearestServerPath;
    public static final String CUSTOMER_CARE_STATUS_PATH = "/rest/CustomerCare/status";
}
