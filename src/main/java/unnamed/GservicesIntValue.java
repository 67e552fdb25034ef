/*
 * Integer-typed GservicesValue that passes its key and Integer default to the superclass
 * constructor and overrides the parsing hook zza, which receives the raw string value.
 */
package unnamed;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A {@link GservicesValue} for Java integers.
 *
 */
public final class GservicesIntValue extends GservicesValue {

    public GservicesIntValue(String key, Integer defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public final Object zza(String value) {
        Preconditions.checkNotNull(null);
        Integer defaultValue = (Integer) this.zzb;
        throw null;
    }
}
