/*
 * Lets the user pan a Baidu map so that its centre marks a new location, then returns that centre
 * as latitude and longitude strings. The map opens on the default point at zoom 15. Each finished
 * pan or zoom overwrites lat and lng, and the confirm button packs them into the result intent.
 * The activity forwards its resume, pause and destroy calls to the MapView.
 */
package com.belmelio.fireproof.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;

/**
 * 选取新增消防栓/水源的位置：拖动地图使十字落在目标点，确定后返回地图中心的经纬度
 */
public class AddHydrantMapActivity extends RootActivity implements View.OnClickListener {

	/** 默认中心点(深圳) */
	private static final double DEFAULT_LAT = 22.5431, DEFAULT_LNG = 114.0579;

	private TextView tv_addhydrant_cancel, tv_addhydrant_sure;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Current map centre; it stays at the default if the map is never moved.
	 */
	private double lat = DEFAULT_LAT, lng = DEFAULT_LNG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK is initialised before super.onCreate inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState, R.layout.activity_addhydrant_map);
		mActionBar.setTitle("选择位置");
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void initData() {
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
		tv_addhydrant_cancel.setOnClickListener(this);
		tv_addhydrant_sure.setOnClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Only the end of a gesture updates the chosen point, not each intermediate frame.
				lat = status.target.latitude;
				lng = status.target.longitude;
			}
		});
	}

	@Override
	protected void initView() {
		MapStatus status = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(15f).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	@Override
	public void onClick(View v) {
		// Any other click, including cancel, finishes without setResult, so the caller gets
		// RESULT_CANCELED and no extras.
		if (v.getId() == R.id.tv_addhydrant_sure) {
			Intent intent = new Intent();
			// The doubles are sent as strings built by concatenation.
			intent.putExtra("latitude", lat + "");
			intent.putExtra("longitude", lng + "");
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		mMapView.onDestroy();
	}
}
