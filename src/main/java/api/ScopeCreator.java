/*
 * Reads a Scope back from a SafeParcel-encoded Parcel: field 1 is a version code, field 2 is the
 * scope name, and any other field is skipped, so fields added by newer writers do not break the
 * read.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String scopeName = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id, so the char cast extracts it.
            char fieldId = (char) header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    scopeName = SafeParcelReader.createString(parcel, header);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if reading stopped anywhere other than the object's recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A duplicated field id keeps the value read last. The version code is not passed on:
        // Scope takes only its name.
        return new Scope(scopeName);
    }

    @Override
    public final Object[] newArray(int size) {
        // Part of the Parcelable.Creator contract: an empty array of the given size.
        return new Scope[size];
    }
}
