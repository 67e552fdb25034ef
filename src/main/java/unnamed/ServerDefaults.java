package unnamed;

/**
 * Paths of the transfers on the two default speed-test servers (the same on both, as
 * SpeedTestEngine uses them).
 */
public class ServerDefaults {
    public static final String PRIMARY_DOWNLOAD_PATH = "/nvelocity/fileUpload/downloadChunk";
    public static final String PRIMARY_UPLOAD_PATH = "/nvelocity/fileUpload/fileUpload";
    public static final String SECONDARY_DOWNLOAD_PATH = "/nvelocity/fileUpload/downloadChunk";
    public static final String SECONDARY_UPLOAD_PATH = "/nvelocity/fileUpload/fileUpload";
}
