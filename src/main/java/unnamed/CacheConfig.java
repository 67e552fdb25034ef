package unnamed;

import com.google.auto.value.AutoValue;

import java.util.concurrent.TimeUnit;

@AutoValue
public abstract class CacheConfig {

    @AutoValue.Builder
    public abstract static class CacheConfigBuilder {

        public abstract CacheConfigBuilder maxSize(long value);

        public abstract CacheConfigBuilder maxFiles(int value);

        public abstract CacheConfigBuilder maxRecords(int value);

        public abstract CacheConfigBuilder maxAge(long value);

        public abstract CacheConfig build();
    }

    /**
     * Defaults: 10 * 1024 * 1024 = 10,485,760 bytes, 200 files, 10,000 records, and 7 days =
     * 604,800,000 ms.
     */
    public static final CacheConfig DEFAULT = builder()
            .maxSize(10 * 1024 * 1024)
            .maxFiles(200)
            .maxRecords(10_000)
            .maxAge(TimeUnit.DAYS.toMillis(7))
            .build();

    public abstract long getMaxSize();

    public abstract int getMaxFiles();

    public abstract int getMaxRecords();

    public abstract long getMaxAge();

    /**
     * The generated builder's build() throws IllegalStateException if any of the four properties
     * was never set.
     */
    public static CacheConfigBuilder builder() {
        return new AutoValue_CacheConfig.Builder();
    }
}
