/*
 * Lets the user pick a store position on a map and returns it to the caller as a Poi. onCreate
 * reads starting coordinates from the intent, places a marker there, reverse-geocodes that point
 * into the address text and animates the map to it at zoom 16. While the map moves, the marker is
 * redrawn at the map centre on each status change. When movement ends, the new centre is
 * reverse-geocoded so the text follows the marker. The save button packs the shown address and the
 * marker position into a Poi and finishes with RESULT_OK.
 */
package com.brabevan.jzc.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Location;
import com.brabevan.jzc.entity.Poi;
import com.umeng.analytics.MobclickAgent;

public class StorePositionMapChoiceActivity extends FragmentActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private FrameLayout backButton;
	private TextView storeAddress;
	private Button saveStorePositionButton;
	/**
	 * Replaced rather than moved on every map status change; the save button reads whichever
	 * marker is current.
	 */
	private Marker marker;
	/**
	 * Icon shared by the first marker and every replacement, so it is loaded before the status
	 * listener is installed.
	 */
	private BitmapDescriptor bitmap;
	/**
	 * Created only when the intent carries both coordinates, which is why onDestroy checks it for
	 * null.
	 */
	private GeoCoder mSearch;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Poi item = new Poi();
			// The address is the text as currently shown, so after a failed reverse geocode it is
			// saved empty while the coordinates still come from the marker.
			item.setAddress(storeAddress.getText().toString());
			Location l = new Location();
			l.setLat(marker.getPosition().latitude);
			l.setLng(marker.getPosition().longitude);
			item.setLocation(l);
			// The named class does not choose the receiver; setResult hands this intent back to
			// whichever activity started this one for a result.
			Intent intent = new Intent(StorePositionMapChoiceActivity.this, StoreAddPositionActivity.class);
			intent.putExtra("poi", item);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private OnGetGeoCoderResultListener geoCoderlistener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Only reverse geocodes are requested here, so this callback just returns.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// Clearing on failure keeps an address for an earlier position from being shown
				// next to the new marker.
				storeAddress.setText("");
				return;
			}
			storeAddress.setText(result.getAddress());
		}
	};

	private BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			// Geocoding waits for the end of a movement, so a drag makes one request instead of
			// one per frame.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
			// The old overlay is removed and the field reassigned, so exactly one marker stays on
			// the map and it sits at the map centre.
			marker.remove();
			OverlayOptions option = new MarkerOptions().position(status.target).icon(bitmap);
			marker = (Marker) mBaiduMap.addOverlay(option);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_add_position_map_choice);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		storeAddress = (TextView) findViewById(R.id.map_choice_store_address_tv);
		saveStorePositionButton = (Button) findViewById(R.id.save_store_position_btn);
		saveStorePositionButton.setOnClickListener(clickListener);
		Intent intent = getIntent();
		// Without both extras the map shows with no marker, geocoder or status listener.
		if (intent.hasExtra("x") && intent.hasExtra("y")) {
			Bundle b = intent.getExtras();
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(geoCoderlistener);
			// "y" is used as latitude and "x" as longitude, e.g. x=116.4, y=39.9 gives
			// LatLng(39.9, 116.4).
			LatLng sourceLatLng = new LatLng(b.getDouble("y"), b.getDouble("x"));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(sourceLatLng));
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
			OverlayOptions option = new MarkerOptions().position(sourceLatLng).icon(bitmap);
			marker = (Marker) mBaiduMap.addOverlay(option);
			mBaiduMap.setMyLocationEnabled(true);
			// Accuracy comes from the "r" extra; Bundle.getFloat yields 0 when it is absent. The
			// direction is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder().accuracy(b.getFloat("r")).direction(100)
					.latitude(sourceLatLng.latitude).longitude(sourceLatLng.longitude).build();
			mBaiduMap.setMyLocationData(locData);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(sourceLatLng, 16.0f);
			mBaiduMap.animateMapStatus(u);
			// Installed only after the first marker exists, because onMapStatusChange removes the
			// current marker.
			mBaiduMap.setOnMapStatusChangeListener(statusChangeListener);
		}

		backButton = (FrameLayout) findViewById(R.id.store_add_position_map_choice_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is forwarded each lifecycle step here and in onPause and onDestroy; page
		// analytics are paired start/end calls.
		mMapView.onResume();
		MobclickAgent.onPageStart("StorePositionMapScreen"); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd("StorePositionMapScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
	}

}
