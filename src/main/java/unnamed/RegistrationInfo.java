/*
 * Immutable registration record whose implementation and builder AutoValue generates. Each with or
 * clear method copies the current values through toBuilder, changes a few of them and builds a new
 * instance, leaving the receiver unchanged and carrying every other field over. The status field
 * drives the is and needs queries.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RegistrationInfo {

    /** Marks properties that may be unset; the generated code then accepts null for them. */
    @interface Nullable {}

    /**
     * Has status ATTEMPT_MIGRATION, so DEFAULT reports needsRegistration and isAttemptMigration as
     * true.
     */
    public static RegistrationInfo DEFAULT = builder().build();

    public static Builder builder() {
        // Presets timestamp, expire time and status, which carry no Nullable marker and so must be
        // set before build or the generated builder throws; the string fields start as null.
        return new AutoValue_RegistrationInfo.Builder()
                .setTimestamp(0L)
                .setStatus(PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION)
                .setExpireTime(0L);
    }

    public abstract Builder toBuilder();

    @Nullable
    public abstract String getEndpoint();

    public abstract long getExpireTime();

    public abstract long getTimestamp();

    public abstract PersistedInstallation.RegistrationStatus getStatus();

    @Nullable
    public abstract String getDeviceId();

    @Nullable
    public abstract String getRegistrationId();

    @Nullable
    public abstract String getErrorMessage();

    public boolean isRegisterError() {
        return getStatus() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR;
    }

    public boolean needsRegistration() {
        return getStatus() == PersistedInstallation.RegistrationStatus.NOT_GENERATED || getStatus() == PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    public boolean isRegistered() { return getStatus() == PersistedInstallation.RegistrationStatus.REGISTERED; }

    public boolean isUnregistered() { return getStatus() == PersistedInstallation.RegistrationStatus.UNREGISTERED; }

    public boolean isAttemptMigration() {
        return getStatus() == PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    /**
     * Status is left as it was; only endpoint, expire time and timestamp change.
     */
    public RegistrationInfo withEndpoint(String endpoint, long expireTimeSeconds, long tsInMillis) {
        return toBuilder().setEndpoint(endpoint).
                setExpireTime(expireTimeSeconds).
                setTimestamp(tsInMillis).build();
    }

    public RegistrationInfo clearEndpoint() {
        // Only the endpoint is dropped; expire time and timestamp keep their old values.
        return toBuilder().setEndpoint(null).build();
    }

    public RegistrationInfo withError(String errorMesage) {
        // Device and registration ids and the endpoint are kept, so an error record still holds
        // the last registration data.
        return toBuilder().setErrorMessage(errorMesage).setStatus(PersistedInstallation.RegistrationStatus.REGISTER_ERROR).build();
    }

    public RegistrationInfo withNotGenerated() {
        return toBuilder().setStatus(PersistedInstallation.RegistrationStatus.NOT_GENERATED).build();
    }

    public RegistrationInfo withRegistered(String deviceId,
                                    String registrationId,
                                    long timestamp,
                                    String endpoint, long expireTime) {
        // Sets the status but not the error message, so text stored by an earlier withError
        // remains.
        return toBuilder()
                .setDeviceId(deviceId)
                .setStatus(PersistedInstallation.RegistrationStatus.REGISTERED)
                .setEndpoint(endpoint)
                .setRegistrationId(registrationId)
                .setExpireTime(expireTime)
                .setTimestamp(timestamp).build();
    }

    public RegistrationInfo withUnregistered(String deviceId) {
        // Endpoint, expire time and registration id are kept from the previous record.
        return toBuilder().setDeviceId(deviceId).
                setStatus(PersistedInstallation.RegistrationStatus.UNREGISTERED).build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setEndpoint(String value);

        public abstract Builder setExpireTime(long value);

        public abstract Builder setDeviceId(String value);

        public abstract Builder setErrorMessage(String value);

        public abstract Builder setRegistrationId(String value);

        public abstract Builder setStatus(PersistedInstallation.RegistrationStatus value);

        public abstract Builder setTimestamp(long value);

        public abstract RegistrationInfo build();

    }

}
