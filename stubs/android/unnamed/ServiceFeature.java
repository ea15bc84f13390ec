// Plain stand-in for the service-client SDK's internal feature entry (a named feature and its
// version) that a ServiceRequest carries.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceFeature implements Parcelable {
    public static final Parcelable.Creator<ServiceFeature> CREATOR = new Parcelable.Creator<ServiceFeature>() {
        @Override
        public ServiceFeature createFromParcel(Parcel in) {
            return new ServiceFeature(in.readString(), in.readLong());
        }

        @Override
        public ServiceFeature[] newArray(int size) {
            return new ServiceFeature[size];
        }
    };
    final String name;
    final long version;

    public ServiceFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeLong(this.version);
    }
}
