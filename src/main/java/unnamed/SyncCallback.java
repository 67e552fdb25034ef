package unnamed;

/**
 * Told the server's reply to a ResultUploadTask of the given type ("RESULT_SYNC_OLD" or
 * "RESULT_SYNC_NEW"); the reply is null when nothing was uploaded.
 */
public interface SyncCallback {
    void onSyncResult(String taskType, String result);
}
