/*
 * Works in microseconds, with TIME_UNSET marking missing values. setListener loads offsets and
 * speed bounds from a LiveConfig and seek records a requested offset; both call
 * updateTargetLiveOffset, which clamps the target and restarts smoothing when it changes.
 * computeRate feeds updateSpeedStats on every call, but at most once per minUpdateIntervalMs moves
 * currentPosition through updateTargetPosition and derives a speed from the gap. now exposes
 * currentPosition, and reset pushes it later by targetStep.
 */
package unnamed;

import android.os.SystemClock;

/**
 * A {@link RateListener} that adjusts the playback speed so that the current live offset moves
 * towards the target one.
 *
 * While the offset is within a small tolerance of the target, the speed is 1.0. Otherwise the speed
 * grows with the difference and is limited to the configured minimum and maximum. The target itself
 * is adjusted using a smoothed history of the offsets that were seen.
 */
public final class PlaybackSpeedController implements RateListener {
    // Marks a time value that is not set.
    private static final long TIME_UNSET = -9223372036854775807L;

    public static final class Builder {
        public float minSpeedRatio;
        public float maxSpeedRatio;
        public long minUpdateIntervalMs;
        public float proportionalGain;
        public long minTargetDiff;
        public long targetStep;
        public float weight;

        public Builder() {
            minSpeedRatio = 0.97f;
            maxSpeedRatio = 1.03f;
            minUpdateIntervalMs = 1_000;
            // Speed change per microsecond of gap: 200,000 us gives 1 + 0.02 = 1.02 before
            // clamping.
            proportionalGain = 0.0000001f;
            minTargetDiff = ArrayUtil.msToUs(20);
            targetStep = ArrayUtil.msToUs(500);
            weight = 0.999f;
        }

        public PlaybackSpeedController build() {
            return new PlaybackSpeedController(minSpeedRatio, maxSpeedRatio, minUpdateIntervalMs,
                    proportionalGain, minTargetDiff, targetStep, weight);
        }
    }

    public final float minSpeedRatio;
    public final float maxSpeedRatio;

    public final long minUpdateIntervalMs;
    public final float proportionalGain;
    public final long minTargetDiff;
    public final long targetStep;
    public final float weight;

    public long targetLiveOffset;
    public long currentLiveOffset;
    public long minLiveOffset;
    public long maxLiveOffset;

    public float minSpeed;
    public float maxSpeed;

    public float currentSpeed;
    public long lastSpeedUpdateMs;

    /**
     * targetPosition is the clamped target; currentPosition starts there and is moved by
     * updateTargetPosition and reset; offsetAverage and offsetVariance come from updateSpeedStats.
     */
    public long targetPosition;
    public long currentPosition;
    public long offsetAverage;
    public long offsetVariance;

    public PlaybackSpeedController(float minSpeedRatio, float maxSpeedRatio, long minUpdateIntervalMs,
                                   float proportionalGain, long minTargetDiff, long targetStep, float weight) {
        this.minSpeedRatio = minSpeedRatio;
        this.maxSpeedRatio = maxSpeedRatio;
        this.minUpdateIntervalMs = minUpdateIntervalMs;
        this.proportionalGain = proportionalGain;
        this.minTargetDiff = minTargetDiff;
        this.targetStep = targetStep;
        this.weight = weight;

        targetLiveOffset = TIME_UNSET;
        currentLiveOffset = TIME_UNSET;
        minLiveOffset = TIME_UNSET;
        maxLiveOffset = TIME_UNSET;
        minSpeed = minSpeedRatio;
        maxSpeed = maxSpeedRatio;

        currentSpeed = 1.0f;
        lastSpeedUpdateMs = TIME_UNSET;

        targetPosition = TIME_UNSET;
        currentPosition = TIME_UNSET;
        offsetAverage = TIME_UNSET;
        offsetVariance = TIME_UNSET;
    }

    @Override
    public void setListener(MediaEntry.LiveConfig config) {
        this.targetLiveOffset = ArrayUtil.msToUs(config.targetOffsetMs);
        this.minLiveOffset = ArrayUtil.msToUs(config.minOffsetMs);
        this.maxLiveOffset = ArrayUtil.msToUs(config.maxOffsetMs);
        // -Float.MAX_VALUE in the config means no bound was given, so the builder ratio is used.
        this.minSpeed = config.minPlaybackSpeed == -Float.MAX_VALUE ? minSpeedRatio : config.minPlaybackSpeed;
        this.maxSpeed = config.maxPlaybackSpeed == -Float.MAX_VALUE ? maxSpeedRatio : config.maxPlaybackSpeed;
        // A speed fixed at 1.0 leaves nothing to adjust, so the target is dropped and computeRate
        // always returns 1.0.
        if (this.minSpeed == 1f && this.maxSpeed == 1f) {
            this.targetLiveOffset = TIME_UNSET;
        }
        updateTargetLiveOffset();
    }

