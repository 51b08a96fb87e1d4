/*
 * Reads the current Wi-Fi IPv4 address from WifiManager through the application context, and turns
 * its packed int into dotted-decimal text with Formatter.
 */
package app.report;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class LocalIpAddress {
    /** The Wi-Fi address, as "192.168.1.5"; "0.0.0.0" without Wi-Fi. */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
    }
}
