package geo;

/** A point and, when it could be looked up, its address. */
public class GeocodeResult {
    private final double latitude;
    private final double longitude;
    private final String address;

    public GeocodeResult(double latitude, double longitude) {
        this(latitude, longitude, null);
    }

    public GeocodeResult(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** A fix is valid when it is a point on the earth. */
    public boolean isValid() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /** The address lookup succeeded. */
    public boolean isSuccess() {
        return address != null && !address.isEmpty();
    }

    public String getName() {
        return address;
    }

    public String getAddress() {
        return address;
    }
}