    @Override
    public void seek(long targetLiveOffset) {
        this.currentLiveOffset = targetLiveOffset;
        updateTargetLiveOffset();
    }
    public final void updateTargetLiveOffset() {
        long targetLiveOffset = this.targetLiveOffset;
        if (targetLiveOffset != TIME_UNSET) {
            // A seek offset replaces the configured target, and the result is clamped to the
            // configured minimum and maximum; with no configured target it stays unset.
            if (currentLiveOffset != TIME_UNSET) {
                targetLiveOffset = currentLiveOffset;
            }
            if (minLiveOffset != TIME_UNSET && targetLiveOffset < minLiveOffset) {
                targetLiveOffset = minLiveOffset;
            }
            if (maxLiveOffset != TIME_UNSET && targetLiveOffset > maxLiveOffset) {
                targetLiveOffset = maxLiveOffset;
            }
        }

        // Only a changed target resets state: currentPosition restarts at it, and clearing the
        // statistics and throttle makes the next computeRate recompute at once.
        if (this.targetPosition == targetLiveOffset) {
            return;
        }

        this.targetPosition = targetLiveOffset;
        this.currentPosition = targetLiveOffset;
        this.offsetVariance = TIME_UNSET;
        this.offsetAverage = TIME_UNSET;
        this.lastSpeedUpdateMs = TIME_UNSET;
    }

    @Override
    public float computeRate(long currentPositionUs, long bufferedDurationUs) {
        if (targetLiveOffset == TIME_UNSET) {
            return 1.0f;
        }

        // Statistics are updated before the throttle, so no sample is skipped between speed
        // updates.
        updateSpeedStats(currentPositionUs, bufferedDurationUs);

        if (lastSpeedUpdateMs != TIME_UNSET && SystemClock.elapsedRealtime() - lastSpeedUpdateMs < minUpdateIntervalMs) {
            return currentSpeed;
        }

        lastSpeedUpdateMs = SystemClock.elapsedRealtime();

        updateTargetPosition(currentPositionUs);

        long positionDiff = currentPositionUs - currentPosition;
        // Within the 20,000 us dead band the speed is 1.0; a 500,000 us gap gives 1.05, clamped to
        // 1.03.
        if (Math.abs(positionDiff) < minTargetDiff) {
            currentSpeed = 1.0f;
        } else {
            currentSpeed = ArrayUtil.constrainFloat(1.0f + (proportionalGain * positionDiff), minSpeed, maxSpeed);
        }

        return currentSpeed;
    }

    @Override
    public long now() {
        return currentPosition;
    }

    @Override
    public void reset() {
        if (currentPosition == TIME_UNSET) {
            return;
        }

        // With the default step, 3,000,000 becomes 3,500,000, capped at maxLiveOffset; clearing
        // the throttle makes the next computeRate update the speed.
        currentPosition = currentPosition + targetStep;
        if (maxLiveOffset != TIME_UNSET && currentPosition > maxLiveOffset) {
            currentPosition = maxLiveOffset;
        }
        lastSpeedUpdateMs = TIME_UNSET;
    }

    public final void updateSpeedStats(long media, long buffer) {
        // The average jumps up to a larger value at once but falls slowly: weight 0.999, average
        // 1,000,000 and value 900,000 give 999,900. The variance smooths the gap to that average
        // the same way.
        long delta = media - buffer;
        if (offsetAverage == TIME_UNSET) {
            offsetAverage = delta;
            offsetVariance = 0;
        } else {
            offsetAverage = Math.max(delta, interpolate(offsetAverage, delta, weight));
            long diff = Math.abs(delta - offsetAverage);
            offsetVariance = interpolate(offsetVariance, diff, weight);
        }
    }

    public static long interpolate(long x, long y, float w1) {
        // Weighted blend truncated toward zero, with w1 the weight of the old value x.
        return (long) (w1 * x + (1f - w1) * y);
    }

    public final void updateTargetPosition(long currentPositionUs) {
        // Above average plus three deviations, currentPosition has the speed excess over one
        // interval subtracted, e.g. (0.02 + 0.03) x 1,000,000 = 50,000 us, but never falls below
        // that bound or targetPosition.
        long upperVarianceBound = offsetAverage + 3 * offsetVariance;
        if (currentPosition > upperVarianceBound) {
            long minUpdateIntervalUs = ArrayUtil.msToUs(minUpdateIntervalMs);
            long adjustment = (long) ((currentSpeed - 1f) * minUpdateIntervalUs)
                    + (long) ((maxSpeed - 1f) * minUpdateIntervalUs);
            long upper = LongUtil.max(upperVarianceBound, targetPosition, (currentPosition - adjustment));
            currentPosition = upper;
        } else {
            // Otherwise it subtracts the gap the present speed implies, e.g. 0.02 / 0.0000001 =
            // 200,000 us at 1.02, and can only rise, up to the bound and maxLiveOffset.
            long newPosition = currentPositionUs
                    - (long) (Math.max(0.0f, currentSpeed - 1.0f) / proportionalGain);
            currentPosition = ArrayUtil.constrainLong(newPosition, currentPosition, upperVarianceBound);
            if (maxLiveOffset != TIME_UNSET && currentPosition > maxLiveOffset) {
                currentPosition = maxLiveOffset;
            }
        }
    }
}
