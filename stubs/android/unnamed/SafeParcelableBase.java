// Plain stand-in for the service-client SDK's internal base of parcelables written with
// ParcelWriter.
package unnamed;

import android.os.Parcelable;

public abstract class SafeParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
