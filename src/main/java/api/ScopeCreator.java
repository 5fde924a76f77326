package api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcel.ParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end offset bounds the loop, so fields after this object are not consumed.
        int end = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        String scopeName = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header pick the field.
            char fieldId = (char) header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    // Unknown ids are skipped, so extra fields are tolerated. Absent fields keep
                    // the defaults 0 and null.
                    ParcelReader.skipField(parcel, header);
                } else {
                    scopeName = ParcelReader.readString(parcel, header);
                }
            } else {
                versionCode = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // A duplicated field id keeps the value read last.
        return new Scope(scopeName, versionCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
