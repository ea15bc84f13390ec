// Plain stand-in for the SDKs' internal request settings part: city, location and coordinates.
package unnamed;

public final class MutableSettings {
    private String city;
    private String location;
    private double[] coordinates;

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }
}
