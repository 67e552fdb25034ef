/*
 * Rebuilds an EmailAuthCredential from a SafeParcel-encoded Parcel. createFromParcel reads the
 * object header to learn where the object ends. It then walks field headers up to that position,
 * sending field ids 1 to 4 to four strings and id 5 to a boolean, and skips any other id. newArray
 * supplies typed arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.EmailAuthCredential;

public final class EmailAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object's data ends, and it bounds
        // the loop below.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        boolean z = false;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        while (parcel.dataPosition() < i) {
            int fieldId = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldId)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, fieldId);
                    break;
                case 2:
                    str2 = SafeParcelReader.createString(parcel, fieldId);
                    break;
                case 3:
                    str3 = SafeParcelReader.createString(parcel, fieldId);
                    break;
                case 4:
                    str4 = SafeParcelReader.createString(parcel, fieldId);
                    break;
                case 5:
                    z = SafeParcelReader.readBoolean(parcel, fieldId);
                    break;
                default:
                    // Skipping ids outside 1 to 5 lets a parcel that carries extra fields still be
                    // read.
                    SafeParcelReader.skipUnknownField(parcel, fieldId);
                    break;
            }
        }
        // Throws if the loop did not stop exactly at the end position from the header.
        SafeParcelReader.ensureAtEnd(parcel, i);
        // A field missing from the parcel reaches the constructor as null, or as false for the
        // boolean.
        return new EmailAuthCredential(str, str2, str3, str4, z);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EmailAuthCredential[i];
    }
}
