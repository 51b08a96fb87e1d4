// Stand-in for the OpenShare install service's channel lookup (startup.OskInitializer.init is the
// same call under another name): the service can't be reached here, so it reports no install
// channel and stores nothing; the app then keeps its own channel handling.
package app.report;

import android.app.Activity;
import android.view.View;

public class ChannelDialogHelper {
    public static void show(Activity activity, View anchor) {
    }
}
