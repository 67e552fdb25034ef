package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zada;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Runs the success callback and posts the outcome to the owner's handler. Message 0 carries the
 * returned pending result; message 1 carries a runtime exception.
 */
public final class ResultDeliveryTask implements Runnable {
    public final Result result;

    public final zada owner;

    public ResultDeliveryTask(zada owner, Result result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            // The flag is set only for the duration of the callback, and cleared in finally even
            // when the callback throws.
            BasePendingResult.zaa.set(Boolean.TRUE);
            PendingResult pendingResult = Preconditions.checkNotNull(zada.a(this.owner)).onSuccess(this.result);
            zada owner = this.owner;
            zada.b(owner).sendMessage(zada.b(owner).obtainMessage(0, pendingResult));
        } catch (RuntimeException e) {
            zada owner = this.owner;
            zada.b(owner).sendMessage(zada.b(owner).obtainMessage(1, e));
        } finally {
            BasePendingResult.zaa.set(Boolean.FALSE);
            // This cleanup runs whether or not the callback threw. The client is taken from a
            // reference and may be null.
            zada.f(this.owner, this.result);
            GoogleApiClient client = (GoogleApiClient)zada.e(this.owner).get();
            if (client != null) {
                client.zap(this.owner);
            }

        }

    }
}
