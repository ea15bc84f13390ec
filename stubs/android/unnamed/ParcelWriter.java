// Plain stand-in for the service-client SDK's internal tagged parcel writer. Written from its
// callers, not from the SDK; ServiceRequestCreator reads the format back.
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Format: an int with the byte length of the object, then each field as its tag, its byte length
 * and its value. A null value is left out unless writeNull is set, then it has length 0.
 */
final class ParcelWriter {
    private ParcelWriter() {
    }

    static int begin(Parcel parcel) {
        int header = parcel.dataPosition();
        parcel.writeInt(0);
        return header;
    }

    static void finish(Parcel parcel, int header) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(header);
        parcel.writeInt(end - header - 4);
        parcel.setDataPosition(end);
    }

    static void writeInt(Parcel parcel, int tag, int value) {
        int field = beginField(parcel, tag);
        parcel.writeInt(value);
        finish(parcel, field);
    }

    static void writeString(Parcel parcel, int tag, String value, boolean writeNull) {
        if (value != null || writeNull) {
            int field = beginField(parcel, tag);
            if (value != null) {
                parcel.writeString(value);
            }
            finish(parcel, field);
        }
    }

    static void writeBinder(Parcel parcel, int tag, IBinder value, boolean writeNull) {
        if (value != null || writeNull) {
            int field = beginField(parcel, tag);
            if (value != null) {
                parcel.writeStrongBinder(value);
            }
            finish(parcel, field);
        }
    }

    static <T extends Parcelable> void writeTypedArray(Parcel parcel, int tag, T[] value, int flags, boolean writeNull) {
        if (value != null || writeNull) {
            int field = beginField(parcel, tag);
            if (value != null) {
                parcel.writeTypedArray(value, flags);
            }
            finish(parcel, field);
        }
    }

    static void writeBundle(Parcel parcel, int tag, Bundle value, boolean writeNull) {
        if (value != null || writeNull) {
            int field = beginField(parcel, tag);
            if (value != null) {
                parcel.writeBundle(value);
            }
            finish(parcel, field);
        }
    }

    static void writeParcelable(Parcel parcel, int tag, Parcelable value, int flags, boolean writeNull) {
        if (value != null || writeNull) {
            int field = beginField(parcel, tag);
            if (value != null) {
                value.writeToParcel(parcel, flags);
            }
            finish(parcel, field);
        }
    }

    private static int beginField(Parcel parcel, int tag) {
        parcel.writeInt(tag);
        return begin(parcel);
    }
}
