package unnamed;

/**
 * Constants shared by the screens: the poor/average/good colours (the same red, amber and green
 * the result screens use), coverage layer names in the spinner order (signal, download, upload,
 * latency), latency limits in ms, the download folders of the companion apps, and the ODCP and
 * NPA enums.
 */
public interface AppConstants {
    public static final int COLOR_POOR = 0xFFFF2C2B;
    public static final int COLOR_AVERAGE = 0xFFFFBD00;
    public static final int COLOR_GOOD = 0xFF8CCC0D;

    public static final String[] COVERAGE_TYPES = {"SIGNAL", "DOWNLOAD", "UPLOAD", "LATENCY"};

    public static final long MAX_LATENCY = 5000L;
    public static final long MAX_VALID_LATENCY = 5000L;

    /** Value of the shared column between pci and nci in the history CSV rows. */
    public static final String sharedCsvValue = "NA";

    public static final String NPA_HOME_URL = ServerConfig.npaDashboardDataUrl;
    public static final String downloadUrl = ServerConfig.defaultRootUrl;
    public static final String excludedPathSegment = "/Android/data/";
    public static final String jipFolderName = "NV_JIP";
    public static final String geoBondFolderName = "NV_GEOBOND";
    public static final String inbuildingFolderName = "NV_INBUILDING";
    public static final String aatFolderName = "NV_AAT";
    public static final String atp11aFolderName = "NV_ATP11A";

    public enum Status {CREATE, UPDATE, DELETE}

    public enum TaskType {MY_NEW, TEAM, TEAM_NEW}
}
