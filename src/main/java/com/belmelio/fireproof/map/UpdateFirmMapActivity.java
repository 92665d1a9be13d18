/*
 * Lets the user pick a new map position for a unit, starting from coordinates passed in the
 * launching Intent. The map is centred on that start point at zoom 18, with a marker on it. As the
 * user pans, the centre at the end of each movement is kept in lat and lng. The confirm button
 * returns that centre to the caller, or the start point if no movement ever finished; cancel
 * closes without setting a result. A receiver registered in prepare and removed in onDestroy turns
 * SDK key and network error broadcasts into toasts.
 */
package com.belmelio.fireproof.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;

/**
 * ClassName: UpdateFirmMapActivity 
 * @Description: 修改单位地图
 */
public class UpdateFirmMapActivity extends RootActivity {

    private TextView  tv_addhydrant_cancel,tv_addhydrant_sure;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapStatus mMapStatus;
    private SDKReceiver mReceiver;

    /**
     * startLatitude and startLongitude hold the incoming position; lat and lng hold the last map
     * centre and stay 0.0 until a map movement finishes.
     */
    private double startLatitude, startLongitude, lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The Baidu SDK has to be initialised with the application context before any MapView
        // exists, so this runs before the layout id is handed to super.onCreate.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState,
            R.layout.activity_addhydrant_map);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean receiveData() {
        // The incoming keys are capitalised while the result uses lowercase keys; both extras must
        // hold decimal text, because Double.parseDouble throws on null or non-numeric input.
        String mLatitude = getIntent().getStringExtra("Latitude");
        String mLongitude = getIntent().getStringExtra("Longitude");
        startLatitude = Double.parseDouble(mLatitude);
        startLongitude = Double.parseDouble(mLongitude);
        return true;
    }

    @Override
    protected void findView() {

        tv_addhydrant_cancel = (TextView) findViewById(R.id.tv_addhydrant_cancel);
        tv_addhydrant_sure = (TextView) findViewById(R.id.tv_addhydrant_sure);
        mMapView = (MapView) findViewById(R.id.map_View);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    protected void addListener() {
        ClickListener clickListener = new ClickListener();
        tv_addhydrant_cancel.setOnClickListener(clickListener);
        tv_addhydrant_sure.setOnClickListener(clickListener);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the finished position is stored, so the result is where the user stopped,
                // not an intermediate drag position.
                LatLng mCenterLatLng = status.target;
                lat = mCenterLatLng.latitude;
                lng = mCenterLatLng.longitude;
            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }
        });
    }

    @Override
    protected void initView() {
        // Hides every ImageView or ZoomControls that is a direct child of the map view; INVISIBLE
        // keeps the space they take in the layout.
        int iCount = mMapView.getChildCount();
        for (int i = 0; i < iCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        // Needs receiveData to have set the start coordinates and findView to have obtained
        // mBaiduMap before it runs.
        getTestData();

        // The marker stays at the start point and does not follow the map centre, so it keeps
        // showing where the unit was before the change.
        setMarker(startLatitude, startLongitude);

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

    private void getTestData() {

        LatLng cenpt = new LatLng(startLatitude, startLongitude);
        mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }
    private void setMarker(Double latitude, Double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = null;

        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).title("");
        mBaiduMap.addOverlay(option);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.d();
        // Undoes the registerReceiver call made in prepare.
        unregisterReceiver(mReceiver);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_addhydrant_cancel:
                    finish();
                    break;

                case R.id.tv_addhydrant_sure:
                    Intent intent = new Intent();
                    
                    // Both values being exactly 0 means no movement has finished, since the fields
                    // still hold their default; a real centre at 0,0 would be treated the same
                    // way.
                    if(lat == 0 && lng ==0){
                    	lat = startLatitude;
                    	lng = startLongitude;
                    }
                    // Concatenating with "" turns each double into its decimal text, e.g. 22.53
                    // becomes "22.53".
                    intent.putExtra("latitude", lat + "");
                    intent.putExtra("longitude", lng + "");
                    setResult(RESULT_OK, intent);

                    finish();

                    break;
            }
        }
    }

    /**
     * Compares the action against the same literal strings that prepare adds to the filter.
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
