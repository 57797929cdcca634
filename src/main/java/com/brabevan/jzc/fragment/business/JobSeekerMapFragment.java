/*
 * Shows job seekers on a map around the user's position and lets a user with a store call them or
 * open their résumés. Searches go through LBSUtil.searchByNear around tempLatlng, which starts at
 * the user's own location and then follows the map centre after each pan or zoom. Results come
 * back to onGetSearchResult, which turns each hit into a Bundle, keeps it in bundleList and
 * attaches it to a marker. The first result set, and later any tapped marker, fills one reused
 * LinearLayout that is shown in an InfoWindow. ShowBaseDataUtil drives the filter tabs and paging,
 * and its pageIndex decides whether a search wipes the map first.
 */
package com.brabevan.jzc.fragment.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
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
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.business.ResumeDetailActivity;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Type;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.JobSeekerMapHandler;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.LBSUtil;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.ShowBaseDataUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索求职者
 */
public class JobSeekerMapFragment extends BaseFragment implements CloudListener, BaiduMap.OnMapTouchListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {
    private static final String TAG = JobSeekerMapFragment.class.getSimpleName();
    @ViewInject(R.id.industry_textview)
    private TextView industry_textview;

    @ViewInject(R.id.post_textview)
    private TextView post_textview;

    @ViewInject(R.id.type_textview)
    private TextView type_textview;

    @ViewInject(R.id.v3)
    private View v3;

    @ViewInject(R.id.v4)
    private View v4;

    @ViewInject(R.id.jobSeekerMapView)
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * One-shot guard, set false the first time the page becomes visible, so the initial
     * locate-and-search runs once per fragment instance.
     */
    private boolean isVisiable = true;
    /**
     * The user's own position: the self marker is drawn here and the first automatic result list
     * is anchored here.
     */
    private LatLng locationLatLng;
    private MyApplication application;

    /**
     * Static, so the last chosen filter tab (3 post, 4 type) outlives this instance and is
     * reapplied in onResume; its default 0 matches neither case in changeBlock.
     */
    private static int position;
    private ProgressDialog progressDialog;
    private ShowBaseDataUtil showBaseDataUtil;
    private JobSeekerMapHandler handler = new JobSeekerMapHandler(this);

    /**
     * Centre of the next search: starts at locationLatLng and is moved to the map target each time
     * a map change finishes.
     */
    private LatLng tempLatlng;

    /**
     * Passed unchanged as the radius of every searchByNear call.
     */
    private int radius = 300000;

    private long start;

    @ViewInject(R.id.jobmap_filter)
    private LinearLayout jobmap_filter;

    @ViewInject(R.id.main_title)
    private RelativeLayout main_title;

    /**
     * Container inside itemView that the InfoWindow shows; rows are only appended to it, so
     * onMarkerClick empties it before refilling.
     */
    private LinearLayout layout;

    private InfoWindow mInfoWindow;

    /**
     * Bundles of every result currently drawn as a marker, in arrival order; cleared with the map
     * on a first-page search, on reaching more than 1000 entries, never otherwise.
     */
    private List<Bundle> bundleList;

    /**
     * Zoom used by toTarget; follows whatever zoom the user leaves the map at, and is set to 18 on
     * re-locate.
     */
    private float zoom = 19;

