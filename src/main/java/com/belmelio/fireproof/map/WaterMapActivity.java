/*
 * Shows either municipal water sources or hydrants on a map, selected by the "source" extra ("2"
 * means water sources, any other value means hydrants), using records decoded from the "data"
 * extra. The map is centred on the first record, with a zoom taken from the user's audit level.
 * Every record becomes a marker whose title carries that record re-encoded as a string. Tapping a
 * marker decodes the title back into a map, builds a popup from its fields and shows it as an info
 * window centred on the marker; a hydrant popup, when tapped, opens AddHydrantActivity with that
 * record. The options menu switches between normal and satellite maps, ignoring taps that come
 * within one second of the last one that was handled.
 */
package com.belmelio.fireproof.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.ui.xfxx.AddHydrantActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

/**
 * ClassName: WaterMapActivity
 * @Description: 水源和消防栓 地图
 */

public class WaterMapActivity extends RootActivity implements BaiduMap.OnMarkerClickListener,InfoWindow.OnInfoWindowClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private SDKReceiver mReceiver;
    private MapStatus mMapStatus;

    /**
     * Records decoded from the "data" extra; hydrants need Latitude and Longitude entries, water
     * sources a Location entry of the form longitude:latitude.
     */
    private List<Map<String, Object>> mList;
    /** * 图标点击 **/
    private InfoWindow infoWindow = null;             //声明infoWindow
    /**
     * Position of the most recently tapped marker, where the info window is anchored.
     */
    private LatLng pt;                                //声明LatLng

    /** * 消防栓水源区分 水源 2；其他为消防栓 */
    private String source;
    /** * 获取详细信息 */
    private String data;
    /** * 点击的消防栓 */
    private String mMarkerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK must be initialised before the layout with the MapView is set up in
        // super.onCreate.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState, R.layout.activity_warning_map);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean receiveData() {
        source = getIntent().getStringExtra("source");
        data = getIntent().getStringExtra("data");
        // Converter.string2ListMap decodes the whole record list once here; initView and the
        // loaders read mList afterwards.
        mList = Converter.string2ListMap(data);
        return true;
    }

    @Override
    protected void findView() {
        mMapView = (MapView) findViewById(R.id.map_View);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    protected void addListener() {
        mBaiduMap.setOnMarkerClickListener(this);
    }

    @Override
    protected void initView() {
        // Each record kind has its own loader because coordinates are stored differently: hydrants
        // use separate Latitude and Longitude fields, water sources one Location field.
        if(source.equals("2")){
            mActionBar.setTitle("市政水源");
            getTestData1(mList);
        }else{
            mActionBar.setTitle("市政消防栓");
            getTestData(mList);
        }
    }

    @Override
    protected void prepare() {
        logger.d();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");

        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * Centres the map on the first record, then adds one marker per record. An empty list throws
     * at get(0), which the catch absorbs, so nothing is drawn; a record that fails to parse ends
     * the loop, and markers already added remain.
     */
    private void getTestData(List<Map<String, Object>> resultList) {
        String mLongitude, mLatitude, data;
        Double weidu, jindu;
        try {
            mLongitude = CheckUtil.reform(resultList.get(0).get("Longitude"));
            mLatitude = CheckUtil.reform(resultList.get(0).get("Latitude"));
            weidu = Double.valueOf(mLatitude);
            jindu = Double.valueOf(mLongitude);
            setcentre(weidu, jindu);
            for (int i = 0; i < resultList.size(); i++) {
                // The marker title receives the whole record as a string so that onMarkerClick can
                // rebuild it later.
                data = Converter.map2String(resultList.get(i));
                Double latitude = Double.valueOf(CheckUtil.reform(resultList.get(i).get("Latitude")));
                Double longitude = Double
                    .valueOf(CheckUtil.reform(resultList.get(i).get("Longitude")));
                setMarker(latitude, longitude,source,data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same flow as getTestData, but coordinates come from Location split on ':'; "113.95:22.54"
     * gives longitude 113.95 (index 0) and latitude 22.54 (index 1).
     */
    private void getTestData1(List<Map<String, Object>> resultList) {
        String mLocation,mLongitude, mLatitude, data;
        Double weidu, jindu;
        try {
            mLocation = CheckUtil.reform(resultList.get(0).get("Location"));
            mLongitude= mLocation.split(":")[0];
            mLatitude= mLocation.split(":")[1];
            weidu = Double.valueOf(mLatitude);
            jindu = Double.valueOf(mLongitude);
            setcentre(weidu, jindu);
            for (int i = 0; i < resultList.size(); i++) {
                data = Converter.map2String(resultList.get(i));
                mLocation = CheckUtil.reform(resultList.get(i).get("Location"));
                // A Location with no ':' throws ArrayIndexOutOfBoundsException, which stops the
                // loop through the catch below.
                Double latitude = Double.valueOf(CheckUtil.reform(mLocation.split(":")[1]));
                Double longitude = Double.valueOf(CheckUtil.reform(mLocation.split(":")[0]));
                setMarker(latitude, longitude,source,data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 设置地图的加载中心经纬度缩放
     * @param latitude
     * @param longitude
     */
    private void setcentre(Double latitude, Double longitude) {
        LatLng cenpt = new LatLng(latitude, longitude);
        // 地图的加载中心经纬度缩放，按用户审核级别选择缩放级别
        int auditLevelID = mPrefHelper.getAuditLevelID();
        if (auditLevelID == 1||auditLevelID == 2) {
            mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18f).build();
        }
        if (auditLevelID == 3) {
            mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15f).build();
        }
        if (auditLevelID == 4) {
            mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14f).build();
        }

        if (auditLevelID == 5) {
            mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12f).build();
        }

        if (auditLevelID == 6) {
            mMapStatus = new MapStatus.Builder().target(cenpt).zoom(10f).build();
        }

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 设置图标
     * @param latitude
     * @param longitude
     * @param source
     * @param data
     */
    private void setMarker(Double latitude, Double longitude,String source,String data) {
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = null;
        // Uses the same "2" test as initView, so the icon matches the kind of record being listed.
        if(source.equals("2")){
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.xfsy_check_green);
        }else{
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.xfs_check_green);
        }

        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).title(data);
        mBaiduMap.addOverlay(option);
    }


    /**
     * 显示自定义弹出view
     * @param pt
     * @param view
     */
    private void setInfoWindow(LatLng pt,View view){
        //地图的加载中心经纬度
        mMapStatus = new MapStatus.Builder().target(pt).build();
        // The builder sets only a target, so this recentres the map on the tapped point.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        InfoWindow mInfoWindow = new InfoWindow(view, pt, -47);
        // Kept so onMarkerClick and onTouchEvent can tell that a window has been shown.
        infoWindow = mInfoWindow;
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 标注点击事件
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (infoWindow != null)
            mBaiduMap.showInfoWindow(null);
        logger.i(marker.getTitle());
        // The title is the string setMarker stored; backslashes are turned into commas before
        // Converter.string2Map decodes it.
        String s = marker.getTitle().replace("\\", ",");
        Map<String, Object> companyInfo = Converter.string2Map(s);

        View view;
        if (source.equals("2")) {
            view = getXfsyView(companyInfo);
        } else {
            view = getXfsView(companyInfo);
        }

        // A hydrant's window opens its edit screen when tapped.
        if (!source.equals("2")) {
            // Holds the last tapped hydrant's record string for onInfoWindowClick; water source
            // popups get no click listener, so tapping them does nothing.
            mMarkerData = s;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoWindowClick();
                }
            });
        }

        pt = marker.getPosition();
        setInfoWindow(pt, view);

        return true;
    }

    /**
     * 水源显示定义view
     * @param map
     * @return
     */
    private View getXfsyView(Map<String, Object> map){
        // Both popups inflate the same layout: water sources fill it from FWSrcNo and AreaName,
        // hydrants from FireplugNo and OrgName. Absent fields keep the layout's default text.
        View popup = View.inflate(this, R.layout.popup_xfs, null);
        TextView FWSrcNo = (TextView) popup.findViewById(R.id.popup_xfs_Num);
        TextView Pos = (TextView) popup.findViewById(R.id.popup_xfs_Pos);
        TextView UseType = (TextView) popup.findViewById(R.id.popup_xfs_UseType);
        TextView AreaName = (TextView) popup.findViewById(R.id.popup_xfs_AreaName);

        if (map.get("FWSrcNo") != null) {
            FWSrcNo.setText(CheckUtil.reform(map.get("FWSrcNo")));
        }

        if (map.get("Pos") != null) {
            Pos.setText(CheckUtil.reform(map.get("Pos")));
        }
        if (map.get("UseType") != null) {
            UseType.setText(CheckUtil.reform(map.get("UseType")));
        }
        if (map.get("AreaName") != null) {
            AreaName.setText(CheckUtil.reform(map.get("AreaName")));
        }

        return popup;
    }
    /**
     * 消防栓显示定义view
     * @param map
     * @return
     */
    private View getXfsView(Map<String, Object> map){
        View popup = View.inflate(this, R.layout.popup_xfs, null);
        TextView FireplugNo = (TextView) popup.findViewById(R.id.popup_xfs_Num);
        TextView Pos = (TextView) popup.findViewById(R.id.popup_xfs_Pos);
        TextView UseType = (TextView) popup.findViewById(R.id.popup_xfs_UseType);
        TextView AreaName = (TextView) popup.findViewById(R.id.popup_xfs_AreaName);

        if (map.get("FireplugNo") != null) {
            FireplugNo.setText(CheckUtil.reform(map.get("FireplugNo")));
        }

        if (map.get("Pos") != null) {
            Pos.setText(CheckUtil.reform(map.get("Pos")));
        }

        // FireplugType codes "1", "2" and "3" map to labels, e.g. "2" gives "工业区"; any other
        // value, or no such key, leaves "(暂无)".
        String yt = "(暂无)";
        if (map.containsKey("FireplugType")) {
            String str = map.get("FireplugType").toString();
            if (str.equals("1")) {
                yt = "市政";
            } else if (str.equals("2")) {
                yt = "工业区";
            } else if (str.equals("3")) {
                yt = "物业小区";
            }
        }
        UseType.setText(yt);
        if (map.get("OrgName") != null) {
            AreaName.setText(CheckUtil.reform(map.get("OrgName")));
        }

        return popup;
    }

    /**
     * 点击其他位置，隐藏infoWindow
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the window for touches that reach the activity itself, then reports the touch as
        // handled by returning true.
        if (infoWindow != null) {
            mBaiduMap.hideInfoWindow();
        }
        return true;

    }

    @Override
    public void onInfoWindowClick() {
        Intent intent = new Intent(this, AddHydrantActivity.class);
        // Class is Serializable, so the activity's class goes in as the "from" extra, next to the
        // tapped hydrant's record string under "data".
        intent.putExtra("from", getClass());
        intent.putExtra("data", mMarkerData);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.map, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps within 1000 ms of the last handled one are ignored but still return true; e.g. a
        // second tap 600 ms later does nothing. lastClick starts at 0, so the first tap always
        // passes.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.ic_actionbar_ptmap:
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    break;
                case R.id.ic_actionbar_wxmap:
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    long lastClick;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        // For request 1001 with RESULT_OK, the "patrol" extra is parsed as a URI
                        // and its DeviceNo and License query parameters are read.
                        Uri mUri = Uri.parse(data.getStringExtra("patrol"));
                        CheckUtil.reform(mUri.getQueryParameter("DeviceNo"));
                        CheckUtil.reform(mUri.getQueryParameter("License"));

                        break;
                }
                // falls through to the default handling
            default:
                // Reached for every request code, 1001 included, since no break follows the inner
                // switch, so the base class always receives the result.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Matches the two literal actions that prepare registers and shows a toast for each.
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("permission check error")) {
                mDialogHelper.toastStr("key 验证出错! \n请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (action.equals("network error")) {
                mDialogHelper.toastStr("网络出错", Toast.LENGTH_LONG);
            }
        }
    }
}
