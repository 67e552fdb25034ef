package unnamed;

/**
 * Server addresses and paths of the speed test upload, the web-performance work orders and the
 * IP look-ups. Hosts and keys come from ServerConfig (hidden values); paths are plain.
 */
public class UrlConstants {
    public static final String SERVER_URL = ServerConfig.serverUrl;
    public static final String UPLOAD_PATH = "/rest/TestResult/syncTestData";
    public static final String API_KEY = ServerConfig.apiKeyTwo;
    public static final String REFERER_BASE = ServerConfig.referer;
    public static final String apiUrl = ServerConfig.baseUrl;
    /** The two address look-ups are plain addresses that can be pointed elsewhere (the tests use the stand-in server). */
    public static String EXTERNAL_IP_URL = "https://ipinfo.io/json";
    public static String IP_INFO_URL = "https://ipinfo.io/";
    public static final String pageSpeedBaseUrl = "https://www.googleapis.com/pagespeedonline/v5/runPagespeed";
    public static final String pageSpeedApiKey = ServerConfig.configNo;
    public static final String wptUploadPath = "/rest/TestResult/syncWPTestData";
    public static final String workOrderPath = ServerConfig.workOrderPath;
    public static final String workOrderFetchPath = "/rest/WorkOrder/getWorkOrders";
    public static final String acknowledgementPath = "/rest/WorkOrder/acknowledge/";
    public static final String taskAcknowledgementPath = "/rest/WorkOrder/taskAcknowledgement/";
}
