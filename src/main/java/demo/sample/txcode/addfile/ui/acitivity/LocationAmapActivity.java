/*
 * Lets the user pick a place on an AMap map and send it as a location message. The camera starts
 * at the last known position, or at fixed fallback coordinates, and moves to the first fix
 * reported by LocationProvider. Each camera move that ends after that fix triggers a reverse
 * geocode of the map centre, guarded by a 20-second timeout, and the resulting address fills the
 * marker bubble and the title. latitude, longitude and address hold the chosen point, while the
 * origin fields hold the device fix used by the "my location" button. Sending returns the point as
 * the activity result and posts it on LiveEventBus to the group or single-chat channel selected by
 * isGroup.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import geo.GeocodeResult;
import geo.LocationGeocoder;
import geo.LocationProvider;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.example.libutils.bean.LocaltionBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import demo.sample.txcode.addfile.ui.base.UI;

import app.res.main.R;

public class LocationAmapActivity extends UI
        implements AMap.OnCameraChangeListener, View.OnClickListener, LocationProvider.LocationListener {

    public TextView titleView;
    public TextView rightButton;

    // 中心位置
    public ImageView locationPinView;
    public View locationInfoView;
    public TextView markerAddressView;
    public Button myLocationButton;

    /**
     * The {@link MapView} is the core component which draws the map. This
     * component will correspond to the bundle specified by the
     * {@code savedInstanceState}.
     */
    public MapView mapView;
    /**
     * The {@link AMap} class defines the core map manipulation and access
     * methods, normally obtained by a call to {@link MapView#getMap()}.
     */
    public AMap aMap;

    /**
     * {@link Location} provider.
     */
    public LocationProvider locationProvider = null;
    /**
     * -1 means no fix has arrived yet; updateTitle and updateMyLocationButton test for this by
     * checking whether originLatitude is within 0.1 of -1.
     */
    public double originLatitude = -1;
    public double originLongitude = -1;
    public String originalAddress;

    /**
     * Reverse geocoder for obtaining human readable addresses for marker point.
     */
    public LocationGeocoder locationHelper;

    /**
     * The point currently under the map centre; address is null while its geocode is pending.
     */
    public double latitude, longitude;
    public String address;

    /**
     * Stays true until the first valid location update; while it is true, camera moves only record
     * coordinates and do not geocode.
     */
    public boolean isFirstLocate = true;
    public boolean isGroup;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.map_view_amap_layout);
        mapView = findViewById(com.tencent.qcloud.tim.demo.R.id.autonavi_mapView);
        // MapView must receive the activity's lifecycle calls, starting with this bundle, so they
        // are forwarded here and in the other lifecycle methods.
        mapView.onCreate(bundle);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra defaults to true, which sends the location to the group channel.
            isGroup = extras.getBoolean("isGroup", true);
        }

        // The order matters: initLocation moves the map obtained in initMap, and updateTitle reads
        // views bound in initView.
        initView();
        initMap();
        initLocation();
        updateTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Location updates run only while the activity is in the foreground; onPause stops them.
        locationProvider.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        locationProvider.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationProvider != null) {
            locationProvider.stop();
        }
    }

    public final void initView() {
        titleView = findView(com.tencent.qcloud.tim.demo.R.id.tv_title);
        rightButton = findView(com.tencent.qcloud.tim.demo.R.id.tv_right_btn);
        rightButton.setText(R.string.send);
        rightButton.setOnClickListener(this);
        // The send button stays hidden until an address is known; updateTitle toggles it.
        rightButton.setVisibility(View.INVISIBLE);

        findView(com.tencent.qcloud.tim.demo.R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        locationPinView = findViewById(com.tencent.qcloud.tim.demo.R.id.location_pin);
        locationInfoView = findViewById(com.tencent.qcloud.tim.demo.R.id.location_info);
        markerAddressView = locationInfoView.findViewById(com.tencent.qcloud.tim.demo.R.id.marker_address);

        locationPinView.setOnClickListener(this);
        locationInfoView.setOnClickListener(this);

        myLocationButton = findViewById(com.tencent.qcloud.tim.demo.R.id.my_location);
        myLocationButton.setOnClickListener(this);
        // Hidden until the camera centre is more than 50 m from the device fix.
        myLocationButton.setVisibility(View.GONE);
    }

    public final void initMap() {
        try {
            aMap = mapView.getMap();
            aMap.setOnCameraChangeListener(this);
            // 控制缩放及定位按钮控件的显示隐藏
            final UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            // The built-in locate button is turned off, and myLocationButton is used in its place.
            uiSettings.setMyLocationButtonEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initLocation() {
        locationProvider = new LocationProvider(this, this);
        final Location location = locationProvider.getLastLocation();

        final Intent intent = getIntent();
        // Zoom defaults to 15 when the caller passes no zoom_level.
        final float zoomLevel =
                intent.getFloatExtra("zoom_level", 15);

        // Without a last known location, the camera starts at fixed fallback coordinates until the
        // first fix arrives.
        final LatLng position = location == null ? new LatLng(39.90923, 116.397428)
                : new LatLng(location.getLatitude(), location.getLongitude());

        final CameraUpdate update =
                CameraUpdateFactory.newCameraPosition(new CameraPosition(position, zoomLevel, 0, 0));

        aMap.moveCamera(update);
        // The geocoder reports its results back through geocodeListener.
        locationHelper = new LocationGeocoder(this, geocodeListener);
    }

    /**
     * Packs the chosen point, the current camera zoom (17 when there is no camera position) and a
     * static map image URL into the result intent. The result is set and the location bean posted
     * only when both coordinates are above zero and an address is known; otherwise a toast reports
     * that the address is unknown.
     */
    public final void sendLocation() {
        Intent sendIntent = new Intent();
        sendIntent.putExtra("latitude", latitude);
        sendIntent.putExtra("longitude", longitude);
        sendIntent.putExtra("address", address);
        sendIntent.putExtra("zoom_level",
                aMap.getCameraPosition() != null ? aMap.getCameraPosition().zoom
                        : 17.0F);
        sendIntent.putExtra("img_url", buildStaticMapUrl());

        if (longitude > 0 && latitude > 0 && !TextUtils.isEmpty(address)) {
            LocaltionBean localtionBean = new LocaltionBean("dgg_location", longitude, latitude, address);
            setResult(RESULT_OK, sendIntent);
            if (isGroup) {
                LiveEventBus.get("SEND_GROUP_LOCALTION_MSG").post(localtionBean);
            } else {
                LiveEventBus.get("SEND_SIGLE_LOCALTION_MSG").post(localtionBean);
            }

        } else {
            ToastUtil.toastLongMessage(getString(R.string.location_address_unkown));
        }
    }

    /**
     * Shows the loading title and hides the send button while address is empty. The generic map
     * title is used when there is no fix yet or when the "my location" button is showing, which
     * means the centre is more than 50 m from the fix; otherwise the title reads as the user's own
     * location.
     */
    public final void updateTitle() {
        // 如果已经退出则不在更新。
        if (isFinishing()) return;

        int titleId = R.string.location_map;
        if (TextUtils.isEmpty(address)) {
            titleId = R.string.location_loading;
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        if (myLocationButton.getVisibility() == View.VISIBLE
                || Math.abs(-1.0 - originLatitude) < 0.1f) {
            titleView.setText(titleId);
        } else {
            titleView.setText(R.string.my_location);
        }
    }

    public final boolean isMarkerVisible() {
        return locationInfoView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the bubble only when asked to and an address exists; with no address it stays hidden
     * even when visible is true.
     */
    public final void updateMarker(boolean visible) {
        if (visible && !TextUtils.isEmpty(address)) {
            locationInfoView.setVisibility(View.VISIBLE);
            markerAddressView.setText(address);
        } else {
            locationInfoView.setVisibility(View.GONE);
        }
        updateTitle();
    }

    /**
     * Skipped when the point equals the current one and its address is already known, which avoids
     * a second geocode after moveToLocation. Otherwise the timeout is restarted and the geocode
     * starts. The new point is then stored with its address cleared, and the bubble stays hidden
     * until a result or the timeout arrives.
     */
    public final void requestAddress(LatLng latLng) {
        // 如果发现是同样的位置，不再请求地址信息。
        if (!TextUtils.isEmpty(address) && latLng.latitude == latitude
                && latLng.longitude == longitude) {
            return;
        }

        final Handler handler = getHandler();
        // Removing the callback before posting keeps only one pending timeout, counted from the
        // latest request.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 20000L);

        locationHelper.reverseGeocode(latLng.latitude, latLng.longitude);

        latitude = latLng.latitude;
        longitude = latLng.longitude;
        address = null;

        updateMarker(false);
    }

    /* 取消请求地址超时。 */
    public final void cancelTimeout() {
        // 去除消息。
        getHandler().removeCallbacks(timeoutTask);
    }

    /**
     * The size and zoom are fixed; only the marker's latitude and longitude change.
     */
    public final String buildStaticMapUrl() {
        return "http://maps.google.cn/maps/api/staticmap?size=200x100"
                + "&zoom=13&markers=color:red|label:YourPosition|" + latitude + "," + longitude
                + "&maptype=roadmap&sensor=false&format=jpg";
    }

    public final void moveToLocation(final double latitude, final double longitude,
                                final String address) {
        // aMap stays null if initMap failed, and in that case nothing moves.
        if (aMap == null) return;

        final LatLng latLng = new LatLng(latitude, longitude);

        CameraPosition current = null;
        try {
            current = aMap.getCameraPosition();
        } catch (Throwable t) {
        }

        // Keeps the current zoom, or falls back to 17 when the camera position cannot be read.
        final float zoomLevel = current == null ? 17.0F : current.zoom;

        final CameraUpdate update =
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel, 0, 0));

        aMap.moveCamera(update);

        // Storing the address and point lets requestAddress skip the geocode when the camera move
        // finishes on exactly this point.
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;

        // 显示地址信息
        updateMarker(true);
    }

    /* 更新“我的位置”按钮的显示 */
    public final void updateMyLocationButton(final CameraPosition cameraPosition) {
        if (Math.abs(-1.0 - originLatitude) < 0.1f) {
            return;
        }

        // Straight-line distance in metres from the device fix to the map centre: at 120 m the
        // button shows, and at 30 m it hides.
        final int visibility = AMapUtils.calculateLineDistance(
                new LatLng(originLatitude, originLongitude), cameraPosition.target) > 50.0F
                ? View.VISIBLE : View.GONE;
        myLocationButton.setVisibility(visibility);

        updateTitle();
    }

    public LocationGeocoder.GeocodeListener geocodeListener = new LocationGeocoder.GeocodeListener() {

        @Override
        public void onGeocodeResult(GeocodeResult result) {
            // A result for a point the map has since moved away from is dropped, because only an
            // exact match with the current coordinates is applied.
            if (latitude == result.getLatitude() && longitude == result.getLongitude()) {
                if (result.isSuccess()) {
                    setAddress(result.getName());
                } else {
                    // A failed lookup still ends the wait and shows the unknown-address text.
                    setAddress(getString(R.string.location_address_unkown));
                }
                // 请求地址完成，更新Marker，并取消超时
                updateMarker(true);
                cancelTimeout();
            }
        }
    };

    /**
     * Runs 20 seconds after requestAddress unless a matching geocode result cancels it first, and
     * then shows the unknown-address text in the bubble.
     */
    public Runnable timeoutTask = new Runnable() {
        public void run() {
            // 超时，显示地址未知
            setAddress(getString(R.string.location_address_unkown));
            updateMarker(true);
        }
    };

    @Override
    public void onLocationUpdate(final GeocodeResult result) {
        // 忽略无效的消息。
        if (result == null || !result.isValid()) return;

        // Every valid update refreshes the fix used by the "my location" button and the title, but
        // only the first one moves the map.
        originLatitude = result.getLatitude();
        originLongitude = result.getLongitude();
        originalAddress = result.getAddress();

        // 第一次进来时更新位置，并执行反查。
        if (isFirstLocate) {
            // Cleared before moving the map so that the resulting camera-change callback goes
            // through requestAddress.
            isFirstLocate = false;
            moveToLocation(originLatitude, originLongitude, originalAddress);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tencent.qcloud.tim.demo.R.id.tv_right_btn:
                // The activity finishes after sendLocation even when the point was not sent.
                sendLocation();
                finish();
                break;
            case com.tencent.qcloud.tim.demo.R.id.my_location:
                // Returns the map to the device fix, using the address the provider reported for
                // it.
                moveToLocation(originLatitude, originLongitude, originalAddress);
                break;
            case com.tencent.qcloud.tim.demo.R.id.location_info:
                // 点击时隐藏
                locationInfoView.setVisibility(View.GONE);
                break;
            case com.tencent.qcloud.tim.demo.R.id.location_pin:
                // 点击时切换标注气泡
                updateMarker(!isMarkerVisible());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 请求地址
        // 如果不是第一次定位才更新地址
        if (!isFirstLocate) {
            // Geocodes the new map centre.
            requestAddress(cameraPosition.target);
        } else {
            // Before the first fix, the centre is only recorded.
            latitude = cameraPosition.target.latitude;
            longitude = cameraPosition.target.longitude;
        }

        // 更新“我的位置”按钮的显示
        updateMyLocationButton(cameraPosition);
    }

    public String setAddress(String newAddress) {
        address = newAddress;
        return address;
    }

}
