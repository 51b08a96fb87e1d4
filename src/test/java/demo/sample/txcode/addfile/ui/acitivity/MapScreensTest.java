/*
 * Checks the location picker and the navigation screen. Setup grants location permissions and sets
 * a GPS last-known fix at the Bund. show creates the activity and gives each LocationGeocoder the
 * test picks a shadow Geocoder answer with one address line. It then runs the rest of the
 * lifecycle, so lookups made from start onward see that answer. The picker test collects what is
 * posted on the "SEND_GROUP_LOCALTION_MSG" bus. The navigation test registers an app that handles
 * geo: views and follows the dialog to the intent sent to that app.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.libutils.bean.LocaltionBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tim.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import geo.LocationGeocoder;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device is at the Bund, whose address the geocoder knows. */
    @Before
    public void setLocation() {
        // All four permissions are granted up front, so neither screen stops at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4912);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Creates the screen, gives its geocoders the Bund's address, then shows the screen. */
    private static <T extends Activity> T show(ActivityController<T> controller, Function<T, LocationGeocoder[]> geocoders) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区中山东一路");
        // create() runs only onCreate, so the geocoder fields already exist while no later
        // lifecycle step has run yet.
        for (LocationGeocoder geocoder : geocoders.apply(controller.create().get())) {
            shadowOf(geocoder.geocoder).setFromLocation(Collections.singletonList(address));
        }
        // The remaining lifecycle steps are driven one by one here, and postCreate(null) is the
        // step setup would otherwise have run.
        return controller.start().postCreate(null).resume().visible().get();
    }


    @Test
    public void pickingPostsTheAddressAndCoordinatesOfMyLocation() throws Exception {
        List<LocaltionBean> posted = new ArrayList<>();
        // observeForever keeps the collector active without a lifecycle owner, so it sees the post
        // made while the activity finishes.
        LiveEventBus.get("SEND_GROUP_LOCALTION_MSG", LocaltionBean.class).observeForever(posted::add);
        LocationAmapActivity activity = show(Robolectric.buildActivity(LocationAmapActivity.class,
                new Intent(app, LocationAmapActivity.class).putExtra("isGroup", true)), a -> new LocationGeocoder[]{a.locationProvider.geocoder, a.locationHelper});
        TextView send = activity.findViewById(R.id.tv_right_btn);
        // The send button turns visible asynchronously, so it is polled for before the address is
        // checked.
        Screens.until(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals("上海市黄浦区中山东一路", ((TextView) activity.findViewById(R.id.marker_address)).getText().toString());

        // the map keeps its centre to a millionth of a degree
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals("上海市黄浦区中山东一路", posted.get(0).getAddress());
        // A tolerance of 1e-5 allows for the centre being kept to a millionth of a degree, so
        // 31.2397 still matches after rounding.
        assertEquals(31.2397, posted.get(0).getLatitude(), 1e-5);
        assertEquals(121.4912, posted.get(0).getLongitude(), 1e-5);
        // The result intent carries the coordinates too, so a caller waiting for the result gets
        // them as well as the bus observer.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(121.4912, shadowOf(activity).getResultIntent().getDoubleExtra("longitude", 0), 1e-5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationListsAnInstalledMapAppAndOpensTheRouteInIt() throws Exception {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // The shadow package manager resolves only activities it has been told of. Adding this
        // component with an ACTION_VIEW filter for scheme geo in the DEFAULT category makes it the
        // one match.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);

        Intent intent = new Intent(app, NavigationAmapActivity.class)
                .putExtra("latitude", 31.2304).putExtra("longitude", 121.4737).putExtra("address", "人民广场");
        NavigationAmapActivity activity = show(Robolectric.buildActivity(NavigationAmapActivity.class, intent), a -> new LocationGeocoder[]{a.locationHelper.geocoder});
        TextView navigate = activity.findViewById(R.id.tv_right_btn);
        Screens.until(() -> navigate.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, navigate.getVisibility());
        assertEquals("位置", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("上海市黄浦区中山东一路", activity.myAddress);

        navigate.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Exactly one resolving app is offered, and each row shows its package name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.maps", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        shadowOf(list).performItemClick(0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.maps", started.getPackage());
        // The geo URI uses the target coordinates from the extras, 31.2304,121.4737, both as the
        // location and as the query, not the device's own fix.
        assertEquals("geo:31.2304,121.4737?q=31.2304,121.4737", started.getDataString());
    }
}
