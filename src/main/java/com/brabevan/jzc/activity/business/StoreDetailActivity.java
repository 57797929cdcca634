/*
 * Shows one store's details: its name, contacts, photos in a pager, a fixed map marker and its job
 * posts, with buttons to the authentication and edit screens. onCreate finds the views, reads the
 * MainStoreId and SelectStoreId extras and freezes the map. onResume fetches the store by
 * SelectStoreId every time the screen comes to the front, so changes made on other screens appear
 * when the user returns. That load sets authStatus and authTime, which onClick forwards to
 * AuthActivity. onActivityResult closes the screen after the edit screen returns 3 and records
 * authentication after AuthActivity returns 1. The map view and the analytics calls are kept in
 * step with resume and pause.
 */
package com.brabevan.jzc.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.StoreImageAdapter;
import com.brabevan.jzc.adapter.StorePostAdpter;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Post2;
import com.brabevan.jzc.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends FragmentActivity implements View.OnClickListener {
    private MapView mapView;
    private TextView storeNameTitleTV;
    private ViewPager storeImageViewPager;
    private TextView indicator;
    private TextView storeNameTopTV;
    private TextView postInfoTV;
    private TextView contactNameTV;
    private TextView phone1;
    private TextView phone2;
    private TextView remarkTV;
    private TextView storeNameBottomTV;
    private ImageButton authButton;
    private ImageButton editButton;
    private TextView addressTV;
    private ListView postListView;
    private StorePostAdpter storePostAdpter;
    /**
     * Rebuilt from scratch on every load.
     */
    private List<Post2> postList;
    private String postId;
    private TextView authTV;
    private boolean authStatus;
    /**
     * Formatted as yyyy-MM-dd. It stays null until an authenticated store loads or AuthActivity
     * returns result 1.
     */
    private String authTime;
    private String selectStoreID;
    private String storeName;
    private String postName;
    private String imageUrl;
    /**
     * The store being shown is treated as the main store when selectStoreID equals this id, and
     * then its branch name is left out.
     */
    private String mainStoreID;
    private BaiduMap baiduMap;
    private LatLng latLng;
    /**
     * Number of store images, read by the page listener. It stays 0 until a load finds images.
     */
    private int total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView, which inflates the MapView from the
        // layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_store_detail);
        indicator = (TextView) findViewById(R.id.storeimage_indicator);
        mapView = (MapView) findViewById(R.id.mapView);
        authTV = (TextView) findViewById(R.id.authTv);
        storeNameTitleTV = (TextView) findViewById(R.id.storenametitle);
        storeImageViewPager = (ViewPager) findViewById(R.id.store_image);
        storeImageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions are zero-based, so the third of five images shows "3/5". total is read
                // at selection time, so the count follows the latest load.
                indicator.setText((position + 1) + "/" + total);
            }
        });
        storeNameTopTV = (TextView) findViewById(R.id.storenametop);
        postInfoTV = (TextView) findViewById(R.id.postinfo);
        contactNameTV = (TextView) findViewById(R.id.post_fzr);
        phone1 = (TextView) findViewById(R.id.phonenum1);
        phone2 = (TextView) findViewById(R.id.phonenum2);
        remarkTV = (TextView) findViewById(R.id.description);
        storeNameBottomTV = (TextView) findViewById(R.id.name);
        authButton = (ImageButton) findViewById(R.id.auth);
        editButton = (ImageButton) findViewById(R.id.edit);
        addressTV = (TextView) findViewById(R.id.address);
        postListView = (ListView) findViewById(R.id.post_list);
        authButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        Intent intent = getIntent();
        mainStoreID = intent.getStringExtra("MainStoreId");
        selectStoreID = intent.getStringExtra("SelectStoreId");
        // Together with the hidden controls and disabled gestures below, this leaves the map as a
        // still view of the store location.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mapView.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("StoreDetailScreen");
        MobclickAgent.onResume(this);
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.GET);
        // A new request is built on every resume, so returning from the auth or edit screen
        // reloads the store.
        request.setUrl(getString(R.string.query_store_detail_url) + selectStoreID);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject store = jsonObject.getJSONObject("store");
                    storeName = store.getString("name");
                    storeNameTitleTV.setText(storeName);
                    // A branch gets its branchName after a space. For example, name "A" with
                    // branch "B" shows "A B". The main store shows only its name.
                    if (!selectStoreID.equals(mainStoreID)) {
                        String branchName = store.getString("branchName");
                        storeNameTopTV.setText(storeName + " " + branchName);
                        storeNameBottomTV.setText(storeName + " " + branchName);
                    } else {
                        storeNameTopTV.setText(storeName);
                        storeNameBottomTV.setText(storeName);
                    }
                    authStatus = store.getBoolean("authStatus");
                    if (authStatus) {
                        // authTime is epoch milliseconds, formatted as a date in the device's
                        // default time zone.
                        long time = store.getLong("authTime");
                        Date date = new Date(time);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        authTime = format.format(date);
                        authTV.setVisibility(View.GONE);
                    } else {
                        // The unauthenticated notice shows only while the store is unauthenticated.
                        authTV.setVisibility(View.VISIBLE);
                    }
                    String contactName = store.getString("contacts");
                    contactNameTV.setText(contactName);
                    String p1 = store.getString("phone");
                    String p2 = store.getString("contactsPhone");
                    // With both numbers present, phone goes in the first slot and contactsPhone in
                    // the second. With phone empty and contactsPhone "123", the first slot shows
                    // "123" and the second is left as it was. With both empty, neither view
                    // changes.
                    if (TextUtil.isEmpty(p1)) {
                        if (!TextUtil.isEmpty(p2)) {
                            phone1.setText(p2);
                        }
                    } else {
                        phone1.setText(p1);
                        if (!TextUtil.isEmpty(p2)) {
                            phone2.setText(p2);
                        }
                    }
                    String remark = store.getString("remark");
                    // An empty or "null" remark leaves the description view's text unchanged.
                    if (!TextUtil.isEmpty(remark) && !"null".equals(remark)) {
                        remarkTV.setText(remark);
                    }
                    addressTV.setText(store.getString("address"));
                    // shopImage is a comma-separated list of image paths. For example,
                    // "a.png,b.png" gives total 2.
                    String imagesString = store.getString("shopImage");
                    if (!TextUtil.isEmpty(imagesString) && !"null".equals(imagesString)) {
                        String[] imageSrcArray = imagesString.split(",");
                        total = imageSrcArray.length;
                        // One ImageView is created per path, all sharing one MATCH_PARENT params
                        // object. They go to StoreImageAdapter together with the rewritten URLs.
                        ImageView[] imageViewArray = new ImageView[imageSrcArray.length];
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        for (int i = 0; i < imageSrcArray.length; i++) {
                            imageViewArray[i] = new ImageView(StoreDetailActivity.this);
                            imageViewArray[i].setLayoutParams(layoutParams);
                            imageViewArray[i].setScaleType(ImageView.ScaleType.FIT_XY);
                            String image = imageSrcArray[i];
                            // A path containing a dot has everything from its last dot replaced,
                            // so "x/a.png" becomes "x/a_m.jpg". A path without a dot is used as it
                            // is. imageUrl is set only when the first path has a dot.
                            if (image.contains(".")) {
                                int lastIndex = image.lastIndexOf(".");
                                image = image.substring(0, lastIndex);
                                imageSrcArray[i] = image + "_m.jpg";
                                if (i == 0) {
                                    imageUrl = imageSrcArray[i];
                                }
                            }
                        }
                        // The pager starts on its first page, so the indicator starts at 1.
                        indicator.setText("1/"+imageSrcArray.length);
                        storeImageViewPager.setAdapter(new StoreImageAdapter(StoreDetailActivity.this, imageViewArray, imageSrcArray));
                    }
                    // Every resume loads the store again, so the marker of the load before goes.
                    baiduMap.clear();
                    String latitude = store.getString("latitude");
                    String longitude = store.getString("longitude");
                    // As with the remark, a JSON null reads back as the text "null", which means no
                    // coordinate.
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                            && !"null".equals(latitude) && !"null".equals(longitude)) {
                        // The marker and camera are set only when both coordinates are present.
                        // The camera is centered on the store at zoom 18.
                        latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                        //定义Maker坐标点
                        //构建Marker图标
                        MarkerOptions option = new MarkerOptions()
                                .position(latLng);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
                        option.icon(bitmap);
                        baiduMap.addOverlay(option);
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                                new MapStatus.Builder().target(latLng).zoom(18).build());
                        baiduMap.animateMapStatus(mMapStatusUpdate);
                    }
                    // The heading shows the number of posts out of 10.
                    JSONArray posts = store.getJSONArray("posts");
                    postInfoTV.setText("招聘信息 (" + posts.length() + "/10)");
                    // The cast requires the list's parent to be a LinearLayout, which supplies
                    // this params type.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postListView.getLayoutParams();
                    // The list gets 48dp per post, converted to pixels with the display density.
                    // For example, 3 posts give 144dp, which is 432px at density 3.
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, posts.length() * 48, StoreDetailActivity.this.getResources().getDisplayMetrics());
                    postListView.setLayoutParams(params);
                    postList = new ArrayList<>();
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        Post2 p = new Post2();
                        p.setId(post.getString("id"));
                        p.setPostName(post.getString("post"));
                        String postType = post.getString("postType");
                        p.setPostType(postType);
                        p.setPostNumber(post.getString("peopleNum"));
                        // Full-time posts take their pay from the payRange fields. Every other
                        // type uses the part-time pay fields and also sets a pay type.
                        if ("全职".equals(postType)) {
                            p.setPostSalary(post.getString("payRange"));
                            p.setSalaryId(post.getString("payRangeId"));
                        } else {
                            p.setPostSalary(post.getString("partTimePay"));
                            p.setSalaryId(post.getString("partTimePayId"));
                            p.setSalaryType(post.getString("partTimePayType"));
                        }
                        p.setPostWelfare(post.getString("welfare"));
                        p.setPostState(post.getString("valideStatus"));
                        postList.add(p);
                    }
                    // The adapter is replaced on each load, so the list reflects only the latest
                    // response.
                    storePostAdpter = new StorePostAdpter(StoreDetailActivity.this, postList);
                    postListView.setAdapter(storePostAdpter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        request.request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth:
                // Sends the current status, date and store id. Request code 1 is matched with
                // result 1 in onActivityResult.
                Intent intent1 = new Intent(this, AuthActivity.class);
                intent1.putExtra("AuthStatus", authStatus);
                intent1.putExtra("AuthTime", authTime);
                intent1.putExtra("StoreId", selectStoreID);
                startActivityForResult(intent1, 1);
                break;
            case R.id.edit:
                // Request code 3 is matched with result 3 in onActivityResult, which closes this
                // screen.
                Intent intent2 = new Intent(StoreDetailActivity.this, ReleaseStoreActivity.class);
                intent2.putExtra("MainStoreId", mainStoreID);
                intent2.putExtra("SelectStoreId", selectStoreID);
                startActivityForResult(intent2, 3);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android calls onActivityResult before onResume, so the reload in onResume then
        // overwrites the locally set status and date with the server's values.
        if (requestCode == 3 && resultCode == 3) {
            finish();
        } else if (requestCode == 1 && resultCode == 1) {
            // Marks the store authenticated with today's date without waiting for the server.
            authStatus = true;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String str = simpleDateFormat.format(date);
            authTime = str;
        }
    }
    public void back(View view) {
        finish();
    }
    @Override
    public void onPause() {
        // Mirrors onResume by pausing the map view and closing the analytics page that onResume
        // opened.
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("StoreDetailScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * The map view has to receive the activity's resume, pause and destroy calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
