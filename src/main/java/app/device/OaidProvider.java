/*
 * Declares one call that turns an Android Context into a String identifier.
 */
package app.device;

import android.content.Context;

public interface OaidProvider {
    String getDeviceId(Context context);
}
