/*
 * Lets the user choose a store position and hands it back to the caller. It offers four paths: the
 * current-location row, a search screen (request 2), map selection (request 3) or a nearby-store
 * list. Every path ends in returnParentActivity, which puts a Poi under "poi" and finishes with
 * RESULT_OK. It puts the application's location client, a BDLocation, the result TextView, the
 * list and its adapter on the application object. While the page is resumed the client repeats
 * every second; pause drops the repeat; destroy stops the client and clears those references.
 */
package com.brabevan.jzc.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.NearbyStoreAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.Location;
import com.brabevan.jzc.entity.Poi;

import java.util.ArrayList;
import java.util.List;

public class StoreAddPositionActivity extends FragmentActivity {
	private FrameLayout backButton;
	private FrameLayout mapChoiceButton;//地图选点
	private TextView currentPosition;
	private EditText search_input;
	private ListView nearbyStoreList;
	private RelativeLayout address;
	private LocationClient mLocationClient = null;
	/**
	 * The same object is stored as the application's bdlocation; the map button reads its
	 * latitude, longitude and radius.
	 */
	private BDLocation location = new BDLocation();
	private NearbyStoreAdapter adapter;
	
	/**
	 * A tapped row returns the Poi the adapter holds at that position.
	 */
	private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Poi poi = (Poi)adapter.getItem(position);
			returnParentActivity(poi);
		}
		
	};

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_position);
        
        // Options are set before start so the first fix already uses them.
        mLocationClient = ((MyApplication)getApplication()).mLocationClient;
        ((MyApplication)getApplication()).bdlocation = location;
        initLocation();
        mLocationClient.start();
        
        address = (RelativeLayout) findViewById(R.id.address);
        currentPosition = (TextView) findViewById(R.id.store_add_position_current_position_tv);
        ((MyApplication)getApplication()).mLocationResult = currentPosition;
        address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Poi poi = new Poi();
				// Builds a Poi from the application's address and "lat,lng" locations string, and
				// sets each only when non-empty. Example: "31.2,121.5" gives lat 31.2 and lng
				// 121.5.
				String address = ((MyApplication) getApplication()).address;
				if (!TextUtils.isEmpty(address)) {
					poi.setAddress(address);
				}
				String string = ((MyApplication)getApplication()).locations;
				if (!TextUtils.isEmpty(string)) {
					String[] locations = string.split(",");
					if (locations != null ) {
						Location location = new Location();
						location.setLat(Double.valueOf(locations[0]));
						location.setLng(Double.valueOf(locations[1]));
						poi.setLocation(location);
					}
				}
				returnParentActivity(poi);
			}
		});
        search_input = (EditText) findViewById(R.id.store_add_position_search_input);
        search_input.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(StoreAddPositionActivity.this, StorePositionSuggestionSearchActivity.class);
		        // Request code 2 is matched in onActivityResult.
		        startActivityForResult(intent, 2);
				
			}
        	
        });
        mapChoiceButton = (FrameLayout)findViewById(R.id.store_add_position_map_select_poisiton_btn);
        mapChoiceButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(StoreAddPositionActivity.this, StorePositionMapChoiceActivity.class);
		        // Latitude goes under "y", longitude under "x", and radius under "r".
		        intent.putExtra("y", location.getLatitude());
		        intent.putExtra("x", location.getLongitude());
		        intent.putExtra("r", location.getRadius());
		        startActivityForResult(intent, 3);
			}});
        
        nearbyStoreList = (ListView)findViewById(R.id.nearby_store_list);
        nearbyStoreList.setOnItemClickListener(itemClickListener);
        // The list starts empty; the adapter and ListView are put on the application so other code
        // can fill them.
        List<Poi> list = new ArrayList<Poi>();
        adapter = new NearbyStoreAdapter(list, this);
        nearbyStoreList.setAdapter(adapter);
        ((MyApplication)getApplication()).nearByList = nearbyStoreList;
        ((MyApplication)getApplication()).adapter = adapter;
        
        backButton = (FrameLayout)findViewById(R.id.store_add_position_back_btn);
        backButton.setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    	        StoreAddPositionActivity.this.finish();
    		}
    	
        });
	}
	
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates, a 1000 ms request interval and address details.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span=1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        mLocationClient.setLocOption(option);
    }
    
    /**
     * 复原定位参数，取消每隔1秒定位一次
     */
    private void resumeLocationConfig(){
        // Same mode and coordinate type as initLocation, but with no interval or address request.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        mLocationClient.setLocOption(option);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // only resultCode == Activity.RESULT_OK should be handled
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any other result leaves this page open and unchanged.
        if (resultCode == Activity.RESULT_OK) {
     
            switch (requestCode) {
     
            // Both child screens return a Poi under "poi"; its address is toasted and it is passed
            // straight back to the caller.
            case 2:
                Poi poi = (Poi)data.getSerializableExtra("poi");
                Toast.makeText(getBaseContext(), poi.getAddress(), Toast.LENGTH_LONG).show();
                returnParentActivity(poi);
                break;
            case 3:

                Poi poi1 = (Poi)data.getSerializableExtra("poi");
                Toast.makeText(getBaseContext(), poi1.getAddress(), Toast.LENGTH_LONG).show();
                returnParentActivity(poi1);
                break;
            }
        }
    }
    
    private void returnParentActivity(Poi poi){
        // The caller's intent is reused, so its extras return along with "poi".
        Intent intent = getIntent();
        intent.putExtra("poi", poi);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
	
    @Override
    public void onResume() {//获取焦点或回到该页面
        super.onResume();   
        // Sets again the 1-second repeat that onPause dropped.
        initLocation();
    }  
    @Override
    public void onPause() {//失去焦点或跳转到别的页面
       super.onPause();
       // On pause the repeating options are dropped; the client itself stops at destroy.
       this.resumeLocationConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application's client stops, and lets go of this page's views and adapter.
        mLocationClient.stop();
        // Clearing these keeps the application from holding this page's views and adapter after it
        // is gone.
        MyApplication application = (MyApplication) getApplication();
        application.mLocationResult = null;
        application.nearByList = null;
        application.adapter = null;
    }

}
