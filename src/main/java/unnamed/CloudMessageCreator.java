/*
 * Parcelable creator that builds a zza from the strong binder read from the parcel, and allocates
 * zza arrays of the requested size.
 */
package unnamed;

import com.google.android.gms.cloudmessaging.zza;

public final class CloudMessageCreator implements android.os.Parcelable.Creator{
    @Override
    public final Object createFromParcel(android.os.Parcel source) {
        return new zza(source.readStrongBinder());
    }

    @Override
    public final Object[] newArray(int size) {
        return new zza[size];
    }
}
