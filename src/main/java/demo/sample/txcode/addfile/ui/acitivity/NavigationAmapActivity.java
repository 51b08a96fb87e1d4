/*
 * Shows a target position from intent extras and the device's own position as two pins on an AMap
 * 2D map, and offers navigation between them in an installed map app or a web fallback. onCreate
 * binds the views, asks for location permissions and sets up the map. initTargetLocation then
 * places both pins, starting the own pin at the last known or a default position, and arms a
 * 20-second timeout. LocationProvider delivers fixes to onLocationUpdate, which acts only on the
 * first valid one: it stores the address, fits the camera to both points and moves the own pin.
 * refreshTitle reveals the navigate button once myAddress is set, by that fix or by a failure or
 * timeout.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import location.MapAppQuery;
import geo.GeocodeResult;
import geo.LocationProvider;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import demo.sample.txcode.addfile.ui.base.UI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.demo.adapter.IconListAdapter;
import dialog.ChooseDialog;
import app.media.ToastUtils;
import com.permissionx.guolindev.PermissionX;

import sample.chat.app.R;

import com.permissionx.guolindev.request.ExplainScope;

public class NavigationAmapActivity extends UI implements View.OnClickListener, LocationProvider.LocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
    /**
     * Format string filled with myAddress for the own pin's info window.
     */
    public String titleFormat;

    public TextView titleText, navigateButton;
    public MapView mapView;
    public AMap aMap;

    public LatLng myLocation, targetLocation;
    public String myAddress, targetAddress;
    public Marker myMarker, targetMarker;
    public LocationProvider locationHelper = null;

    /**
     * Stays true until the first valid fix; onLocationUpdate ignores every later fix.
     */
    public boolean firstLocation = true;
    /**
     * Cleared on the first failure, so the failure toast and the unknown address are set at most
     * once.
     */
    public boolean waitingLocation = true;

    /**
     * Posted by startLocationTimeout. If no location callback arrives within 20 seconds, it marks
     * the fix as failed, which sets myAddress and lets refreshTitle show the navigate button using
     * the last known or default position.
     */
    public Runnable locationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onLocationFailed();
            refreshTitle();
        }
    };

    private void showPermissionRationale(ExplainScope requester, List list) {
        // Runs only when PermissionX asks for a rationale; the dialog text and button labels come
        // from string resources.
        requester.showRequestReasonDialog(list, getString(R.string.shifoukaiqihoutaidingweiquanxian), getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.cancel));
    }

    private void onPermissionResult(boolean allGranted, List grantedPermissions, List deniedPermissions) {
        // Only a denial is reported, with the denied list appended to the toast; the screen
        // carries on either way.
        if (!allGranted) {
            ToastUtils.show(getString(R.string.quanxianshenqingbeijujue_) + deniedPermissions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.map_view_amap_navigation_layout);
        mapView = findViewById(com.tencent.qcloud.tim.demo.R.id.autonavi_mapView);
        // MapView needs its lifecycle forwarded, starting here, before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        String[] permissions = new String[]{"android.permission.FOREGROUND_SERVICE", "android.permission.ACCESS_BACKGROUND_LOCATION"};
        initView();
        // The result arrives later through the callback; the map setup below does not wait for it.
        PermissionX
                .init(this)
                .permissions(permissions)
                .onExplainRequestReason((requester, permissionsToRequest) -> showPermissionRationale(requester, permissionsToRequest))
                .request((allGranted, grantedPermissions, deniedPermissions) -> onPermissionResult(allGranted, grantedPermissions, deniedPermissions));
        // initMap must come before initTargetLocation, which adds markers and moves the camera on
        // aMap.
        initMap();
        initTargetLocation();
        refreshTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != locationHelper) {
            locationHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (null != locationHelper) {
            // Location updates run only while the activity is in the foreground: they start on
            // resume and stop on pause and destroy.
            locationHelper.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (null != locationHelper) {
            locationHelper.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map restore its state from the Bundle passed to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the navigate button is routed here; the back button has its own listener.
        if (id == com.tencent.qcloud.tim.demo.R.id.tv_right_btn) {
            onNavigateClick();
        }
    }

    public final void cancelLocationTimeout() {
        getHandler().removeCallbacks(locationTimeoutTask);
    }

    public final void startLocationTimeout() {
        Handler handler = getHandler();
        // Removing the task first keeps at most one timeout pending, so calling this again
        // restarts the 20-second wait.
        handler.removeCallbacks(locationTimeoutTask);
        handler.postDelayed(locationTimeoutTask, TimeUnit.SECONDS.toMillis(20));
    }

    @Override
    public void onLocationUpdate(GeocodeResult location) {
        // A null or invalid result counts as a failure, which changes nothing after the first
        // valid fix or an earlier failure.
        if (null != location && location.isValid()) {
            if (firstLocation) {
                firstLocation = false;
                myAddress = location.getAddress();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                myLocation = new LatLng(latitude, longitude);
                int padding = getResources().getDimensionPixelSize(com.tencent.qcloud.tim.demo.R.dimen.friend_map_bound_padding);
                // The bounds include both points, so the camera zooms until the own position and
                // the target both fit inside the padding.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(myLocation).include(targetLocation).build(), padding);
                aMap.moveCamera(cu);
                showMyLocation();
                refreshTitle();
            }
        } else {
            onLocationFailed();
        }
        // Runs for every callback, valid or not, so the first callback of any kind stops the
        // timeout from firing.
        cancelLocationTimeout();
    }

    public final void onLocationFailed() {
        // Acts only before a valid fix and only once. A later timeout or invalid result finds
        // waitingLocation false and leaves myAddress as it is.
        if (firstLocation && waitingLocation) {
            waitingLocation = false;
            myAddress = getString(R.string.location_address_unkown);
            ToastUtils.showResource(NavigationAmapActivity.this, R.string.location_address_fail);
        }
    }

    public final void initView() {
        titleText = findView(com.tencent.qcloud.tim.demo.R.id.tv_title);
        navigateButton = findView(com.tencent.qcloud.tim.demo.R.id.tv_right_btn);
        navigateButton.setText(R.string.location_navigate);
        navigateButton.setOnClickListener(this);
        // Hidden at first; refreshTitle, called at the end of onCreate, then sets it to GONE or
        // VISIBLE.
        navigateButton.setVisibility(View.INVISIBLE);
        titleFormat = getString(R.string.format_mylocation);
        findView(com.tencent.qcloud.tim.demo.R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void refreshTitle() {
        // The timeout task can still run while the activity is finishing, so the views are left
        // alone then.
        if (isFinishing()) {
            return;
        }
        // An empty myAddress means there has been no fix and no failure yet, so the title shows
        // loading and the navigate button is hidden. Any non-empty text, including the
        // unknown-address string, reveals the button.
        if (TextUtils.isEmpty(myAddress)) {
            titleText.setText(R.string.location_loading);
            navigateButton.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.location_map);
            navigateButton.setVisibility(View.VISIBLE);
        }
    }

    public final void initMap() {
        // Any exception here is printed and not rethrown.
        try {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initTargetLocation() {
        locationHelper = new LocationProvider(this, this);
        // Read before the extras so the own pin has a starting point before any new fix arrives.
        Location lastLocation = locationHelper.getLastLocation();
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        // Without extras nothing is placed, no timeout is started and the camera is not moved.
        if (null != args) {
            // A missing latitude falls back to -100.0, which is outside the valid latitude range
            // of -90 to 90.
            double latitude = args.getDouble("latitude", -100.0);
            double longitude = args.getDouble("longitude", -100.0);
            targetLocation = new LatLng(latitude, longitude);
            targetAddress = intent.getStringExtra("address");
            if (TextUtils.isEmpty(targetAddress)) {
                targetAddress = getString(R.string.location_address_unkown);
            }
            // Zoom defaults to 15 when the zoom_level extra is absent.
            float zoom = intent.getFloatExtra("zoom_level", 15);
            if (null != lastLocation) {
                myLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else {
                // no last known location yet: start from a fixed default position
                myLocation = new LatLng(39.90923, 116.397428);
            }
            // myLocation is set just above because addMarkers places the own pin there.
            addMarkers();
            startLocationTimeout();
            // The camera first centres on the target; the first valid fix later replaces this view
            // with bounds covering both points.
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(targetLocation, zoom, 0, 0));
            aMap.moveCamera(cu);
        }
    }

    public final void addMarkers() {
        // The target pin gets its title and an open info window straight away. The own pin gets
        // neither here; its window text comes from createInfoWindow once myAddress is set.
        targetMarker = aMap.addMarker(createMarkerOptions());
        targetMarker.setPosition(targetLocation);
        targetMarker.setTitle(targetAddress);
        targetMarker.showInfoWindow();
        myMarker = aMap.addMarker(createMarkerOptions());
        myMarker.setPosition(myLocation);
    }

    public final MarkerOptions createMarkerOptions() {
        MarkerOptions options = new MarkerOptions();
        // The centre anchor puts the middle of the pin image on the coordinate; both pins share
        // this icon.
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromResource(com.tencent.qcloud.tim.demo.R.drawable.pin));
        return options;
    }

    public final void showMyLocation() {
        myMarker.setPosition(myLocation);
        // The window now has text, because onLocationUpdate sets myAddress before calling this.
        myMarker.showInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (null == marker) {
            return false;
        }
        String tips = null;
        // Chooses the stored text by matching one of the two known pins; any other marker gets
        // none and keeps its title.
        if (marker.equals(targetMarker)) {
            tips = targetAddress;
        } else if (marker.equals(myMarker)) {
            tips = myAddress;
        }
        if (!TextUtils.isEmpty(tips)) {
            marker.setTitle(tips);
            marker.showInfoWindow();
        }
        // Returns true for every non-null marker, which marks the click as handled by this
        // listener.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return createInfoWindow(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same view, so a pin with text shows the custom layout
        // either way; null is returned when there is no text.
        return createInfoWindow(marker);
    }

    public final View createInfoWindow(Marker marker) {
        String info = null;
        if (marker.equals(targetMarker)) {
            info = targetAddress;
        } else if (marker.equals(myMarker)) {
            // Before a fix or a failure myAddress is empty, so the own pin gets no window.
            if (!TextUtils.isEmpty(myAddress)) {
                info = String.format(titleFormat, myAddress);
            }
        }
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        View view = getLayoutInflater().inflate(com.tencent.qcloud.tim.demo.R.layout.amap_marker_window_info, null);
        TextView title = view.findViewById(com.yalantis.ucrop.R.id.title);
        title.setText(info);
        return view;
    }


    public final void onNavigateClick() {
        // Does nothing if either point is missing, as when the activity had no extras and
        // targetLocation was never set.
        if (null == targetLocation || null == myLocation) {
            return;
        }
        GeocodeResult to = new GeocodeResult(targetLocation.latitude, targetLocation.longitude);
        GeocodeResult from = new GeocodeResult(myLocation.latitude, myLocation.longitude);
        showNavigationApps(from, to);
    }

    public final void showNavigationApps(GeocodeResult from, GeocodeResult to) {
        List<IconListAdapter.IconItem> items = new ArrayList<IconListAdapter.IconItem>();
        IconListAdapter adapter = new IconListAdapter(this, items);
        // If no map apps are found, the dialog offers one web entry whose tap passes a null
        // package to navigate. Otherwise each package found becomes an entry with its label and
        // icon, and the package is stored as its tag.
        List<PackageInfo> packages = MapAppQuery.queryApps(this);
        if (packages.size() < 1) {
            IconListAdapter.IconItem item = new IconListAdapter.IconItem(getString(R.string.friends_map_navigation_web), null, null);
            items.add(item);
            // The second constructor argument is the entry count: 1 here and items.size() in the
            // other branch.
            ChooseDialog dlg = new ChooseDialog(this, 1);
            dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    MapAppQuery.navigate(NavigationAmapActivity.this, null, from, to);
                }
            });
            dlg.setDialogTitle(getString(R.string.tools_selected));
            dlg.show();
        } else {
            for (PackageInfo packageInfo : packages) {
                String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                IconListAdapter.IconItem item = new IconListAdapter.IconItem(appName, icon, packageInfo);
                items.add(item);
            }
            ChooseDialog dlg = new ChooseDialog(this, items.size());
            dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The tapped row is looked up by position, and its tag is cast back to the
                    // PackageInfo stored when the list was built.
                    IconListAdapter.IconItem app = (IconListAdapter.IconItem) adapter.getItem(which);
                    PackageInfo pinfo = (PackageInfo) app.getTag();
                    MapAppQuery.navigate(NavigationAmapActivity.this, pinfo, from, to);
                }
            });
            dlg.setDialogTitle(getString(R.string.tools_selected));
            dlg.show();
        }
    }
}
