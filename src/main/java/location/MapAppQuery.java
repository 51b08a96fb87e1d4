package location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import geo.GeocodeResult;

/** The installed map apps, and a route opened in one of them or, without one, in the browser. */
public class MapAppQuery {

    /** The apps that open a geo: point, one entry each. */
    public static List<PackageInfo> queryApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> apps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), 0)) {
            String name = info.activityInfo.packageName;
            if (!names.contains(name)) {
                try {
                    apps.add(packageManager.getPackageInfo(name, 0));
                    names.add(name);
                } catch (PackageManager.NameNotFoundException e) {
                    // removed since the query
                }
            }
        }
        return apps;
    }

    /**
     * A map app routes from where the device is, so it gets the destination; the web page (app null)
     * gets both ends.
     */
    public static void navigate(Context context, PackageInfo app, GeocodeResult from, GeocodeResult to) {
        String point = to.getLatitude() + "," + to.getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        if (app != null) {
            intent.setPackage(app.packageName);
        } else {
            intent.setData(Uri.parse("https://uri.amap.com/navigation?from=" + from.getLongitude() + "," + from.getLatitude()
                    + "&to=" + to.getLongitude() + "," + to.getLatitude() + "&mode=car"));
        }
        context.startActivity(intent);
    }
}
