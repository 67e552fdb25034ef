/*
 * Wraps an optional holder of a LogSessionId. The no-argument constructor, allowed only below API
 * 31, leaves the holder null; the other constructors store the holder they are given, and
 * getLogSessionId reads the id from it.
 */
package unnamed;

import android.media.metrics.LogSessionId;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/**
 * Holds the {@link LogSessionId} of a player.
 */
public final class PlayerSessionId {

    public static final class SessionIdHolder {
        public static final SessionIdHolder NONE = new SessionIdHolder(LogSessionId.LOG_SESSION_ID_NONE);
        public final LogSessionId logSessionId;

        public SessionIdHolder(LogSessionId logSessionId) {
            this.logSessionId = logSessionId;
        }
    }

    /** Default instance; it has no holder below API 31. */
    public static final PlayerSessionId DEFAULT =
            Util.SDK_INT < 31 ? new PlayerSessionId() : new PlayerSessionId(SessionIdHolder.NONE);

    public final SessionIdHolder sessionIdHolder;

    /**
     * Creates an instance.
     */
    public PlayerSessionId(LogSessionId logSessionId) {
        this(new SessionIdHolder(logSessionId));
    }

    public PlayerSessionId(SessionIdHolder sessionIdHolder) {
        this.sessionIdHolder = sessionIdHolder;
    }

    public PlayerSessionId() {
        this((SessionIdHolder) null);
        Assertions.checkState(Util.SDK_INT < 31);
    }

    /** Returns the {@link LogSessionId} of this instance. */
    public LogSessionId getLogSessionId() {
        // Throws for instances built with the no-argument constructor, whose holder is null.
        return Assertions.checkNotNull(sessionIdHolder).logSessionId;
    }

}
