/*
 * Lets the user pick a place on an AMap map and submits it in one of three flows chosen by the
 * "ids" intent extra. initViews only requests location permissions. onPermissionsGranted reads the
 * intent, wires the views and enables the map's location layer, so the map calls
 * locationSource.activate and a single fix starts. Each successful fix, and each finished camera
 * move not caused by search or a row pick, starts an asynchronous reverse geocode. updatePoiList
 * fills the list and, through setYardsLocation, the shared customerLocation that doNext sends
 * through the presenter; replies arrive in handleMessage.
 */
package com.selrilia.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.customer.listener.LocationEditorActionListener;
import app.customer.listener.LocationSubmitListener;
import app.customer.listener.LocationPoiItemClickListener;
import app.customer.listener.LocationSearchTextWatcher;
import app.customer.listener.ReverseGeocodeListener;
import app.bank.list.AddressSearchAdapter;
import app.permission.request.PermissionBaseActivity;
import app.kit.ui.image.ImageLoader;
import app.shared.text.log.LogUtil;
import app.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends PermissionBaseActivity {

    private static final String TAG = "LocationActivity";

    /**
     * Fetched in initLogics. doNext calls completeSupplierInfo, modifyRejected or editLocation on
     * it, depending on enterSceneType.
     */
    public CustomerView presenter;
    /**
     * Set only for scenes 0 and 1. doNext attaches customerLocation to it before sending.
     */
    public CustomerRegister customerRegister;
    /**
     * Created in the constructor, filled by setYardsLocation and replaced with an empty object on
     * reply 301029. doNext refuses to submit while it is null.
     */
    public CustomerLocation customerLocation;

    public EditText keywordEditText;
    public int enterSceneType;

    /**
     * Kept from onCreate because mapView.onCreate runs later, once permission is granted.
     * onSaveInstanceState replaces it.
     */
    public Bundle savedState;
    public MapView mapView;
    public AMap aMap;
    /**
     * Given by the map in activate and cleared in deactivate. locationListener forwards each
     * successful fix to it so the map draws the location marker.
     */
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate and set back to null in deactivate, so the next activate builds a
     * fresh client.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    public ListView searchListView;
    public RelativeLayout keywordLayout;
    public RelativeLayout keywordInputLayout;
    /**
     * Reused list that is cleared when the keyword search opens and then passed to updatePoiList.
     */
    public List<PoiItem> poiItems = new ArrayList<PoiItem>();

    /**
     * Time in milliseconds of the last accepted doNext; a second call within 1000 ms of it is
     * ignored.
     */
    public long lastDoNextTime;
    public AddressSearchAdapter poiInfoAdapter;
    /**
     * Empty list that the 301029 reset passes to updatePoiList to blank the address list.
     */
    public final List<PoiItem> emptyPoiItems = new ArrayList<PoiItem>(0);
    /**
     * Position of the last successful fix. The cancel button recenters the camera on it, and
     * updatePoiList hands it to the adapter.
     */
    public LatLng currentLatLng;
    public RegeocodeAddress regeocodeAddress;
    public int selectedPoiIndex = 0;

    public int defaultRadius = 30;
    // POI search paging (AMap pages count from 1)
    public int pageSize = 20;
    public int currentPage = 1;
    /**
     * Fallbacks for setYardsLocation when a POI has no province, city or district. Of these, only
     * defaultCity changes, on each successful fix.
     */
    public String defaultProvince = "";
    public String defaultCity = "";
    public String defaultDistrict = "";
    public String defaultAddress = "";

    /**
     * True while the keyword input is shown; it keeps camera moves from starting a reverse
     * geocode.
     */
    public boolean isInSearch = false;
    /**
     * Makes onCameraChangeFinish skip the reverse geocode for the next finished camera move, which
     * then clears it.
     */
    public boolean isInSelect = false;

    public LocationActivity() {
        // Starts with an empty location, so doNext's null check passes before any address is
        // picked.
        customerLocation = new CustomerLocation();
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initLogics() {
        presenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply first closes the loading dialog, whatever its code.
        dismissLoadingDialog();
        String address;
        switch (msg.what) {
            case 301003: // register bind success
                AppLog.info(TAG, "register_bind_success.");
                // Saves verify status 2, opens the done screen and then calls
                // finishAllActivityExcept.
                FileUtils.saveVerifyStatus(this, 2);
                startActivity(new Intent(LocationActivity.this, RegisterDoneActivity.class));
                finishAllActivityExcept();
                break;
            case 301005: // modify rejected success
                AppLog.info(TAG, "modify_rejected_success.");
                startActivity(new Intent(LocationActivity.this, InfoInReviewActivity.class));
                LocationActivity.this.finish();
                break;
            case 301027: // edit location success
                AppLog.info(TAG, "edit_location_success.");
                // The address is taken from the reply when it carries one, otherwise from the
                // location that was submitted. Example: a reply with an empty address, after
                // submitting address X, stores X as yardsAddress.
                address = "";
                if (msg.obj instanceof CustomerLocation) {
                    CustomerLocation location = (CustomerLocation)msg.obj;
                    address = location.getAddress();
                    LogUtil.info("address=", address, TAG);
                }
                FileUtils.saveVerifyStatus(this, 2);
                if (TextUtils.isEmpty(address)) {
                    if (customerLocation != null) {
                        address = customerLocation.getAddress();
                    }
                }
                FileUtils.put(this, "yardsAddress", address);
                startActivity(new Intent(LocationActivity.this, InfoInReviewActivity.class));
                LocationActivity.this.finish();
                break;
            // The three failure codes share one path. A String reply is shown as is, anything else
            // as the generic failure text.
            case 301004:
            case 301006:
            case 301028: // process failed
                AppLog.info(TAG, "process fail");
                if (msg.obj instanceof String) {
                    ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
            case 301029: { // reset the selected location
                // Drops the picked location and blanks the list with selectedIndex -1, so doNext
                // will not submit until a new row is chosen.
                customerLocation = new CustomerLocation();
                updatePoiList(emptyPoiItems, true);
                break;
            }
            default:
                break;
        }
    }

    public final void initLocationOption() {
        // Builds options for one high-accuracy fix with address data and mock locations refused.
        // locationClient must already exist, as activate ensures before calling this.
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        locationOption.setOnceLocationLatest(true);
        locationOption.setOnceLocation(true);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 5 * 60 * 1000 = 300000 ms cache timeout.
        locationOption.setCacheTimeOut(5 * 60 * 1000);
        //不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        //设置定位超时时间，单位毫秒
        locationOption.setHttpTimeOut(20000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
    }

    @Override
    public void onPermissionsGranted(boolean hasPermissions) {
        // Runs after the permission request made in initViews; without permission the screen just
        // closes. Intent parsing comes first, so an invalid scene finishes before any map setup.
        if (hasPermissions) {
            try {
                Intent intent = getIntent();
                // A missing extra reads as -1 and ends in the final else, closing the screen.
                // Scene 0 needs a register object. Scene 1 makes an empty one. Scene 2 leaves it
                // null, because doNext only sends the location there.
                enterSceneType = intent.getIntExtra("ids", -1);
                if (enterSceneType == 1) { // entered after rejection
                    AppLog.info(TAG, "enter_scene_rejected.");
                    customerRegister = (CustomerRegister) intent.getSerializableExtra("customer_register");
                    if (customerRegister == null) {
                        customerRegister = new CustomerRegister();
                    }
                    String rejectedReason = intent.getStringExtra("modify_reason");
                    AppLog.info(TAG, "rejectedReason:" + rejectedReason);
                } else if (enterSceneType == 2) { // entered from edit
                    AppLog.info(TAG, "get enterScene, from edit");
                } else if (enterSceneType == 0) { // entered from register
                    customerRegister = (CustomerRegister) intent.getSerializableExtra("customer_register");
                    if (customerRegister == null) {
                        AppLog.error(TAG, "get customerRegister from intent null.");
                        finish();
                        return;
                    }
                    AppLog.info(TAG, "get enterScene, from register");
                } else {
                    AppLog.error(TAG, "get enterScene from intent error.");
                    finish();
                    return;
                }
                // Privacy consent for the AMap SDK is recorded as shown and agreed before the map
                // below or any AMapLocationClient is created.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
            } catch (Exception e) {
                AppLog.errorWithCause(TAG, "get data from intent error.", e);
                finish();
                return;
            }

            ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
            actionBar.setOnRightClickListener(new LocationSubmitListener(this));
            actionBar.setOnLeftClickBack(this);

            ImageLoader.getInstance().display(this, R.drawable.ic_point_to, findViewById(R.id.iv_pic));
            searchListView = findViewById(R.id.lv_searchAddress);
            poiInfoAdapter = new AddressSearchAdapter(this);
            searchListView.setAdapter(poiInfoAdapter);
            searchListView.setOnItemClickListener(new LocationPoiItemClickListener(this));

            findViewById(R.id.rl_to_search).setOnClickListener(clickListener);

            mapView = findViewById(R.id.bMapView);
            // The MapView lifecycle starts here, not in onCreate, because the map is only set up
            // after permission. It uses the bundle kept from onCreate.
            mapView.onCreate(savedState);
            aMap = mapView.getMap();
            // With this source set, setMyLocationEnabled(true) below makes the map call activate,
            // which starts locating.
            aMap.setLocationSource(locationSource);// 设置定位监听
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            // cameraChangeListener reverse geocodes the map center after each finished move.
            aMap.setOnCameraChangeListener(cameraChangeListener);

            //设置style对象
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(2000);
            myLocationStyle.showMyLocation(true);
            // A fully transparent accuracy circle, so only the marker shows.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            myLocationStyle.myLocationType(3);
            myLocationStyle.anchor(0.0f, 0.1f);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 显示定位蓝点

            findViewById(R.id.rl_to_locate).setOnClickListener(clickListener);
            keywordLayout = findViewById(R.id.rl_keyword);
            findViewById(R.id.tv_keyword).setOnClickListener(clickListener);
            keywordInputLayout = findViewById(R.id.rl_keyword_input);
            findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
            keywordEditText = findViewById(R.id.et_keyword);
            // Typing and the keyboard action key are handled by listener classes that receive this
            // activity.
            keywordEditText.addTextChangedListener(new LocationSearchTextWatcher(this));
            keywordEditText.setOnEditorActionListener(new LocationEditorActionListener(this));
        } else {
            finish();
        }
    }

    @Override
    public void initViews() {
        // Only requests permissions; the views are built in onPermissionsGranted once the answer
        // arrives.
        requestPermissions(locationPermissions);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Saved for mapView.onCreate, which runs later in onPermissionsGranted.
        savedState = savedInstanceState;
    }

    /**
     * Submits the selected location according to how the screen was entered.
     */
    public static void doNext(LocationActivity activity) {
        AppLog.info(TAG, "doNext().");
        // The keyboard is hidden even when the call is then dropped as a double tap.
        FileUtils.hideKeyboard(activity);
        // Example: calls at 10000 ms and 10600 ms. The second is 600 ms later and returns early,
        // lastDoNextTime stays 10000, and a call at 11100 passes.
        if((System.currentTimeMillis() - activity.lastDoNextTime) < 1000){
            AppLog.info(TAG, "doNext(). duplicate click");
            return;
        }
        activity.lastDoNextTime = System.currentTimeMillis();

        if(activity.customerLocation == null){
            AppLog.error(TAG, "customerRegister is null, finish.");
            ToastUtil.showToast(activity, activity.getString(R.string.operate_failed), Toast.LENGTH_LONG);
            return;
        }
        AppLog.info(TAG, activity.customerLocation.toString());

        // A selectedIndex below 0 means no row is chosen, as after updatePoiList with clearList
        // set.
        if(activity.poiInfoAdapter == null || (activity.poiInfoAdapter != null && activity.poiInfoAdapter.selectedIndex < 0)){
            AppLog.info(TAG, "address no selected.");
            ToastUtil.showToast(activity, activity.getString(R.string.select_address_below), Toast.LENGTH_LONG);
            return;
        }

        // Scenes 0 and 1 send the whole register object with the location attached; scene 2 sends
        // only the location.
        if(activity.enterSceneType == 0 && activity.customerRegister != null){
            AppLog.info(TAG, "doNext().register");
            activity.customerRegister.setLocation(activity.customerLocation);
            activity.presenter.completeSupplierInfo(activity.customerRegister);

        }else if(activity.enterSceneType == 1 && activity.customerRegister != null){
            AppLog.info(TAG, "doNext().enter_scene_rejected");
            activity.customerRegister.setLocation(activity.customerLocation);
            activity.presenter.modifyRejected(activity.customerRegister);

        }else if(activity.enterSceneType == 2){
            AppLog.info(TAG, "doNext().mine");
            activity.presenter.editLocation(activity.customerLocation);

        }else{
            AppLog.info(TAG, "doNext() error. enterScene:" + activity.enterSceneType);
        }
    }

    /**
     * Starts an asynchronous reverse geocode of the point within radius meters;
     * ReverseGeocodeListener receives the coordinates and the result. Callers pass longitude
     * first, but LatLonPoint takes latitude first. A failure while building the search is only
     * logged, so nothing updates.
     */
    public static void reverseGeocode(LocationActivity activity, double longitude, double latitude, int radius) {
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
            //设置回调监听
            geocodeSearch.setOnGeocodeSearchListener(new ReverseGeocodeListener(activity, latitude, longitude));
            // 发起异步逆地理编码请求
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, radius, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            AppLog.error(TAG, "initGeoCoder:" + e);
        }
    }

    @Override
    public void onDestroy() {
        AppLog.info(TAG, "onDestroy");
        super.onDestroy();
        // mapView stays null without permission. locationClient is null if it was never created or
        // deactivate already ran.
        if(mapView != null){
            mapView.onDestroy();
            AppLog.info(TAG, "mapView onDestroy end");
        }
        if(null != locationClient){
            locationClient.onDestroy();
        }
        savedState = null;
        poiInfoAdapter = null;
        AppLog.info(TAG, "onDestroy end");
    }

    @Override
    public void onResume() {
        AppLog.info(TAG, "onResume");
        super.onResume();
        if(mapView != null){
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        AppLog.info(TAG, "onPause");
        super.onPause();
        if(mapView != null){
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView stays null until the location permission is granted.
        if(mapView != null){
            mapView.onSaveInstanceState(outState);
        }
        // Keeps the latest bundle for the deferred mapView.onCreate.
        savedState = outState;
    }

    /**
     * 监听回调
     */
    public LocationSource locationSource = new LocationSource() {
        // 激活定位
        @Override
        public void activate(OnLocationChangedListener listener) {
            AppLog.info(TAG, "activate");
            // The map calls this after setMyLocationEnabled(true). The listener is kept so
            // locationListener can pass fixes to the map.
            locationChangedListener = listener;
            // The client is built once per activation. Its options ask for a single fix, so each
            // startLocation yields one fix.
            if (locationClient == null) {
                try {
                    locationClient = new AMapLocationClient(getApplicationContext());
                    initLocationOption();
                    //设置定位监听
                    locationClient.setLocationListener(locationListener);
                } catch (Exception e) {
                    AppLog.error(TAG, "fixLocation:" + e);
                }
            }
            locationClient.startLocation();
        }

        @Override
        public void deactivate() {
            AppLog.info(TAG, "deactivate");
            // Stops and destroys the client and clears both fields, so the next activate creates a
            // new client with fresh options.
            locationChangedListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
            locationOption = null;
            AppLog.info(TAG, "deactivate end");
        }
    };

    /**
     * Handles the keyword bar, the cancel button and the relocate button.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_keyword) {
                // Opening search swaps the bar for the input and shows the keyboard. isInSearch
                // then stops camera moves from starting a reverse geocode.
                keywordLayout.setVisibility(View.GONE);
                keywordInputLayout.setVisibility(View.VISIBLE);
                if (poiItems != null) {
                    poiItems.clear();
                }
                // With clearList false and an empty list, the list shows no rows, selectedIndex is
                // 0 and customerLocation is left unchanged.
                updatePoiList(poiItems, false);
                keywordEditText.setText("");
                keywordEditText.setFocusable(true); //设置输入框可聚集
                keywordEditText.setFocusableInTouchMode(true);//设置触摸聚焦
                keywordEditText.requestFocus(); //请求焦点
                InputMethodManager inputManager = (InputMethodManager) keywordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(keywordEditText, 0);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                isInSearch = true;
            } else if (v.getId() == R.id.tv_cancel) {
                // Cancel restores the bar, hides the keyboard and recenters on the last fix at
                // zoom 18, then lets camera moves start a reverse geocode again.
                keywordLayout.setVisibility(View.VISIBLE);
                keywordInputLayout.setVisibility(View.GONE);
                FileUtils.hideKeyboard(LocationActivity.this);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 18, 0, 0)));
                isInSearch = false;
            } else if (v.getId() == R.id.rl_to_locate) {
                // Starts another single fix; locationListener then recenters on it and reverse
                // geocodes it.
                locationClient.startLocation();
            }
        }
    };

    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Failed fixes are dropped without any message to the user.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                AppLog.info(TAG, "getCoorType:" + amapLocation.getCoordType());
                AppLog.info(TAG, "latitude:" + latitude + ",longitude:" + longitude);

                // Only the city feeds the fallbacks; the province and district defaults keep their
                // initial values.
                defaultCity = amapLocation.getCity();   //城市信息
                locationChangedListener.onLocationChanged(amapLocation);  //显示系统定位图标
                // Reverse geocodes the fix within 2000 meters, then centers the camera on it at
                // zoom 18 with tilt 0 and bearing 0.
                reverseGeocode(LocationActivity.this, longitude, latitude, 2000);
                double currentLongitude = amapLocation.getLongitude();
                double currentLatitude = amapLocation.getLatitude();
                currentLatLng = new LatLng(currentLatitude, currentLongitude);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 18, 0, 0)));
                AppLog.info(TAG, "onLocationChanged :" + amapLocation.getProvince() + "," + amapLocation.getCity() + "," + amapLocation.getDistrict());
            }
        }
    };

    /**
     * Shows the given POIs; unless clearList is set, the first one becomes the yards location.
     */
    public final void updatePoiList(List<PoiItem> poiItems, boolean clearList) {
        // The poiItems parameter shadows the field. Example: three POIs with clearList false show
        // three rows with row 0 selected, and copy row 0's province, city, district, coordinates
        // and title into customerLocation.
        AppLog.info(TAG, "initPoiInfoListView");
        AddressSearchAdapter adapter = poiInfoAdapter;
        LatLng latLng = currentLatLng;
        // A null list makes the adapter hold a new empty list instead of clearing the old one.
        if (poiItems == null) {
            adapter.poiItems = new ArrayList<>();
        }
        adapter.poiItems.clear();
        if (poiItems != null && poiItems.size() > 0) {
            adapter.poiItems.addAll(poiItems);
        }
        adapter.currentLocation = latLng;
        // Selection resets to row 0 on every refresh, so an earlier pick does not carry over.
        adapter.selectedIndex = 0;
        poiInfoAdapter.notifyDataSetChanged();

        if (!clearList) {
            if (poiItems != null && poiItems.size() > 0) {
                PoiItem anchorPOI = poiItems.get(0);
                LatLonPoint latLonPoint = anchorPOI.getLatLonPoint();
                // Longitude comes before latitude, matching the order of setYardsLocation's
                // parameters.
                setYardsLocation(anchorPOI.getProvinceName(), anchorPOI.getCityName(), anchorPOI.getAdName(), latLonPoint.getLongitude(), latLonPoint.getLatitude(), anchorPOI.getTitle());
            }
        } else {
            // With clearList, selectedIndex becomes -1, so doNext refuses to submit until a row
            // is picked. Otherwise row 0 is preselected and its data is copied into
            // customerLocation.
            poiInfoAdapter.selectedIndex = -1;
        }
    }

    public AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            AppLog.info(TAG, "onCameraChangeFinish:" + position.target.toString());
            AppLog.info(TAG, "onCameraChangeFinish: isInSearch = " + isInSearch + ", isInSelect = " + isInSelect);
            // Geocodes the new map center only when the move did not come from search or a row
            // pick.
            if (!isInSearch && !isInSelect) {
                double latitude = position.target.latitude;
                double longitude = position.target.longitude;
                reverseGeocode(LocationActivity.this, longitude, latitude, 2000);
            }
            // Cleared after every finished move, so isInSelect skips exactly one move.
            isInSelect = false;
        }
    };

    public final void setYardsLocation(String province, String city, String district, double longitude, double latitude, String address) {
        // Empty names are replaced by the defaults, and coordinates are stored as decimal strings.
        // Example: an empty city after a fix in city C stores C, and longitude 116.4 is stored as
        // "116.4".
        AppLog.info(TAG, "setYardsLocation:" + province + "," + city + "," + district + "," + longitude + "," + latitude + "," + address);
        customerLocation.setProvince(TextUtils.isEmpty(province) ? defaultProvince : province);
        customerLocation.setCity(TextUtils.isEmpty(city) ? defaultCity : city);
        customerLocation.setDistrict(TextUtils.isEmpty(district) ? defaultDistrict : district);
        customerLocation.setLongitude("" + longitude);
        customerLocation.setLatitude("" + latitude);
        customerLocation.setAddress(address);
    }
}
