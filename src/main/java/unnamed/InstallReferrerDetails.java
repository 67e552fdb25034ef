package unnamed;

import android.os.Bundle;

/**
 * Read-only view of the referrer bundle. Missing keys give false, 0 or null, and the timestamps
 * are in seconds.
 */
public class InstallReferrerDetails {
    public final Bundle extras;

    public InstallReferrerDetails(Bundle bundle) {
        this.extras = bundle;
    }

    public boolean isGooglePlayInstant() {
        return this.extras.getBoolean("google_play_instant");
    }

    public long getInstallBeginTimestampSeconds() {
        return this.extras.getLong("install_begin_timestamp_seconds");
    }

    public String getInstallReferrer() {
        return this.extras.getString("install_referrer");
    }

    public long getReferrerClickTimestampSeconds() {
        return this.extras.getLong("referrer_click_timestamp_seconds");
    }
}
