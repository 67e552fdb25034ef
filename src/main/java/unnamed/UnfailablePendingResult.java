package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * A pending result that cannot produce a failed result.
 */
public final class UnfailablePendingResult<R extends Result>
        extends BasePendingResult<R> {

    public UnfailablePendingResult(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Failed results are not supported; this method always throws.
     */
    @Override
    public final R createFailedResult(Status status) {
        // Any path in the base class that asks for a failed result gets this exception instead of
        // a result object.
        throw new UnsupportedOperationException("Creating failed results is not supported");
    }
}
