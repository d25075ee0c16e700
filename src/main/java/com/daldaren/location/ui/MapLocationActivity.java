/*
 * Shows a place on a map and returns it to the caller as a LocationMessage result. The place is
 * either a fixed coordinate passed in the intent extras or the device's live position. The
 * activity keeps screen state in static fields that its two nested fragments read and write. The
 * map fragment runs the location client, centers the map, shows an info window and starts a
 * reverse geocode that fills a shared POI list. Tapping the window stacks the address list
 * fragment, whose row click pops back and moves the map to that POI; the toolbar confirm button
 * sends the result and finishes.
 */
package com.daldaren.location.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.location.R;

import permission.ui.PermissionHelper;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.ToastUtils2;
import app.location.util.LocationHelper;
import com.daldaren.location.LocationServiceImpl;
import app.widget.clicks.DetachableOnClickListener;

import java.util.List;

/**
 * The static fields work as one shared state for a single open map screen: onCreate resets them
 * and onDestroy clears the view references, so a second instance would overwrite the values of the
 * first.
 */
@Route(path = "/location/showmaplocationactivity")
public class MapLocationActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "MapLocationActivity";
    /**
     * Assigned in onCreate and used by applySelectedPoi to move the map; it is null after
     * onDestroy.
     */
    public static MapLocationFrament mapFragment;
    /**
     * True when the intent carried a "lat" extra other than -1. It switches the map fragment to
     * display only: no locate button, no confirm button, no address list from the popup.
     */
    public static boolean hasLocation;//是否带显示地址
    public static double latitude;
    public static double longitude;
    public static String locationAddress;

    /**
     * -1 means no list row has been chosen; the address list shows the row at this index as
     * checked.
     */
    public static int selectedPoiIndex;//选中GeoCode结果集位置
    /**
     * Accuracy radius given to the location layer and shown in the popup text; resetState starts
     * it at 50 and each accepted fix replaces it.
     */
    public static int radius;//位置定位精度半径
    /**
     * Decides whether toolbar navigation closes the activity (0) or pops the address list (1).
     */
    public static int currentPage;// 0：地图，1：地址列表
    /**
     * Same value as Activity.RESULT_OK, so callers can check the result in the usual way.
     */
    public static final int RESULT_CODE = -1;
    /**
     * Toolbar confirm button; it is hidden while the address list is on screen and shown again
     * when the list closes.
     */
    private static Button rightButton;
    private static ProgressBar progressBar;
    public static final String KEY_LOCATION_MESSAGE = "key_location_message";
    private static final int REQUEST_CODE = 1001;

    public static Button getRightButton() {
        return rightButton;
    }

    public static ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * poiList may still be null if the reverse geocode has not answered yet; the adapter then
     * reports zero rows, so the list opens empty.
     */
    public static void openAddressList(Activity mapLocationActivity, List<PoiInfo> poiList) {
        addAddressFragment(mapLocationActivity, poiList);
    }

    public static void selectPoi(PoiInfo poi, int index) {
        applySelectedPoi(poi, index);
    }

    /**
     * 添加fragment
     */
    private static void addAddressFragment(Activity mapLocationActivity,
                                           List<PoiInfo> poiList) {
        // The cast requires the caller to be a BasicToolBarAppComapctActivity, which gives access
        // to the support fragment manager.
        BasicToolBarAppComapctActivity activity = (BasicToolBarAppComapctActivity) mapLocationActivity;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The current selectedPoiIndex is passed in so the row chosen earlier shows as checked.
        final AddressListFragment fragment = new AddressListFragment(poiList, selectedPoiIndex);
        ft.add(R.id.map_container, fragment);
        // The back stack entry lets the back key and popBackStack remove the list and uncover the
        // map fragment beneath it.
        ft.addToBackStack("");
        ft.commit();
        currentPage = 1;
    }

    /**
     * showLocation also overwrites the fragment's address and coordinates, so a chosen POI becomes
     * the place that sendLocationResult returns.
     */
    private static void applySelectedPoi(PoiInfo mPoi, int poiIndex) {
        selectedPoiIndex = poiIndex;
        mapFragment.showLocation(mPoi.location, mPoi.address);
    }

    /**
     * // 重置参数
     */
    private void resetState() {
        // Runs in onCreate before the intent extras are read, so values left by an earlier screen
        // do not leak into this one.
        hasLocation = false;
        currentPage = 0;
        radius = 50;
        selectedPoiIndex = -1;
    }

    /**
     * Full-screen list of reverse-geocoded POIs stacked over the map. A row click records the POI
     * through selectPoi and pops back to the map.
     */
    @SuppressLint("ValidFragment")
    public static class AddressListFragment extends Fragment {

        public List<PoiInfo> poiList;

        /**
         * When the framework recreates the fragment through this constructor, poiList stays null
         * and the adapter shows no rows.
         */
        public AddressListFragment() {
        }

        public AddressListFragment(List<PoiInfo> result,
                                   int position) {
            poiList = result;
            checkedIndex = position;
        }

        public ListView listView;

        public AddressAdapter adapter;

        public int checkedIndex = -1;

        /**
         * The row position is used directly as the poiList index, because the adapter maps rows to
         * the list one to one.
         */
        public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MapLocationActivity.getRightButton().setVisibility(View.VISIBLE);
                // Pops this fragment off the back stack before the map is moved, so the map is
                // visible again when it recenters.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MapLocationActivity) getActivity()).getToolBar()
                        .setTitle(R.string.map_title);
                MapLocationActivity.getRightButton().setVisibility(View.VISIBLE);
                // position is the clicked row, which matches the poiList index because the adapter
                // maps rows to list positions one to one.
                selectPoi(poiList.get(position), position);
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View l = inflater.inflate(R.layout.map_location_list, null);
            //拦截点击，避免触发下层的view
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            listView = (ListView) l.findViewById(R.id.list_address);
            adapter = new AddressAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);

            ((MapLocationActivity) getActivity()).getToolBar().setTitle(
                    R.string.map_title_choose_address);
            // Hides the confirm button while a row is being chosen; the item click and the back
            // handlers show it again.
            MapLocationActivity.getRightButton().setVisibility(View.GONE);

            return l;
        }

        public class ViewHolder {
            public CheckBox checkBox;
            public TextView addressText;
        }

        /**
         * The row count comes from poiList, and each row shows the POI address with its checkbox
         * ticked only at checkedIndex.
         */
        public class AddressAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                if (poiList != null) return poiList.size();
                return 0;
            }

            @Override
            public Object getItem(int position) {
                // Returns the position rather than the PoiInfo; callers read poiList directly.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder mHolder;
                // Recycled rows reuse their ViewHolder from the tag; otherwise a new row is
                // inflated and its child views are cached once.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.map_location_address_item, null);
                    mHolder = new ViewHolder();
                    mHolder.checkBox = (CheckBox) convertView
                            .findViewById(R.id.cb_address);
                    mHolder.addressText = (TextView) convertView
                            .findViewById(R.id.tv_address);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }

                mHolder.addressText.setText(poiList.get(position).address
                        + "");
                // The checkbox is set on every bind, so a recycled row never keeps the check state
                // of another position.
                mHolder.checkBox.setChecked(checkedIndex == position ? true
                        : false);
                return convertView;
            }

        }
    }

    /**
     * Map screen. It either shows the fixed coordinate or drives the location client until the
     * first fix with an address, then starts a reverse geocode for nearby POIs.
     */
    @SuppressLint("ValidFragment")
    public static class MapLocationFrament extends Fragment {

        public MapView mapView;

        public BaiduMap baiduMap;
        public Button locateButton;
        public PopupHolder popupHolder;
        /**
         * Static so the static GeocodeResultListener can write it; onDestroyView sets it back to
         * null.
         */
        public static List<PoiInfo> poiResults; // 存储逆地理编码列表
        /**
         * Created together with the fragment and destroyed in onDestroyView, so each view lifetime
         * gets one geocoder.
         */
        public GeoCoder geoCoder = GeoCoder.newInstance();// 逆地理编码模块
        public OnGetGeoCoderResultListener geoCoderListener = new GeocodeResultListener();

        /**
         * sendLocationResult refuses to answer until this is true; the locate button clears it
         * again.
         */
        public boolean located = false;// 是否定位成功

        public String address;
        public BDLocation location;// 定位返回的数据封装
        public LocationClient locationClient;// 定位对象
        public LocationCallback locationCallback;// 监听

        /**
         * Negative of the popup offset dimension, passed as the vertical offset of each info
         * window.
         */
        public int popOffset;

        public View.OnClickListener popupClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hides the confirm button before the list opens; the list's own onCreateView
                // hides it as well.
                MapLocationActivity.getRightButton().setVisibility(View.GONE);
                openAddressList(getActivity(), poiResults);
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.map_location, null);
            popOffset = -(int) getActivity().getResources().getDimension(
                    R.dimen.loc_popwindow_offset); // popview偏移距离

            mapView = (MapView) layout.findViewById(R.id.mapView);

            ((MapLocationActivity) getActivity()).getToolBar().setTitle(R.string.map_title);

            // 设置定位按钮的监听
            locateButton = (Button) layout.findViewById(R.id.btn_loc);
            // Relocating clears located and the POI selection, so confirming is refused until a
            // new fix arrives; the button stays disabled until onReceiveLocation re-enables it.
            locateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    located = false;
                    selectedPoiIndex = -1;
                    getProgressBar().setVisibility(View.VISIBLE);
                    locateButton.setBackgroundResource(R.drawable.location_unselected);
                    locateButton.setEnabled(false);
                    locationClient.start();
                }
            });

            // 完成定位按钮的监听

            if (hasLocation) {// 已有坐标，不定位
                // With a fixed coordinate there is nothing to locate or confirm, so both buttons
                // are hidden.
                locateButton.setVisibility(View.GONE);
                getRightButton().setVisibility(View.GONE);
            } else {
                // The progress bar stays visible until the first accepted fix hides it.
                getProgressBar().setVisibility(View.VISIBLE);
                getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmLocation(MapLocationFrament.this);
                    }
                });
            }

            // 获取地图控制
            baiduMap = mapView.getMap();
            mapView.showZoomControls(false);
            mapView.showScaleControl(false);
            // The location layer must be on for setMyLocationData in showLocation to draw the
            // position dot.
            baiduMap.getUiSettings().setCompassEnabled(false);// 关闭指南针
            // 设置是否打开定位图层(蓝点)
            baiduMap.setMyLocationEnabled(true);

            // 坐标不为初始化值，定位准确
            if (hasLocation) {
                // 定位初始化
                location = new BDLocation();
                // An empty BDLocation is created first, because showLocation writes the
                // coordinates into location.
                LatLng mLatLng = new LatLng(latitude, longitude);
                showLocation(mLatLng, locationAddress);
            } else {
                // Only the live mode starts the location client, so locationClient stays null when
                // a fixed coordinate is shown.
                initLocation();
            }

            return layout;
        }

        /**
         * Static entry point used by the toolbar confirm listener to reach the private
         * sendLocationResult.
         */
        public static void confirmLocation(MapLocationFrament mapLocationFrament) {
            mapLocationFrament.sendLocationResult();
        }

        public static void showDiagnosticDialog(
                MapLocationFrament mapFrament, int locType) {
            mapFrament.showLocationDialog(locType);
        }

        /**
         * Receives fixes and diagnostics from the location client and drives the map, the buttons
         * and the reverse geocode.
         */
        public class LocationCallback extends BDAbstractLocationListener {

            private static final String LOG_TAG = "LocationListener";

            @Override
            public void onReceiveLocation(BDLocation location) {

                // The locate button is re-enabled on every callback, even one without an address,
                // so the user can try again.
                locateButton.setEnabled(true);

                locateButton.setBackgroundResource(R.drawable.map_loc_selector);
                // A fix counts only when it has a non-empty address string. Otherwise the client
                // keeps running at its 1000 ms scan span, and a later callback tries again.
                if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
                    //Receive Location
                    AppLog.i2(LOG_TAG, " get address " + location.getAddrStr());
                    located = true;
                    radius = (int) location.getRadius();
                    MapLocationFrament.this.location = location;// 记录地址
                    // Stops after the first good fix, so later fixes do not move the map; the
                    // locate button starts the client again.
                    locationClient.stop();
                    mapView.setVisibility(View.VISIBLE);
                    LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    showLocation(mLatLng, location.getAddrStr());
                    address = location.getAddrStr();

                    getProgressBar().setVisibility(View.GONE);

                    // The reverse geocode answers later in GeocodeResultListener, which fills
                    // poiResults. A popup tap before that opens an empty list.
                    geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(mLatLng));

                } else {
                    AppLog.i2(LOG_TAG, "not get address "
                            + (location != null ? location.getLocTypeDescription() : null));
                }
            }

            @Override
            public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                AppLog.i2(LOG_TAG, "onLocDiagnosticMessage locType:" + locType + ",diagnosticType:" + diagnosticType + ",diagnosticMessage:" + diagnosticMessage);

                // Types 5 and 7 open the settings dialog, and the diagnostic type is passed as its
                // locType; any other type only shows a network toast.
                switch (diagnosticType) {
                    case 5:   //检查是否开启定位服务

                        showDiagnosticDialog(MapLocationFrament.this, diagnosticType);
                        break;
                    case 7: //检查是否开启飞行模式
                        showDiagnosticDialog(MapLocationFrament.this, diagnosticType);
                        break;
                    default:
                        ToastUtils2.show(getActivity(), R.string.location_fail_check_network);
                        break;
                }
            }
        }

        /**
         * 初始化地图定位参数
         */
        private void initLocation() {
            try {
                // 定位初始化
                locationClient = LocationHelper.INSTANCE.getLocationClient();
                locationCallback = new LocationCallback();
                locationClient.registerLocationListener(locationCallback);

                LocationClientOption option = new LocationClientOption();
                // 需要地址信息
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                // Coordinates are requested in bd09ll so that they can be fed to the map layer as
                // they are.
                option.setCoorType("bd09ll");
                // 设置发起定位请求的间隔为1000ms
                option.setScanSpan(1000);
                locationClient.setLocOption(option);
                locationClient.start();// 地址定位
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "initLocation", e);
                e.printStackTrace();
            }
        }

        /**
         * 发回定位地址，坐标
         */
        private void sendLocationResult() {
            String content = getResources().getString(R.string.map_locating);
            // Without a fix the user only gets the locating toast, and the activity stays open.
            if (!located) {
                // 尚未获取定位结果
                Toast toast = Toast
                        .makeText(getActivity(), content, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            LocationMessage locationMessage = new LocationMessage();
            String locationStr = address + ";" + location.getLatitude() + ";"
                    + location.getLongitude();
            Intent intent = new Intent();
            // TextUtils.isEmpty is also true for null, so a missing address is sent as an empty
            // string.
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            // 获取地理图片
            String imageUrlPre = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&center=";
            String imageUrlPost = "&width=300&height=200&zoom=17&markers=";
            String imageUrl = imageUrlPre + location.getLongitude() + ","
                    + location.getLatitude() + imageUrlPost
                    + location.getLongitude() + "," + location.getLatitude()
                    + "&copyright=1";

            locationMessage.setAddress(address);
            locationMessage.setLat(location.getLatitude());
            locationMessage.setLon(location.getLongitude());
            locationMessage.setUrl(imageUrl);

            intent.putExtra(KEY_LOCATION_MESSAGE, locationMessage);
            // The caller gets the LocationMessage under KEY_LOCATION_MESSAGE with result code -1,
            // and the activity then closes.
            getActivity().setResult(RESULT_CODE, intent);
            getActivity().finish();

        }

        /**
         * Caches the inflated popup and its two text views, so showLocation inflates the popup at
         * most once per fragment.
         */
        public class PopupHolder {
            public TextView radiusText;
            public TextView addressText;
            public View popupView;
        }

        /**
         * 地址显示
         *
         * @param mLatLng 经纬度
         * @param title   地址
         */
        public void showLocation(LatLng mLatLng, String title) {
            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(radius)
                    .latitude(mLatLng.latitude).longitude(mLatLng.longitude)
                    .build();

            // 备份mylocation
            address = title;
            // location must already be non-null here; the live path sets it from the fix and the
            // fixed path creates an empty one.
            location.setLatitude(mLatLng.latitude);
            location.setLongitude(mLatLng.longitude);

            // 设置定位数据
            baiduMap.setMyLocationData(locData);
            // 对地图状态进行更新
            baiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLngZoom(mLatLng, 17.0f));

            // 显示气泡
            baiduMap.hideInfoWindow();
            // Whether the popup is clickable is decided once, at inflation; in fixed mode it has
            // no click listener and its arrow is hidden.
            if (popupHolder == null) {
                popupHolder = new PopupHolder();
                popupHolder.popupView = getActivity().getLayoutInflater()
                        .inflate(R.layout.map_location_pop, null);
                if (hasLocation) {
                    popupHolder.popupView.findViewById(R.id.img_arrow)
                    .setVisibility(View.GONE);
                } else {
                    popupHolder.popupView.setOnClickListener(popupClickListener);
                }
                popupHolder.radiusText = (TextView) popupHolder.popupView
                        .findViewById(R.id.map_pop_radius);
                popupHolder.addressText = (TextView) popupHolder.popupView
                        .findViewById(R.id.map_pop_address);
            }
            // The accuracy radius means nothing for a fixed coordinate, so its text is hidden in
            // that mode.
            if (hasLocation) {
                popupHolder.radiusText.setVisibility(View.GONE);
            } else {
                popupHolder.radiusText.setVisibility(View.VISIBLE);
            }
            popupHolder.addressText.setText(title + "");
            // The radius is formatted into the map_radius string on every call, so it follows the
            // latest fix.
            popupHolder.radiusText.setText(getResources().getString(
                    R.string.map_radius, radius));
            // Earlier windows were hidden above, so only one info window is shown at a time.
            InfoWindow infoWindow = new InfoWindow(popupHolder.popupView,
                    mLatLng, popOffset);
            baiduMap.showInfoWindow(infoWindow);
        }

        public static final int REQUEST_CODE_LOCATION_SETTINGS = 1111;

        /**
         * 提示开启定位服务或关闭飞行模式
         */
        private void showLocationDialog(final int locType) {
            // locType 5 asks the user to turn on the location service; any other value asks about
            // airplane mode. The OK button opens the matching system settings screen.
            final BasicDialog dialog = new BasicDialog();
            dialog.showDialog(getActivity(), getActivity().getSupportFragmentManager());
            dialog.setTitle(getString(R.string.prompt));
            if (locType == 5) {
                dialog.setMessage(getString(R.string.location_fail_check_location_service, AppInfo.getAppName()));
            } else {
                dialog.setMessage(getString(R.string.location_fail_check_airplane_mode, AppInfo.getAppName()));
            }
            dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (locType == 5) {
                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    } else {
                        intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    }
                    // onActivityResult only calls super, so the location client is not restarted
                    // when the user returns from settings.
                    startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    dialog.dismiss();
                }
            });
            dialog.showIfNotAdded();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * 逆地理编码回调
         *
         */
        public static class GeocodeResultListener
                implements
                OnGetGeoCoderResultListener {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                AppLog.d2(TAG, "onGetGeoCodeResult is null: " + result.toString());

            }

            @Override
            public void onGetReverseGeoCodeResult(
                    ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result or POI list is logged and leaves poiResults as it was, which after
                // a fresh view is null.
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.getPoiList() == null) {
                    AppLog.e2(TAG, "onGetReverseGeoCodeResult is null: " + reverseGeoCodeResult);
                    return; // 获取逆地理编码列表失败
                }
                // Stored in the static field that the popup click passes to the address list.
                poiResults = reverseGeoCodeResult.getPoiList();
                AppLog.d2(TAG, "onGetReverseGeoCodeResult success: " + poiResults.size());

                // 获取逆地理编码列表成功
            }

        }

        @Override
        public void onResume() {
            // The MapView needs these lifecycle calls forwarded so that it can pause and resume
            // its rendering.
            mapView.onResume();
            super.onResume();
        }

        @Override
        public void onPause() {
            mapView.onPause();
            super.onPause();
        }

        @Override
        public void onDestroyView() {
            // Clears the shared list first, so a later screen does not open POIs from this one.
            poiResults = null;
            mapView.onDestroy();
            geoCoder.destroy();
            // locationClient is set only in live mode; stopping and unregistering keeps the shared
            // client from calling into this destroyed view.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationCallback);
            }
            super.onDestroyView();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.map_container;
    }

    @Override
    public void onCreateCenterToolBarView(View root) {
        super.onCreateCenterToolBarView(root);
        // Stores the toolbar views in static fields so both fragments can reach them through the
        // static getters.
        progressBar = (ProgressBar) root.findViewById(R.id.toolbar_progress);
        rightButton = (Button) root.findViewById(R.id.btn_right);
        rightButton.setText(getResources().getString(R.string.net_disk_ok));
    }

    @Override
    public void onBackPressed() {
        // When the list is on top, the title and confirm button are restored before the default
        // back handling pops it.
        if (currentPage == 1) {
            getToolBar().setTitle(R.string.map_title);
            rightButton.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialized location SDK the screen closes at once with a toast, and none of
        // the state is set up.
        if (!LocationServiceImpl.initialized) {
            finish();
            ToastUtils2.show(this, R.string.baidu_sdk_initialized_failed, Toast.LENGTH_LONG);
        } else {
            resetState();
            // 获得activtiity对应的fragmentManager

            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            // The commit runs later, so hasLocation and the coordinates below are already set when
            // the fragment builds its view.
            mapFragment = new MapLocationFrament();
            ft.add(R.id.map_container, mapFragment);
            ft.commit();
            // -1 marks a missing extra; for example, an intent without "lat" leaves latitude at
            // -1, hasLocation false, and the screen locates the device.
            latitude = getIntent().getDoubleExtra("lat", -1);
            longitude = getIntent().getDoubleExtra("lon", -1);
            locationAddress = getIntent().getStringExtra("address");

            hasLocation = latitude != -1 ? true : false;

            getToolBar()
                    .setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On the map page navigation closes the screen; on the list page it
                            // pops the list and restores the map toolbar state.
                            if (currentPage == 0) {
                                finish();
                            } else {
                                getSupportFragmentManager().popBackStack();
                                getToolBar()
                                        .setTitle(R.string.map_title);
                                // 0 is the value of View.VISIBLE.
                                getRightButton().setVisibility(0);
                                currentPage = 0;
                            }
                        }
                    });

            // Asks for location permission with an explanation text and no result callback; the
            // map fragment starts locating whatever the user answers.
            PermissionHelper.companion.with(this).addLocationPermission().setDescription(getString(R.string.txt_map_location_desc)).request(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static references to views and fragments of this activity once it is
        // destroyed.
        if (mapFragment != null) mapFragment = null;
        if (rightButton != null) rightButton = null;
        if (progressBar != null) progressBar = null;
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_right_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.map_title;
    }

}
