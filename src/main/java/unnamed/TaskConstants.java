package unnamed;

/**
 * Timing constants shared by the work-order fetch, the test service and the boot-time CSV writer.
 */
public interface TaskConstants {

    /** Hours before the task's start hour for the pre-start calendar in scheduleTasks. */
    int TIME_OFFSET = 1;

    /** Step of the missed-run walk in writeCsvForNotExecutedTasks: one run a day. */
    long checkIntervalMillis = 86400000L;
}
