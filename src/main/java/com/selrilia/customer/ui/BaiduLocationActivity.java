/*
 * Lets a user pick an address on a map and hands it on according to how the screen was opened.
 * Once location permission is granted, the screen reads the opening scene from the intent and
 * builds the map, a one-shot location client, and POI, suggestion and geocode searches whose
 * listener objects receive this activity. A fix centres the map and stores currentLatLng. Tapping
 * a row in the POI list copies that place into customerLocation. doNext then passes the result to
 * the presenter for that scene, and handleMessage reacts to the reply codes.
 */
package com.selrilia.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.common.FileUtils;
import app.kit.ui.image.ImageLoader;
import app.permission.request.PermissionBaseActivity;
import app.ui.CustomerView;
import app.util.AppLog;
import app.util.ToastUtil;
import app.customer.listener.LocationEditorActionListener;
import core.lib.customer.ui.GeoCodeResultListener;
import core.lib.customer.ui.KeywordTextWatcher;
import core.lib.customer.ui.MapLoadedCallback;
import core.lib.customer.ui.MapStatusChangeListener;
import core.lib.customer.ui.PoiSearchResultListener;
import core.lib.customer.ui.RightClickListener;
import core.lib.customer.ui.SuggestionResultListener;
import core.lib.customer.ui.adapter.PoiAddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationActivity extends PermissionBaseActivity {

  /**
   * Tag used by every log call in this class; doNext's null branch passes the same text literally.
   */
  private static final String TAG = "BaiduLocationActivity";

  public Context context;

  public CustomerRegister customerRegister;
  /**
   * Built at start and filled by setYardsLocation; handleMessage replaces it with a blank instance
   * on 301029, so earlier selections do not carry over.
   */
  public CustomerLocation customerLocation = new CustomerLocation();

  /**
   * Scene read from the "ids" extra: 0 and 1 carry a CustomerRegister, 2 does not, and any other
   * value finishes the screen in onPermissionsGranted.
   */
  public int enterSceneType;

  public MapView mapView;
  public BaiduMap baiduMap;

  // POI搜索
  public PoiSearch poiSearch = null;
  public List<PoiInfo> poiInfos = new ArrayList<>();
  public ReverseGeoCodeResult.AddressComponent addressComponent;
  public List<PoiInfo> searchPoiInfos = new ArrayList<>();
  /**
   * Shared zero-capacity list passed when the results must be cleared, so no new list is built for
   * each reset.
   */
  public final List<PoiInfo> emptyPoiInfos = new ArrayList<>(0);
  public LatLng lastLatLng;
  public PoiAddressAdapter poiAdapter;
  public ListView poiListView;
  // 定位、逆地址解析（获取当前坐标的文本描述）
  public LocationClient locationClient = null;
  public GeoCoder geoCoder;

  // 输入查询关键字
  public SuggestionSearch suggestionSearch = null;

  public int searchRadius = 50;
  public String defaultProvince = "";
  public String defaultCity = "";
  public String defaultDistrict = "";
  public String defaultAddress = "";
  /**
   * Position of the last successful fix; the list adapter receives it and the cancel button
   * animates back to it.
   */
  public LatLng currentLatLng;
  public boolean keywordMode = false;
  public boolean addressSelected = false;
  /**
   * Time in milliseconds of the last accepted doNext call; starts at 0, so the first press always
   * passes the one-second check.
   */
  public long lastClickTime;

  public RelativeLayout keywordLayout;
  public RelativeLayout keywordInputLayout;
  public EditText keywordEditText;

  public CustomerView presenter;

  @Override
  public void initLogics() {
    presenter = (CustomerView) getLogic(CustomerView.class);
  }
  @Override
  public int getLayoutId() {
    return R.layout.activity_baidulocation;
  }


  @Override
  public boolean isLightStatusBar() {
    return false;
  }

  @Override
  public void initViews() {
    // The map and its listeners are built only in onPermissionsGranted, after this request
    // completes.
    requestPermissions(locationPermissions);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // mapView stays null when onPermissionsGranted finished before the map was set up.
    if (mapView != null) {
      mapView.onDestroy();
    }
    // The client, searches and geocoder are built with the map and released with it, so no fix or
    // result reaches this screen once it is gone.
    if (locationClient != null) {
      locationClient.stop();
    }
    if (poiSearch != null) {
      poiSearch.destroy();
    }
    if (suggestionSearch != null) {
      suggestionSearch.destroy();
    }
    if (geoCoder != null) {
      geoCoder.destroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mapView != null) {
      mapView.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mapView != null) {
      mapView.onResume();
    }
  }

  @Override
  public void onPermissionsGranted(boolean createFlag) {
    // A true flag means the permissions were granted.
    if (createFlag) {
      try {
        Intent i = getIntent();
        // A missing extra gives -1, which falls to the else branch and finishes the screen.
        enterSceneType = i.getIntExtra("ids", -1);

        if (enterSceneType == 1) {
          AppLog.info(TAG, "enter_scene_rejected.");
          customerRegister = (CustomerRegister) i.getSerializableExtra("customer_register");
          // Scene 1 tolerates a missing register object by creating an empty one, while scene 0
          // below treats that as fatal.
          if (customerRegister == null) customerRegister = new CustomerRegister();
          AppLog.info(TAG, "rejectedReason:" + i.getStringExtra("modify_reason"));
        } else if (enterSceneType == 2) {
          AppLog.info(TAG, "get enterScene, from edit");
        } else if (enterSceneType == 0) {
          customerRegister = (CustomerRegister) i.getSerializableExtra("customer_register");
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
      } catch (RuntimeException e) {
        AppLog.errorWithCause(TAG, "get data from intent error.", e);
        finish();
        return;
      }
      ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
      actionBar.setOnRightClickListener(new RightClickListener(this));
      actionBar.setOnLeftClickBack(this);
      // 地图相关
      ImageView ivPic = findViewById(R.id.iv_pic);
      ImageLoader.getInstance().display(this, R.drawable.ic_point_to, ivPic);

      poiListView = findViewById(R.id.lv_searchAddress);
      findViewById(R.id.rl_to_search).setOnClickListener(clickListener);
      // 地图初始化
      mapView = findViewById(R.id.bMapView);
      mapView.showScaleControl(false);
      mapView.showZoomControls(false);

      baiduMap = mapView.getMap();
      baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
      // Needed for the marker set by setMyLocationData in moveToLocation to appear.
      baiduMap.setMyLocationEnabled(true);
      locationClient = new LocationClient(getApplicationContext());// 定位初始化
      LocationClientOption option = new LocationClientOption();
      option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
      // Fixes come back as GCJ02 coordinates, the same kind passed to the map as LatLng.
      option.setCoorType(CoordType.GCJ02.name());// 返回GCJ02坐标
      option.setIsNeedAddress(true);// 需要地址信息
      option.setNeedNewVersionRgc(true);
      option.setOpenGps(true);
      option.setLocationNotify(true);
      option.setIgnoreKillProcess(true);
      option.SetIgnoreCacheException(false);
      // 5 * 60 * 1000 = 300000 ms, that is five minutes.
      option.setWifiCacheTimeOut(5 * 60 * 1000);
      option.setEnableSimulateGps(false);
      option.setNeedNewVersionRgc(true);
      locationClient.setLocOption(option);
      // 注册定位监听器
      locationClient.registerLocationListener(new LocationReceiver());
      // 开始定位
      locationClient.start();
      RelativeLayout toLocate = findViewById(R.id.rl_to_locate);
      toLocate.setOnClickListener(clickListener);

      // keyword search
      keywordLayout = findViewById(R.id.rl_keyword);
      TextView tvKeyword = findViewById(R.id.tv_keyword);
      tvKeyword.setOnClickListener(clickListener);
      keywordInputLayout = findViewById(R.id.rl_keyword_input);
      TextView tvCancel = findViewById(R.id.tv_cancel);
      tvCancel.setOnClickListener(clickListener);
      keywordEditText = findViewById(R.id.et_keyword);
      keywordEditText.addTextChangedListener(new KeywordTextWatcher(this));
      keywordEditText.setOnEditorActionListener(new LocationEditorActionListener(this));


      // Each search object takes a listener built on this activity; those listeners are the ones
      // that fill the POI list and its data.
      poiSearch = PoiSearch.newInstance();
      poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(this));

      suggestionSearch = SuggestionSearch.newInstance();
      suggestionSearch.setOnGetSuggestionResultListener(new SuggestionResultListener(this));

      geoCoder = GeoCoder.newInstance();
      geoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener(this));

      // Both map callbacks also get this activity, so map load and camera moves drive the later
      // searches outside this class.
      baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
      baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
    } else {
      // Without the location permission, the activity finishes instead of building the map, client
      // and listeners.
      finish();
    }
  }

  @Override
  public void handleMessage(Message msg) {
    // The loading dialog is dismissed for every message, even codes that match no case.
    dismissLoadingDialog();
    switch (msg.what) {
      case 301003: {
        AppLog.info(TAG, "register_bind_success.");
        // Stores verify status value 2 before leaving; the 301027 branch stores the same value.
        FileUtils.saveVerifyStatus(this, 2);
        // 注册流程完成 跳转
        Intent intent = new Intent(this, RegisterDoneActivity.class);
        startActivity(intent);
        // Starts the next screen first, then closes every activity except the two named ones.
        finishAllActivityExcept("com.selrilia.customer.ui.HomeActivity", "com.selrilia.customer.ui.RegisterDoneActivity");
        break;
      }
      case 301005: {
        AppLog.info(TAG, "modify_rejected_success.");
        // 修改提交完成 跳转
        startActivity(new Intent(this, InfoInReviewActivity.class));
        finish();
        break;
      }
      case 301027: {
        AppLog.info(TAG, "edit_location_success.");
        String address = "";
        Object obj = msg.obj;
        // The reply may carry its own CustomerLocation; its address is preferred over the one
        // picked here.
        if (obj instanceof CustomerLocation) {
          address = ((CustomerLocation) obj).getAddress();
          AppLog.info(TAG, "address=" + address);
        }
        FileUtils.saveVerifyStatus(this, 2);
        // Falls back to the locally picked address when the reply had none, so "yardsAddress" is
        // written with a value from one of the two sources.
        if (TextUtils.isEmpty(address) && customerLocation != null) {
          address = customerLocation.getAddress();
        }
        FileUtils.put(this, "yardsAddress", address);
        startActivity(new Intent(this, InfoInReviewActivity.class));
        finish();
        break;
      }
      // These three codes share one failure path: a String payload becomes the toast text,
      // anything else gives the generic message.
      case 301004:
      case 301006:
      case 301028: {
        AppLog.info(TAG, "process fail");
        if (msg.obj instanceof String) {
          ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
        } else {
          ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
        }
        break;
      }
      case 301029: {
        // Resets the pick: clearSelected true makes selectedPosition -1, so doNext refuses to
        // proceed until a row is tapped again.
        customerLocation = new CustomerLocation();
        initPoiInfoListView(emptyPoiInfos, true);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Receives fixes from locationClient on behalf of this activity.
   */
  public class LocationReceiver extends BDAbstractLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      // Only a GPS, network or offline fix carries a position. A failed one leaves the map, the
      // list and currentLatLng unchanged, and the re-locate button tries again.
      int locType = location.getLocType();
      if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
          && locType != BDLocation.TypeOffLineLocation) {
        AppLog.error(TAG, "location failed, locType:" + locType);
        locationClient.stop();
        return;
      }
      // 获取纬度信息
      double latitude = location.getLatitude();
      // 获取经度信息
      double longitude = location.getLongitude();
      AppLog.info(TAG, "getCoorType:" + location.getCoorType());
      AppLog.info(TAG, "latitude:" + latitude + ",longitude:" + longitude);
      // 定位位置显示在地图中心
      moveToLocation(BaiduLocationActivity.this, location);

      // Kept as the fallback city for setYardsLocation when a picked POI has none.
      defaultCity = location.getCity();
      AppLog.info(TAG, "location:"
          + location.getProvince()
          + ","
          + location.getCity()
          + ","
          + location.getDistrict());
      // Stopping after one fix makes each start yield a single result; the re-locate button starts
      // the client again.
      locationClient.stop();
    }
  }


  /**
   * One listener serves three views, told apart by id: opening keyword input, cancelling it, and
   * re-locating.
   */
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // 填写地址
      if (v.getId() == R.id.tv_keyword) {
        keywordLayout.setVisibility(View.GONE);
        keywordInputLayout.setVisibility(View.VISIBLE);
        // The search list is emptied and rebound with clearSelected false; because it is empty, no
        // location is prefilled.
        if (searchPoiInfos != null) {
          searchPoiInfos.clear();
        }
        initPoiInfoListView(searchPoiInfos, false);
        keywordEditText.setText("");
        // Focus is requested before showSoftInput, since the keyboard only attaches to a focused
        // view.
        keywordEditText.setFocusable(true);
        keywordEditText.setFocusableInTouchMode(true);
        keywordEditText.requestFocus();
        InputMethodManager inputManager =
            (InputMethodManager) keywordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
          inputManager.showSoftInput(keywordEditText, 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        keywordMode = true;
      } else if (v.getId() == R.id.tv_cancel) {
        keywordLayout.setVisibility(View.VISIBLE);
        keywordInputLayout.setVisibility(View.GONE);
        FileUtils.hideKeyboard(BaiduLocationActivity.this);
        // Returns the camera to the last fix without changing currentLatLng or the marker.
        animateToLatLng(BaiduLocationActivity.this, currentLatLng);
        keywordMode = false;
      } else if (v.getId() == R.id.rl_to_locate) {// 重新定位
        locationClient.start();
      }
    }
  };

  /**
   * Static and passed the activity so outside handlers, such as the action bar's right-click
   * listener, can submit the pick.
   */
  public static void doNext(BaiduLocationActivity activity) {
    AppLog.info(TAG, "doNext().");
    FileUtils.hideKeyboard(activity);

    long currentTime = System.currentTimeMillis();
    // Debounce: with lastClickTime 4500 and a press at 5000 the interval is 500 < 1000, so the
    // call returns without updating lastClickTime.
    long intervalTime = currentTime - activity.lastClickTime;
    if (intervalTime < 1000) {
      AppLog.info(TAG, "doNext(). duplicate click");
      return;
    }
    activity.lastClickTime = System.currentTimeMillis();

    if (activity.customerLocation != null) {
      AppLog.info(TAG, activity.customerLocation.toString());

      // A location is accepted only after a row is selected; no adapter or selectedPosition below
      // 0 blocks submission with a toast.
      if (activity.poiAdapter == null || activity.poiAdapter.selectedPosition < 0) {
        AppLog.info(TAG, "address no selected.");
        ToastUtil.showToast(activity, activity.getString(R.string.select_address_below), Toast.LENGTH_LONG);
        return;
      }
      // Scenes 0 and 1 attach the location to the register object and call different presenter
      // methods; scene 2 sends only the location.
      if (activity.enterSceneType == 0 && activity.customerRegister != null) {
        AppLog.info(TAG, "doNext().register");
        activity.customerRegister.setLocation(activity.customerLocation);
        activity.presenter.completeSupplierInfo(activity.customerRegister);
      } else if (activity.enterSceneType == 1 && activity.customerRegister != null) {
        AppLog.info(TAG, "doNext().enter_scene_rejected");
        activity.customerRegister.setLocation(activity.customerLocation);
        activity.presenter.modifyRejected(activity.customerRegister);
      } else if (activity.enterSceneType == 2) {
        AppLog.info(TAG, "doNext().mine");
        activity.presenter.editLocation(activity.customerLocation);
      } else {
        AppLog.info(TAG, "doNext() error. enterScene:" + activity.enterSceneType);
      }
    } else {
      AppLog.error("BaiduLocationActivity", "customerRegister is null, finish.");
      ToastUtil.showToast(activity, activity.getString(R.string.operate_failed), Toast.LENGTH_LONG);
    }
  }

  /**
   * Converts a fix into currentLatLng, animates the camera there at zoom 17, and places the
   * my-location marker at the same point.
   */
  public static void moveToLocation(BaiduLocationActivity activity, BDLocation location) {
    double longitude = location.getLongitude();
    double latitude = location.getLatitude();
    activity.currentLatLng = new LatLng(latitude, longitude);

    //定义地图状态
    MapStatus mMapStatus = new MapStatus.Builder()
        .target(activity.currentLatLng)
        .zoom(17)
        .build();
    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
    //改变地图状态
    activity.baiduMap.animateMapStatus(mMapStatusUpdate);
    // 定位图标显示
    MyLocationData.Builder builder = new MyLocationData.Builder();
    builder.latitude(location.getLatitude());
    builder.longitude(location.getLongitude());
    MyLocationData locData = builder.build();
    activity.baiduMap.setMyLocationData(locData);
  }

  /**
   * Same camera move as moveToLocation but touches neither currentLatLng nor the marker; used for
   * POI taps and for cancelling search.
   */
  public static void animateToLatLng(BaiduLocationActivity activity, LatLng latLng) {
    //定义地图状态
    MapStatus mMapStatus = new MapStatus.Builder()
        .target(latLng)
        .zoom(17)
        .build();
    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
    //改变地图状态
    activity.baiduMap.animateMapStatus(mMapStatusUpdate);
  }

  /**
   * Builds a fresh adapter for every call, so any previous selection is gone and the list draws
   * distances from the current currentLatLng.
   */
  public final void initPoiInfoListView(final List<PoiInfo> pois, boolean clearSelected) {
    AppLog.info(TAG, "initPoiInfoListView");
    poiAdapter = new PoiAddressAdapter(pois, context, currentLatLng);
    poiListView.setAdapter(poiAdapter);
    poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tick is shown at once on the tapped row; notifyDataSetInvalidated then redraws all
        // rows from selectedPosition.
        view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
        poiAdapter.selectedPosition = position;
        poiAdapter.notifyDataSetInvalidated();
        AppLog.info(TAG, "position:" + position);
        // Reads from the list passed to this call, which is the same list the adapter shows.
        PoiInfo poiInfo = pois.get(position);
        LatLng latLng = poiInfo.getLocation();
        // Coordinates become strings by concatenation, e.g. longitude 116.4 gives "116.4".
        setYardsLocation(poiInfo.getProvince(),
            poiInfo.getCity(),
            poiInfo.getArea(),
            "" + latLng.longitude,
            "" + latLng.latitude,
            poiInfo.getAddress()
        );
        addressSelected = true;
        // 点击listView，将定位到的子点移动到地图中心
        animateToLatLng(BaiduLocationActivity.this, latLng);
      }
    });
    // With clearSelected false the first POI is copied into customerLocation as a default, but
    // selectedPosition is left as the adapter set it.
    if (!clearSelected) {
      if (pois != null && pois.size() > 0) {
        PoiInfo poiInfo = pois.get(0);
        LatLng latLng = poiInfo.getLocation();
        setYardsLocation(poiInfo.getProvince(),
            poiInfo.getCity(),
            poiInfo.getArea(),
            "" + latLng.longitude,
            "" + latLng.latitude,
            poiInfo.getAddress()
        );
      }
    } else {
      // With clearSelected true nothing is prefilled and -1 marks that no row is chosen.
      poiAdapter.selectedPosition = -1;
    }
  }

  /**
   * Writes one place into customerLocation; it is the only method here that sets its province,
   * city, district, coordinates and address.
   */
  public final void setYardsLocation(String province,
                                String city,
                                String district,
                                String longitude,
                                String latitude,
                                String address) {
    AppLog.info(TAG, "setYardsLocation:" + province + "," + city + "," + district + "," + longitude + "," + latitude + "," + address);
    // Empty or null parts fall back to the default fields; for example a POI with no city takes
    // defaultCity from the last fix.
    customerLocation.setProvince(TextUtils.isEmpty(province) ? defaultProvince : province);
    customerLocation.setCity(TextUtils.isEmpty(city) ? defaultCity : city);
    customerLocation.setDistrict(TextUtils.isEmpty(district) ? defaultDistrict : district);
    // Longitude, latitude and address are stored as given, with no fallback.
    customerLocation.setLongitude(longitude);
    customerLocation.setLatitude(latitude);
    customerLocation.setAddress(address);
  }
}
