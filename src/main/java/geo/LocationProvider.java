/*
 * start reports the newest cached fix at once, then registers for updates from every enabled
 * provider. Each fix goes to LocationGeocoder, which looks up the address on its worker thread and
 * calls the listener on the main thread. Updates go on until stop is called.
 */
package geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/** The device's location from Android's LocationManager; each fix is handed on with its address. */
public class LocationProvider implements android.location.LocationListener {
    public interface LocationListener {
        void onLocationUpdate(GeocodeResult result);
    }

    private final LocationManager locationManager;
    public final LocationGeocoder geocoder;

    public LocationProvider(Context context, LocationListener listener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener is wrapped so that geocoder results reach onLocationUpdate directly.
        geocoder = new LocationGeocoder(context, listener::onLocationUpdate);
    }

    /** The newest last known fix of the enabled providers, or null. */
    public Location getLastLocation() {
        Location last = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the largest getTime; for times 1000 and 5000, the 5000 fix
                // wins.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        return last;
    }

    public void start() {
        Location last = getLastLocation();
        if (last != null) {
            onLocationChanged(last);
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Asks each enabled provider for fixes at least 2000 ms and 10 m apart, delivered
                // on the main looper.
                locationManager.requestLocationUpdates(provider, 2000, 10, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: no updates
        }
    }

    public void stop() {
        // One call unregisters every provider, since the same listener object was registered with
        // all of them.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        geocoder.reverseGeocode(location.getLatitude(), location.getLongitude());
    }
}
