/*
 * Shows a Baidu map with polygons passed in through the launching Intent and centers the camera on
 * them. initData parses the "Location" string array into one point list per polygon, and findView
 * obtains the BaiduMap. initView then draws the polygons and picks the camera target and zoom from
 * the "from" and "SubAuditLevel" extras, so both of those must run before it. A receiver
 * registered in prepare shows SDK key and network errors as toasts, and the options menu switches
 * between normal and satellite map types.
 */
package com.belmelio.fireproof.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.ui.xfll.JiGouListActivity;

import java.util.ArrayList;
import java.util.List;

public class XFMapActivity extends RootActivity implements MKOfflineMapListener {


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapStatus mMapStatus;//地图状态（中心点与缩放级别）
    /**
     * Points of the polygon parsed last; after initData it holds the final "Location" entry, whose
     * first point becomes the camera target.
     */
    private List<LatLng> pts;
    private SDKReceiver mReceiver;
    /**
     * Class from the "from" extra, compared by identity with JiGouListActivity to choose the zoom
     * rule.
     */
    private Class<?> mClass;
    /**
     * One point list per "Location" string, in the same order as the array.
     */
    private List<List<LatLng>> data;
    /**
     * Read only when launched from JiGouListActivity; a non-numeric value makes Integer.parseInt
     * throw NumberFormatException.
     */
    private String SubAuditLevel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the map SDK is initialized before the layout holding the
        // MapView is set up.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState, R.layout.activity_warning_map);
        mActionBar.setTitle("预警地图");
    }

    @Override
    protected void initData() {
        // Stays null when the extra is absent, which sends getTestData to the zoom 18 branch.
        mClass = (Class) getIntent().getSerializableExtra("from");
        SubAuditLevel = getIntent().getStringExtra("SubAuditLevel");
        //转换为正确的格式
        data = Lists.newArrayList();
        String[] locations = getIntent().getStringArrayExtra("Location");
        for (int i = 0; i < locations.length; i++) {
            // Pairs are separated by commas and the two parts of a pair by a colon, so
            // "116.40:39.91,116.41:39.92" gives two points.
            String[] coor = locations[i].split(",");
            // A fresh list for each location string keeps every polygon's points separate; the
            // field is overwritten on each pass.
            pts = new ArrayList<LatLng>();
            for (int j = 0; j < coor.length; j++) {
                String[] newcoor = coor[j].split(":");
                logger.i("weidu:" + newcoor[1] + "*jindu:" + newcoor[0]);
                // Index 1 becomes LatLng's first (latitude) argument and index 0 its second, so
                // "116.40:39.91" becomes LatLng(39.91, 116.40).
                Double weidu = Double.valueOf(newcoor[1]);
                Double jindu = Double.valueOf(newcoor[0]);
                pts.add(new LatLng(weidu, jindu));//将经纬度添加到集合中
            }
            data.add(pts);
        }
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        mMapView = (MapView) findViewById(R.id.map_View);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initView() {

        // Only direct children of the MapView are checked; INVISIBLE hides them but keeps their
        // layout space.
        int iCount = mMapView.getChildCount();
        for (int i = 0; i < iCount; i++) {
            View child = mMapView.getChildAt(i);
            //隐藏百度logo及缩放控件
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }

        // Depends on data from initData and mBaiduMap from findView.
        getTestData();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置默认为普通地图
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getTestData() {


        // 直接用LatLng构造直接构造边框线
        for (int i = 0; i < data.size(); i++) {
            // The stroke width is the polygon's point count plus one, so a four-point polygon gets
            // width 5; colors are given as raw int values.
            OverlayOptions ooPolygon = new PolygonOptions().points(data.get(i))
                    .stroke(new Stroke(data.get(i).size() + 1, 7645179)).fillColor(871954688);
            mBaiduMap.addOverlay(ooPolygon);
        }

        if (mClass == JiGouListActivity.class) {
            int num = Integer.parseInt(SubAuditLevel);
            // Larger levels give a wider view: levels 1 and 2 use zoom 15, level 3 uses 14, level
            // 4 uses 12 and level 5 uses 10.
            switch (num) {
                case 1:
                    // Every branch targets pts.get(0), the first point of the last parsed polygon,
                    // not a center computed over all polygons.
                    mMapStatus = new MapStatus.Builder()
                            .target(pts.get(0))
                            .zoom(15)
                            .build();
                    break;
                case 2:
                    mMapStatus = new MapStatus.Builder()
                            .target(pts.get(0))
                            .zoom(15)
                            .build();
                    break;
                case 3:
                    mMapStatus = new MapStatus.Builder()
                            .target(pts.get(0))
                            .zoom(14)
                            .build();
                    break;
                case 4:
                    mMapStatus = new MapStatus.Builder()
                            .target(pts.get(0))
                            .zoom(12)
                            .build();
                    break;
                case 5:
                    mMapStatus = new MapStatus.Builder()
                            .target(pts.get(0))
                            .zoom(10)
                            .build();
                    break;
            }
        } else {
            mMapStatus = new MapStatus.Builder()
                    .target(pts.get(0))
                    .zoom(18)
                    .build();
        }
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // Applied at once through setMapStatus, without animation.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }


    @Override
    protected void prepare() {
        logger.d();
        // Listens only for the SDK's permission-check and network error actions; onDestroy
        // unregisters the receiver.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to MapView, which the map SDK relies on to resume and pause its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.d();
        unregisterReceiver(mReceiver);
        mBaiduMap.setMyLocationEnabled(false);
        // The location layer is switched off first, then the MapView is destroyed and its field
        // cleared.
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem view) {
        // Switch between normal and satellite map types.
        int id = view.getItemId();

        switch (id) {
            case R.id.ic_actionbar_ptmap:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case R.id.ic_actionbar_wxmap:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
        }

        // Always delegates to super, so the returned value comes from the superclass even for the
        // two handled items.
        return super.onOptionsItemSelected(view);
    }

    /**
     * A non-static inner class so it can reach mDialogHelper; any action other than the two
     * checked ones shows no toast.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                mDialogHelper.toastStr("key 验证出错! \n请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (action
                    .equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
                mDialogHelper.toastStr("网络出错", 1);
            }
        }
    }
}
