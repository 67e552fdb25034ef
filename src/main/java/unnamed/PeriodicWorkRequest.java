package unnamed;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

/**
 * A {@link WorkRequest} for a single piece of periodic work.
 */
public final class PeriodicWorkRequest extends WorkRequest {

    /**
     * Builds {@link PeriodicWorkRequest} objects.
     */
    public static final class Builder extends WorkRequest.Builder<PeriodicWorkRequest.Builder,
            PeriodicWorkRequest> {
        /**
         * Builds a {@link PeriodicWorkRequest} for the specified {@link ListenableWorker}
         * running periodically with the specified period.
         *
         * @param workerClass class of the {@link ListenableWorker} to run periodically
         * @param repeatInterval Periodicity interval
         * @param repeatIntervalTimeUnit The {@link TimeUnit} for the periodicity interval
         */
        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval,
                       TimeUnit repeatIntervalTimeUnit) {
            // The interval is stored in milliseconds whatever unit is given.
            super(workerClass);
            workSpec.setPeriodic(
                    repeatIntervalTimeUnit.toMillis(repeatInterval));
        }

        @Override
        public PeriodicWorkRequest.Builder getThis() {
            return this;
        }

        @Override
        public PeriodicWorkRequest build() {
            // From API 23, backoff criteria together with a device-idle constraint are rejected.
            if (backoffCriteriaSet
                    && Build.VERSION.SDK_INT >= 23
                    && workSpec.constraints.requiresDeviceIdle()) {
                throw new IllegalArgumentException(
                        "Cannot set backoff criteria on an idle mode job");
            }
            // Periodic requests never allow expedited work, so build throws instead.
            if (workSpec.expedited) {
                throw new IllegalArgumentException("PeriodicWorkRequests cannot be expedited");
            }
            return new PeriodicWorkRequest(this);
        }
    }

    /**
     * Copies the id, spec and tags from the builder. Validation happens only in build().
     */
    public PeriodicWorkRequest(PeriodicWorkRequest.Builder builder) {
        super(builder.id, builder.workSpec, builder.tags);
    }
}
