package unnamed;

/**
 * Where the app's event rows are written: NetworkCsvWriter appends them to
 * NetVelocityEngineer/[directoryName]/[fileName].csv under the files directory.
 */
public class EventWriteTask {
    public static final String directoryName = "NVWPTEvent";
    public static final String fileName = "EVENT_DATA";
}
