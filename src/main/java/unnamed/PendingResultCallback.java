package unnamed;

/** Callback receiving a result of type {@code RESULT}. */
public interface PendingResultCallback<RESULT> {

  void onSuccess(RESULT result);

  void onCancel();

  /**
   * Supplies the CancellationToken tied to this callback.
   */
  void attachCancellation(CancellationToken cancellationToken);
}