    private View itemView;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_jobseekermap, container, false);
        ViewUtils.inject(this, contentView);

        // Hide every ImageView child the MapView places over the map, together with its scale and
        // zoom controls below.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mapView.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapTouchListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);

        // The info window content is inflated once and reused; only the rows inside its layout
        // change.
        itemView = inflater.inflate(R.layout.layout_mapinfowindow, container, false);

        layout = (LinearLayout) itemView.findViewById(R.id.layout);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        application = (MyApplication) getActivity().getApplication();

        bundleList = new ArrayList<>();

        showBaseDataUtil = new ShowBaseDataUtil(getActivity());
        showBaseDataUtil.setHandler(handler);
        showBaseDataUtil.setPostContentViewID(R.layout.layout_post_list);
        showBaseDataUtil.setTypeContentViewID(R.layout.layout_type_list);
        showBaseDataUtil.setIndustryContentViewID(R.layout.layout_industry_list);

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Start with the post tab highlighted.
        changeBlock(3);

        // Seed both own position and search centre from the application's cached location; either
        // may be null, which setUserVisibleHint and search handle by locating first.
        tempLatlng = locationLatLng = application.location;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only the first time the page is shown; pageIndex 0 makes the coming search clear
        // the map and bundleList before drawing.
        if (getUserVisibleHint() && isVisiable) {
            showBaseDataUtil.pageIndex = 0;
            isVisiable = false;

            if (locationLatLng == null) {
                LocationUtil.location(getContext(), new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        tempLatlng =
                                locationLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        showBaseDataUtil.search();
                        toTarget(locationLatLng);
                    }
                });
            } else {
                tempLatlng = locationLatLng;
                showBaseDataUtil.search();
                toTarget(locationLatLng);
            }


        }
    }

    /**
     * 注册点击监听
     *
     * @param view
     */
    @OnClick({R.id.type_relativelayout, R.id.post_relativelayout, R.id.position, R.id.industry_linearlayout})
    public void onClick(View view) {
        // One dialog is created lazily and shared by all filter loads and the re-locate action.
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("正在为您加载数据,请稍候");
        switch (view.getId()) {
            case R.id.type_relativelayout:
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                changeBlock(4);
                position = 4;
                showBaseDataUtil.getPostTypeList(jobmap_filter);
                break;
            case R.id.position:
                // Re-locate: the callback dismisses the dialog shown below, clears all overlays,
                // stores the new fix in the application, zooms to 18 and searches around it.
                LocationUtil.location(getContext(), new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        progressDialog.dismiss();
                        baiduMap.clear();
                        locationLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        application.location = locationLatLng;
                        zoom = 18;
                        toTarget(locationLatLng);
                        tempLatlng = locationLatLng;
                        showBaseDataUtil.search();

                    }
                });
                if (progressDialog == null) {
                    progressDialog = UIUtil.getProgressDialog(getActivity());
                }
                progressDialog.setMessage("正在定位您的位置");
                progressDialog.show();
                break;
            case R.id.post_relativelayout:
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                changeBlock(3);
                position = 3;
                showBaseDataUtil.getPostList(jobmap_filter);
                break;
            // The industry list hangs under the title bar and leaves the tab highlight unchanged.
            case R.id.industry_linearlayout:
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                showBaseDataUtil.getIndustryList(main_title);
                break;
        }

    }

    /**
     * Highlights one of two filter tabs: 3 colours the post text and shows its underline while
     * greying the type tab, 4 does the reverse; any other value leaves both as they are.
     */
    private void changeBlock(int position) {
        switch (position) {


            case 3:
                post_textview.setTextColor(getResources().getColor(R.color.blue_green));
                v3.setVisibility(View.VISIBLE);
                type_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                post_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v3.setVisibility(View.INVISIBLE);
                type_textview.setTextColor(getResources().getColor(R.color.blue_green));
                v4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The MapView needs the host's resume, pause and destroy forwarded to it; the page tracking
     * start here is paired with the end in onPause.
     */
    public void onResume() {
        super.onResume();
        mapView.onResume();

        changeBlock(position);
        MobclickAgent.onPageStart("JobSeekerMapScreen"); //统计页面
    }

    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("JobSeekerMapScreen");
    }

    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 数据检索结果回调
     *
     * @param cloudSearchResult 检索结果(如果获取失败，为空)
     * @param i                 错误号（0表示成功，其他为失败）
     */
    @Override
    public void onGetSearchResult(CloudSearchResult cloudSearchResult, int i) {
        // -1 is shown as a network error; any other code goes on to read the result when it is
        // non-null and holds POIs.
        if (i == -1) {
            UIUtil.showToast(getActivity(), "网络错误,请检查网络");
        } else {
            if (cloudSearchResult != null) {
                List<CloudPoiInfo> list = cloudSearchResult.poiList;
                if (list != null && list.size() > 0) {
                    List<Bundle> tempList = new ArrayList<>();
                    // Every hit becomes a Bundle stored both in bundleList and as the marker's
                    // extra info, which onMarkerClick later reads back.
                    for (CloudPoiInfo info : list) {
                        LatLng latLng = new LatLng(info.latitude, info.longitude);
                        Bundle bundle = getBundle(info, latLng);
                        bundleList.add(bundle);
                        Marker marker = addOverlay(info.latitude, info.longitude, R.mipmap.icon_gcoding);
                        marker.setExtraInfo(bundle);
                    }

                    // Only the first batch opens the info window by itself, with at most three
                    // people at the user's position: 5 stored bundles give an array of three, 2
                    // give an array of two.
                    if (isFirst && bundleList != null) {
                        Bundle[] bundles;
                        if (bundleList.size() >= 3) {
                            bundles = new Bundle[3];
                            bundles[0] = bundleList.get(0);//已经做了角标异常判断
                            bundles[1] = bundleList.get(1);
                            bundles[2] = bundleList.get(2);
                        } else {
                            bundles = new Bundle[bundleList.size()];
                            for (int j = 0; j < bundles.length; j++) {
                                bundles[j] = bundleList.get(j);
                            }
                        }
                        showFirstThreeItem(locationLatLng, bundles);
                        isFirst = false;
                    }

                }
            }
        }

    }

    /**
     * Cleared after the first automatic info window and never set back, so later searches only add
     * markers.
     */
    private boolean isFirst = true;

    @Override
    public void onGetDetailSearchResult(DetailSearchResult detailSearchResult, int i) {

    }

    /**
     * Flattens one POI into the Bundle read by showFirstThreeItem and onMarkerClick.
     * String.valueOf turns a missing extra into the text "null", not null. Age comes from
     * TimeUtil.getAge on the birthday, or is empty when TextUtil.isEmpty reports the birthday
     * empty.
     */
    private Bundle getBundle(CloudPoiInfo info, LatLng latLng) {
        Map<String, Object> params = info.extras;
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(params.get("resumeId")));
        bundle.putString("name", info.title);
        String birthday = String.valueOf(params.get("birthday"));
        if(!TextUtil.isEmpty(birthday))
            bundle.putString("age", String.valueOf(TimeUtil.getAge(birthday)));
        else
            bundle.putString("age", "");
        bundle.putString("phone", String.valueOf(params.get("phone")));
        bundle.putString("post", String.valueOf(params.get("postDicValue")));
        bundle.putString("postTypeDicValue", String.valueOf(params.get("postTypeDicValue")));
        bundle.putDouble("latitude", latLng.latitude);
        bundle.putDouble("longitude", latLng.longitude);
        return bundle;
    }

    /**
     * Called with loaded filter data; each closes the dialog opened in onClick, then hands the
     * list to ShowBaseDataUtil with the view it anchors to.
     */
    public void showIndustryList(List<Industry> industryList) {
        progressDialog.dismiss();
        showBaseDataUtil.showIndustryList(industryList, main_title);
    }

    public void showPostList(List<Post> postList) {
        progressDialog.dismiss();
        showBaseDataUtil.showPostList(postList, jobmap_filter);
    }


    public void showPostTypeList(List<Type> typeList) {
        progressDialog.dismiss();
        showBaseDataUtil.showPostTypeList(typeList, jobmap_filter);
    }

    /**
     * Update a filter tab label after a choice.
     */
    public void setIndustryText(String content) {
        industry_textview.setText(content);
    }


    public void setPostText(String content) {
        post_textview.setText(content);
    }

    public void setPostTypeText(String postType) {
        type_textview.setText(postType);
    }

    /**
     * Starts a nearby search whose results arrive later in onGetSearchResult through this
     * CloudListener. The own-position marker is redrawn each time because clearing the map removes
     * it.
     */
    public void search(final Map<String, String> params, ArrayList<String> keywords) {
        // A tap on the own-location marker reports a failure only once a search has had 5 s.
        start = System.currentTimeMillis();

        // pageIndex 0 marks a fresh search, so the old markers and their bundles go first.
        if (showBaseDataUtil.pageIndex == 0) {
            baiduMap.clear();
            bundleList.clear();
        }
        if (locationLatLng != null) {
            addSelfOverlay(locationLatLng.latitude, locationLatLng.longitude);
        }

        // Without a search centre, locate first and cache the fix in the application before
        // searching.
        if (tempLatlng == null) {
            LocationUtil.location(getContext(), new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    tempLatlng = application.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    LBSUtil.searchByNear(130716, 0, radius, tempLatlng, params, keywords, JobSeekerMapFragment.this);
                }
            });
        } else {
            LBSUtil.searchByNear(130716, 0, radius, tempLatlng, params, keywords, JobSeekerMapFragment.this);
        }
        // Set straight away, before any location callback fires, so following calls add to the
        // markers already drawn.
        showBaseDataUtil.pageIndex = 1;
    }

    /**
     * 添加覆盖物
     *
     * @param latitude
     * @param longitude
     */
    private Marker addOverlay(double latitude, double longitude, int res) {
        LatLng point = new LatLng(latitude, longitude);
        MarkerOptions option = new MarkerOptions().position(point);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(res);
        option.icon(bitmap);
        // The returned Marker is where onGetSearchResult attaches the résumé Bundle.
        Marker marker = (Marker) baiduMap.addOverlay(option);
        return marker;
    }

    /**
     * Draws the user's position with three icons; it carries no extra info, which is how
     * onMarkerClick tells it apart from a job seeker marker.
     */
    private void addSelfOverlay(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.mylocal_1);
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.mipmap.mylocal_2);
        BitmapDescriptor bitmap3 = BitmapDescriptorFactory.fromResource(R.mipmap.mylocal_3);
        list.add(bitmap1);
        list.add(bitmap2);
        list.add(bitmap3);
        MarkerOptions option = new MarkerOptions().position(point).icons(list);
        baiduMap.addOverlay(option);
    }

    /**
     * 移动地图到目标点
     */
    private void toTarget(LatLng ll) {
        // Animates to the point at the current zoom field instead of jumping.
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(zoom).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);//改变地图状态

        baiduMap.animateMapStatus(mMapStatusUpdate);

    }

    /**
     * 覆盖物点击监听
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clear the shared layout first, because showFirstThreeItem only appends rows.
        layout.removeAllViews();
        Bundle bundle = marker.getExtraInfo();
        // A null bundle means the own-position marker was tapped.
        if (bundle != null) {
            LatLng latLng = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
            showFirstThreeItem(latLng, bundle);

            toTarget(latLng);


        } else {

            if ((System.currentTimeMillis() - start) > 5000) {
                UIUtil.showToast(getActivity(), "数据获取失败,请重新定位刷新数据");
            }

        }
        // Returning true consumes the tap.
        return true;
    }


    /**
     * Builds one row per bundle into the shared layout and shows it as an info window at latLng
     * with a vertical offset of -50. Both the call button and the row need the StoreOK preference
     * true; otherwise a toast asks the user to log in and add a store.
     */
    private void showFirstThreeItem(LatLng latLng, final Bundle... bundles) {
        for (int i = 0; i < bundles.length; i++) {
            View view = View.inflate(getContext(), R.layout.layout_jobseekermap_item, null);
            TextView name_textview = (TextView) view.findViewById(R.id.name_textview);
            TextView postname_textview = (TextView) view.findViewById(R.id.postname_textview);
            TextView age_textview = (TextView) view.findViewById(R.id.age_textview);
            FrameLayout call_framelayout = (FrameLayout) view.findViewById(R.id.call_layout);
            // Copy of the index that the listeners can capture to reach this row's bundle.
            final int finalI = i;
            call_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean storeOk = SharedPreferencesUtil.readBoolean(getActivity(), "StoreOK", false);
                    if (storeOk) {
                        Map<String, String> params = new HashMap<>();
                        String phone = bundles[finalI].getString("phone");
                        params.put("storeUserId", application.userId);
                        params.put("resumeId", bundles[finalI].getString("id"));
                        // Places the call through CallUtil, passing the call-record URL with the
                        // store user id and résumé id.
                        CallUtil.call(getActivity(), phone, getString(R.string.create_recruiter_callrecord_url), params);
                    } else {
                        UIUtil.showToast(getActivity(), "请先登录并添加店铺");
                    }
                }
            });
            name_textview.setText(bundles[i].getString("name"));
            postname_textview.setText(bundles[i].getString("post"));
            age_textview.setText(bundles[i].getString("age"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean storeOk = SharedPreferencesUtil.readBoolean(getActivity(), "StoreOK", false);
                    if (storeOk) {
                        Intent intent = new Intent(getActivity(), ResumeDetailActivity.class);
                        // The résumé screen receives only the résumé id taken from the POI extras.
                        intent.putExtra("resumeId", bundles[finalI].getString("id"));

                        startActivity(intent);
                    } else {
                        UIUtil.showToast(getActivity(), "请先登录并添加店铺");
                    }
                }
            });

            layout.addView(view);
        }

        mInfoWindow = new InfoWindow(layout, latLng, -50);
        baiduMap.showInfoWindow(mInfoWindow);
    }



    /**
     * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
     *
     * @param mapStatus 地图状态改变开始时的地图状
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {


    }

    /**
     * 地图状态变化中
     *
     * @param mapStatus 当前地图状态
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {


    }

    /**
     * 地图状态改变结束
     *
     * @param mapStatus 地图状态改变结束后的地图状态
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Keeping the user's zoom means later toTarget moves stay at it.
        zoom = mapStatus.zoom;
        // The next search goes around the new centre of the map.
        tempLatlng = mapStatus.target;


        // Markers pile up across pans because pageIndex stays 1; once more than 1000 bundles are
        // stored, the list and all overlays are cleared before the next search, e.g. 1001 stored
        // bundles leave an empty map.
        if (bundleList.size() > 1000) {
            bundleList.clear();
            baiduMap.clear();
        }
        showBaseDataUtil.search();

    }

    /**
     * 手势拖拽、缩放、单击事件回调函数
     *
     * @param motionEvent ,motionEvent.getPointerCount()获得按下的触点数目
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map hides the open info window.
        baiduMap.hideInfoWindow();
    }

}
