package geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Looks up the address of a point with Android's Geocoder, off the main thread; answers on it. */
public class LocationGeocoder {
    public interface GeocodeListener {
        void onGeocodeResult(GeocodeResult result);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Geocoder geocoder;
    private final GeocodeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationGeocoder(Context context, GeocodeListener listener) {
        this.geocoder = new Geocoder(context);
        this.listener = listener;
    }

    /** Answers with the same latitude and longitude, and the address or none. */
    public void reverseGeocode(double latitude, double longitude) {
        executor.execute(() -> {
            String name = null;
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    name = addressLine(addresses.get(0));
                }
            } catch (Exception e) {
                // no service or no network: the point stays without an address
            }
            GeocodeResult result = new GeocodeResult(latitude, longitude, name);
            handler.post(() -> listener.onGeocodeResult(result));
        });
    }

    private static String addressLine(Address address) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            line.append(address.getAddressLine(i));
        }
        return line.length() > 0 ? line.toString() : address.getFeatureName();
    }
}
