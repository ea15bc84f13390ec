// Plain stand-in for the SDKs' internal device location: a latitude and longitude, as text and as
// coordinates.
package unnamed;

import java.util.Locale;

public final class LocationInfo {
    private final double latitude;
    private final double longitude;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLocation() {
        return String.format(Locale.US, "%.4f,%.4f", this.latitude, this.longitude);
    }

    public double[] getCoordinates() {
        return new double[] {this.latitude, this.longitude};
    }
}
