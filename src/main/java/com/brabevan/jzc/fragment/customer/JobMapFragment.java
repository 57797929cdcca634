/*
 * Shows job postings as markers on a Baidu map around the user and lets the user narrow them with
 * industry, post, salary and welfare filters. A location fix, or the one cached on the
 * application, seeds two coordinates: the user's own position and the map centre used for nearby
 * cloud searches. Results arrive in onGetSearchResult, where each point becomes a Bundle kept in
 * bundleList and attached to its marker. The first batch, or a tapped marker, fills an info window
 * with job rows that open the detail screen or place a call. Zooming to 13 or below swaps job
 * markers for per-area count bubbles fetched over HTTP, and zooming back to 16 or above restores
 * the nearby search.
 */
package com.brabevan.jzc.fragment.customer;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.customer.JobDetailActivity;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.entity.Welfare;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.JobMapHandler;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.LBSUtil;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.ShowBaseDataUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment handles its own map touches, marker clicks and status changes, which are registered
 * in createView, and it is passed as the cloud-search listener to LBSUtil.searchByNear.
 */
public class JobMapFragment extends BaseFragment implements CloudListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapTouchListener {
    @ViewInject(R.id.main_title)
    private RelativeLayout main_title;
    @ViewInject(R.id.jobMapView)
    private MapView mapView;
    @ViewInject(R.id.jobmap_filter)
    private LinearLayout jobmap_filter;
    @ViewInject(R.id.industry_textview)
    private TextView industry_textview;
    @ViewInject(R.id.post_textview)
    private TextView post_textview;
    @ViewInject(R.id.salary_textview)
    private TextView salary_textview;
    @ViewInject(R.id.welfare_textview)
    private TextView welfare_textview;
    @ViewInject(R.id.v2)
    private View v2;
    @ViewInject(R.id.v3)
    private View v3;
    @ViewInject(R.id.v4)
    private View v4;
    /**
     * Filter helper; its pageIndex is read by search to decide whether the map is wiped before new
     * markers are added.
     */
    private ShowBaseDataUtil showBaseDataUtil;
    /**
     * One-shot flag: the initial centre-and-search in setUserVisibleHint runs only the first time
     * the page becomes visible.
     */
    private boolean isVisiable = true;
    private BaiduMap baiduMap;
    private View itemView;
    /**
     * Container inside the info-window view, reused for every info window; rows are appended to
     * it, so it must be emptied before it is refilled.
     */
    private LinearLayout layout;
    private MyApplication application;
    private ArrayList<Job> jobList;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the filter tab last
     * clicked (1 post, 2 salary, 3 welfare), which onResume restores and which is sent as the
     * "Position" extra. Its starting value 0 hits the default branch of changeBlock.
     */
    private static int position;
    private InfoWindow mInfoWindow;
    private JobMapHandler handler = new JobMapHandler(this);
    private ProgressDialog progressDialog;
    /**
     * Formats kilometre distances to one decimal, e.g. 2.3456 km gives "2.3".
     */
    private DecimalFormat format = new DecimalFormat("0.0");
    private LatLng locationLatLng;    //当前定位坐标
    private LatLng tempLatlng;    //地图中心点坐标
    /**
     * 200 * 1000 = 200000, passed as the radius to every nearby search; onMapStatusChangeFinish
     * sets it back to the same value.
     */
    private int radius = 200 * 1000;
    /**
     * One Bundle per job point received since the last clear; its first three entries feed the
     * first info window.
     */
    private List<Bundle> bundleList;
    /**
     * True until the first non-empty result has been shown in an info window; nothing sets it back
     * to true.
     */
    private boolean isFirst = true;
    private static final String TAG = "JobMapFragment";
    /**
     * Zoom used by toTarget; onMapStatusChangeFinish keeps it equal to the user's last zoom, and
     * the locate button forces it to 18.
     */
    private float zoom = 19;
    /**
     * True while job markers are shown, false while area count bubbles are shown;
     * onMapStatusChangeFinish uses it to switch views only on the transition, not on every status
     * change.
     */
    private boolean scale = true;


    /**
     * Binds the annotated views, registers the touch, marker-click and status-change listeners,
     * and inflates the info-window view once for reuse.
     */
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_jobmap, container, false);
        ViewUtils.inject(this, contentView);
        // 隐藏地图自带的图片控件
        int count = mapView.getChildCount();
        // Only direct children of the MapView are checked; children of any other type stay
        // visible.
        for (int i = 0; i < count; i++) {
            View view = mapView.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
        // With both controls hidden, zoom changes come only from gestures and from toTarget.
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        baiduMap.setOnMapTouchListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        itemView = inflater.inflate(R.layout.layout_mapinfowindow, container, false);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        jobList = new ArrayList<Job>();
        bundleList = new ArrayList<Bundle>();
        showBaseDataUtil = new ShowBaseDataUtil(getActivity());
        showBaseDataUtil.setHandler(handler);
        showBaseDataUtil.setAreaContentViewID(R.layout.layout_area_list);
        showBaseDataUtil.setPostContentViewID(R.layout.layout_post_list);
        showBaseDataUtil.setSalaryContentViewID(R.layout.layout_salary_list);
        showBaseDataUtil.setWelfareContentViewID(R.layout.layout_welfare_list);
        showBaseDataUtil.setIndustryContentViewID(R.layout.layout_industry_list);

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Highlights the post tab as the starting selection.
        changeBlock(1);
          // Both coordinates start from the application's cached fix; when that is null,
          // setUserVisibleHint asks for a new fix before the first search.
          tempLatlng = locationLatLng = application.location;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisiable is cleared here, so later visibility changes neither re-centre nor re-search.
        // Resetting pageIndex to 0 makes the next search(params, searchs) clear old overlays
        // first.
        if (getUserVisibleHint() && isVisiable) {
            showBaseDataUtil.pageIndex = 0;
            isVisiable = false;

            // Without a fix, searching and moving the camera wait for the asynchronous location
            // callback; both branches leave the map centre equal to the own fix.
            if (locationLatLng == null) {
                LocationUtil.location(getContext(), new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        locationLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        tempLatlng = locationLatLng;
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

    @OnClick({R.id.industry_linearlayout, R.id.post_relativelayout, R.id.salary_relativelayout, R.id.welfare_relativelayout,
            R.id.position})
    public void onClick(View view) {
        // The dialog is created lazily and shared by all filter requests; the show* list methods
        // dismiss it when their list is ready.
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("正在为您加载数据,请稍候");

        switch (view.getId()) {
            // The industry case changes neither the highlighted tab nor position, and its list is
            // anchored under the title bar instead of the filter bar.
            case R.id.industry_linearlayout: // 行业
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                showBaseDataUtil.getIndustryList(main_title);
                break;
            case R.id.post_relativelayout: // 职位
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                changeBlock(1);
                // Recorded so onResume can restore this tab's highlight.
                position = 1;
                showBaseDataUtil.getPostList(jobmap_filter);
                break;
            case R.id.salary_relativelayout: // 薪资
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                changeBlock(2);
                position = 2;
                showBaseDataUtil.getSalaryList(jobmap_filter);
                break;
            case R.id.welfare_relativelayout: // 福利
                progressDialog.show();
                showBaseDataUtil.setProgressDialog(progressDialog);
                changeBlock(3);
                position = 3;
                showBaseDataUtil.getWelfareList(jobmap_filter);
                break;
            // Locate button: the callback is registered before the dialog is shown and dismisses
            // it once a fix arrives.
            case R.id.position:
                LocationUtil.location(getContext(), new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        progressDialog.dismiss();
                        // Clearing first removes every overlay, including the old own-position
                        // marker; zoom is set before toTarget so the camera uses 18, and
                        // application.location is updated so later reads of it get the new fix.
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
        }
    }


    /**
     * Colours the chosen tab's text and shows its underline view while greying the other two; any
     * value other than 1, 2 or 3 changes nothing.
     */
    private void changeBlock(int i) {
        switch (i) {
            case 1:
                post_textview.setTextColor(getResources().getColor(R.color.blue_green));
                v2.setVisibility(View.VISIBLE);

                salary_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v3.setVisibility(View.INVISIBLE);

                welfare_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v4.setVisibility(View.INVISIBLE);
                break;
            case 2:
                post_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v2.setVisibility(View.INVISIBLE);

                salary_textview.setTextColor(getResources().getColor(R.color.blue_green));
                v3.setVisibility(View.VISIBLE);

                welfare_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                post_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v2.setVisibility(View.INVISIBLE);

                salary_textview.setTextColor(getResources().getColor(R.color.text_gray));
                v3.setVisibility(View.INVISIBLE);

                welfare_textview.setTextColor(getResources().getColor(R.color.blue_green));
                v4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView's lifecycle is driven from the fragment's matching callbacks here, in
        // onPause and in onDestroy.
        mapView.onResume();
        changeBlock(position);
        // Page tracking is started here and ended under the same name in onPause.
        MobclickAgent.onPageStart("JobMapScreen");
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("JobMapScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Status -1 only shows a toast. Otherwise each POI becomes a bundle that is stored in
     * bundleList and attached to a new marker, so onMarkerClick can read it back.
     */
    @Override
    public void onGetSearchResult(CloudSearchResult result, int status) {
        if (status == -1) {
            UIUtil.showToast(getActivity(), "网络错误,请检查网络");
        } else {
            if (result != null) {
                List<CloudPoiInfo> poiList = result.poiList;
                // An empty or null list returns without touching the map, so markers from earlier
                // results stay.
                if (poiList == null || poiList.size() <= 0)    //如果结果为空
                {
                    return;
                }
                Bundle bundle;
                for (CloudPoiInfo poiInfo : poiList) {
                    Map<String, Object> map = poiInfo.extras;
                    LatLng oldLatlng = new LatLng(poiInfo.latitude, poiInfo.longitude);
                    bundle = getBundle(map, oldLatlng);
                    bundleList.add(bundle);
                    Marker marker = addOverlay(poiInfo.latitude, poiInfo.longitude, R.mipmap.icon_gcoding);
                    marker.setExtraInfo(bundle);
                }
                // Only the first non-empty result opens the info window, anchored at the own fix:
                // with 5 points rows 0 to 2 are shown, and with 2 points both are shown.
                if (isFirst && bundleList != null) {
                    Bundle[] bundles;
                    if (bundleList.size() >= 3) {
                        bundles = new Bundle[]{bundleList.get(0), bundleList.get(1), bundleList.get(2)};
                    } else {
                        bundles = new Bundle[bundleList.size()];
                        for (int i = 0; i < bundles.length; i++) {
                            bundles[i] = bundleList.get(i);
                        }
                    }
                    showFirstThreeItem(locationLatLng, bundles);
                    isFirst = false;
                }
            }
        }
    }


    @Override
    public void onGetDetailSearchResult(DetailSearchResult detailSearchResult,
                                        int i) {

    }

    /**
     * Copies the cloud POI extras into a Bundle under fixed keys; String.valueOf turns an absent
     * key into the text "null".
     */
    private Bundle getBundle(Map<String, Object> map, LatLng latlng) {
        Bundle bundle = new Bundle();
        bundle.putString("postId", String.valueOf(map.get("postId")));
        bundle.putString("postDicValue", String.valueOf(map.get("postDicValue")));
        bundle.putString("storeName", String.valueOf(map.get("storeName")));
        bundle.putString("postTypeDicValue", String.valueOf(map.get("postTypeDicValue")));
        String jobType = String.valueOf(map.get("postTypeDicValue"));
        // For the post type checked here the pay text is payTypeDicValue; for any other type it is
        // partTimePay and partTimePayType joined by a space, and a missing one prints as "null".
        if ("全职".equals(jobType)) {
            bundle.putString("payTypeDicValue", String.valueOf(map.get("payTypeDicValue")));
        } else {
            String salary = map.get("partTimePay") + " " + map.get("partTimePayType");
            bundle.putString("payTypeDicValue", salary);
        }
        // Distance is measured from the own fix, not the map centre, so it stays the user's
        // distance after panning.
        double range = DistanceUtil.getDistance(locationLatLng, latlng);
        // Above 1000 m the distance is shown in kilometres with one decimal, e.g. 2345.6 gives
        // "2.3公里"; otherwise the integer part of the metre value is kept by cutting the text at
        // the point, e.g. 523.78 gives "523米" and 1000.0 gives "1000米".
        if (range > 1000) {
            bundle.putString("postRange", format.format(range / 1000) + "公里");
        } else {
            String convertString = String.valueOf(range);
            int index = convertString.indexOf(".");
            bundle.putString("postRange", convertString.substring(0, index) + "米");
        }
        String storeImages = (String) map.get("storeImage");
        bundle.putString("storeImage", storeImages);
        bundle.putString("phone", String.valueOf(map.get("phone")));
        // The coordinates are stored so a marker click can centre the map and the detail screen
        // can rebuild the job's location.
        bundle.putDouble("latitude", latlng.latitude);
        bundle.putDouble("longitude", latlng.longitude);
        bundle.putString("storeId", String.valueOf(map.get("storeId")));
        return bundle;
    }

    /**
     * Each show* method dismisses the dialog opened in onClick and lets the helper show the list
     * anchored to the same view used when it was requested.
     */
    public void showIndustryList(List<Industry> industryList) {
        progressDialog.dismiss();
        showBaseDataUtil.showIndustryList(industryList, main_title);
    }

    public void showPostList(List<Post> postList) {
        progressDialog.dismiss();
        showBaseDataUtil.showPostList(postList, jobmap_filter);
    }

    public void showSalaryList(List<Salary> salaryList) {
        progressDialog.dismiss();
        showBaseDataUtil.showSalaryList(salaryList, jobmap_filter);
    }

    public void showWelfareList(List<Welfare> welfareList) {
        progressDialog.dismiss();
        showBaseDataUtil.showWelfareList(welfareList, jobmap_filter);
    }

    /**
     * Setting a chosen filter label also wipes all overlays and stored bundles, so the following
     * search result replaces the map contents instead of adding to them.
     */
    public void setIndustryText(String content) {
        industry_textview.setText(content);
        if (bundleList != null) {
            baiduMap.clear();
            bundleList.clear();
        }
    }

    public void setPostText(String content) {
        post_textview.setText(content);
        if (bundleList != null) {
            baiduMap.clear();
            bundleList.clear();
        }
    }

    public void setSalaryText(String content) {
        salary_textview.setText(content);
        if (bundleList != null) {
            baiduMap.clear();
            bundleList.clear();
        }
    }

    public void setWelfareText(String content) {
        welfare_textview.setText(content);
        if (bundleList != null) {
            baiduMap.clear();
            bundleList.clear();
        }
    }

    /**
     * Runs a nearby cloud search around the map centre. pageIndex 0 marks a fresh search, so old
     * overlays and bundles are dropped; setting it to 1 at the end makes later calls add to the
     * map.
     */
    public void search(final Map<String, String> params, final ArrayList<String> searchs) {
        if (showBaseDataUtil.pageIndex == 0) {
            baiduMap.clear();
            bundleList.clear();
        }
        if (locationLatLng != null) {
            // The own-position marker is redrawn on each call because a clear removes it.
            addSelfOverlay(locationLatLng.latitude, locationLatLng.longitude);
        }
        // With no center yet, one location fix is taken first and kept as the own fix and in
        // application.location as well.
        if (tempLatlng == null) {
            LocationUtil.location(getContext(), new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    tempLatlng = locationLatLng = application.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    LBSUtil.searchByNear(130717, 0, radius, tempLatlng, params, searchs, JobMapFragment.this);
                }
            });
        } else {
            // Results come back through onGetSearchResult, since this fragment is passed as the
            // listener.
            LBSUtil.searchByNear(130717, 0, radius, tempLatlng, params, searchs, JobMapFragment.this);
        }
        // Set at once, even while a location fix is still pending in the branch above.
        showBaseDataUtil.pageIndex = 1;
    }


    /**
     * Places a marker with a single icon; the returned Marker is what carries the job bundle.
     */
    private Marker addOverlay(double latitude, double longitude, int res) {
        LatLng point = new LatLng(latitude, longitude);
        MarkerOptions option = new MarkerOptions().position(point);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(res);
        option.icon(bitmap);
        Marker marker = (Marker) baiduMap.addOverlay(option);
        return marker;
    }

    /**
     * The own-position marker is built from three icon frames and carries no extra info, so
     * tapping it only empties the info-window layout.
     */
    private void addSelfOverlay(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        ArrayList<BitmapDescriptor> iconList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.mylocal_1);
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.mipmap.mylocal_2);
        BitmapDescriptor bitmap3 = BitmapDescriptorFactory.fromResource(R.mipmap.mylocal_3);

        iconList.add(bitmap1);
        iconList.add(bitmap2);
        iconList.add(bitmap3);

        OverlayOptions option = new MarkerOptions().position(point).icons(iconList);

        baiduMap.addOverlay(option);
    }

    /**
     * @param point
     * @description 定位当前位置
     */
    private void toTarget(LatLng point) {
        // Moves the camera to point at the zoom held in the field, so the user's last zoom is kept
        // unless the locate button has set it to 18.
        MapStatus mMapStatus = new MapStatus.Builder()
                //设置缩放中心点；缺省值为屏幕中心点
                .target(point)
                        //设置地图缩放级别
                .zoom(zoom)
                .build();
        //定义MapStatusUpdate，设置地图新状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        baiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * 展示前三条数据
     */

    private void showFirstThreeItem(LatLng latLng, final Bundle... bundles) {
        // 将要显示的Item数据添加到线性布局
        for (int i = 0; i < bundles.length; i++) {
            // Rows are appended to the shared layout; onMarkerClick empties it first, while the
            // first-result call adds to whatever it already holds.
            View view = View.inflate(getContext(), R.layout.layout_jobmap_item, null);
            TextView postname_textview = (TextView) view.findViewById(R.id.postname_textview);
            TextView storename_textview = (TextView) view.findViewById(R.id.storename_textview);
            TextView phone_textview = (TextView) view.findViewById(R.id.storephone_textview);
            TextView salary_textview = (TextView) view.findViewById(R.id.salary_textview);

            // The loop index is copied into a final local so the anonymous click listeners can
            // capture it.
            final int finalI1 = i;
            FrameLayout call_framelayout = (FrameLayout) view.findViewById(R.id.call_layout);
            call_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A call needs a saved ResumeId; without one only a toast appears. The
                    // call-record params combine the user's id and saved phone with the row's
                    // store phone, post id and store id.
                    MyApplication application = (MyApplication) getActivity().getApplication();
                    String resumeId = SharedPreferencesUtil.readString(getContext(), "ResumeId", null);
                    if (TextUtil.isEmpty(resumeId)) {
                        UIUtil.showToast(getActivity(), "请先创建简历");
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        String phone = SharedPreferencesUtil.readString(getContext(), "Phone", null);
                        params.put("postUserId", application.userId);
                        params.put("postUserPhone", phone);
                        params.put("storePhone", bundles[finalI1].getString("phone"));
                        params.put("postId", bundles[finalI1].getString("postId"));
                        params.put("storeId", bundles[finalI1].getString("storeId"));
                        CallUtil.call(getActivity(), bundles[finalI1].getString("phone"), getResources().getString(R.string.create_jobseeker_callrecord_url), params);
                    }
                }
            });
            postname_textview.setText(bundles[i].getString("postDicValue"));

            storename_textview.setText(bundles[i].getString("storeName"));
            String phone = bundles[i].getString("phone");
            // An empty phone hides the phone line instead of showing a bare label.
            if (!TextUtil.isEmpty(phone))
                phone_textview.setText("电话: " + phone);
            else
                phone_textview.setVisibility(View.GONE);

            salary_textview.setText(bundles[i].getString("payTypeDicValue"));

            final int finalI = i;
            // A row tap opens the detail screen with a list of one job: jobList is cleared first
            // so it holds only this row; "Position" carries the static tab value.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                    jobList.clear();
                    Job job = new Job();
                    job.setJobId(bundles[finalI].getString("postId"));
                    job.setJobStoreName(bundles[finalI].getString("storeName"));
                    job.setJobName(bundles[finalI].getString("postDicValue"));
                    job.setJobSalary(bundles[finalI].getString("payTypeDicValue"));
                    job.setJobLocation(new LatLng(bundles[finalI].getDouble("latitude"), bundles[finalI].getDouble("longitude")));
                    jobList.add(job);
                    intent.putParcelableArrayListExtra("JobList", jobList);
                    intent.putExtra("Position", position);
                    startActivity(intent);
                }
            });
            layout.addView(view);
        }

        // The window is anchored at latLng with a y offset of -50.
        mInfoWindow = new InfoWindow(layout, latLng, -50);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Empties the layout, then for a marker carrying a bundle shows that single job and centres on
     * it; markers without a bundle, such as the own position or count bubbles, only empty the
     * layout. Returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        layout.removeAllViews();
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            LatLng point = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
            showFirstThreeItem(point, bundle);
            toTarget(point);
        }
        return true;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //获取级别
        zoom = mapStatus.zoom;
        //地图中心点
        LatLng latlng = mapStatus.target;
        // The settled centre becomes the point the next nearby search is run around.
        tempLatlng = latlng;
        // At zoom 16 or more the job view is used: over 1000 stored bundles resets map and list,
        // count bubbles are cleared when coming back from the aggregated view, and a search
        // starts. Trace: zooming to 12 clears the map, fetches counts and sets scale false; 14
        // changes nothing; 16 clears the bubbles, sets scale true and searches.
        if (zoom >= 16) {
            if (bundleList.size() > 1000) {
                bundleList.clear();
                baiduMap.clear();
            }
            if (!scale) {
                baiduMap.clear();
                scale = true;
            }
            radius = 200 * 1000;
            showBaseDataUtil.search();
        } else if (zoom <= 13 && scale) {
            baiduMap.clear();
            getSumNumber();
            scale = false;
        }


    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map closes the info window.
        baiduMap.hideInfoWindow();
    }

    /**
     * Fetches per-area job counts and draws each as a marker whose icon is rendered from
     * circle_item and labelled with cityArea and the count. The reply must carry status "1", and
     * the longitude key is read as "longtitude". A JSONException ends the loop, keeping markers
     * already added.
     */
    private void getSumNumber() {
        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.GET);
        request.setUrl(getResources().getString(R.string.sum_url));
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    String status = result.getString("status");
                    if ("1".equals(status)) {
                        JSONArray sumList = result.getJSONArray("sum");
                        for (int i = 0; i < sumList.length(); i++) {
                            JSONObject object = sumList.getJSONObject(i);
                            String businessArea = object.getString("businessArea");
                            // Only entries whose businessArea is empty are drawn here.
                            if (!TextUtil.isEmpty(businessArea))
                                continue;
                            double lat = object.getDouble("lat");
                            double lon = object.getDouble("longtitude");
                            String sum = object.getString("sum");
                            String cityArea = object.getString("cityArea");
                            View v = View.inflate(getActivity(), R.layout.circle_item, null);
                            TextView tv = (TextView) v.findViewById(R.id.tv);
                            tv.setText(cityArea);
                            TextView tv2 = (TextView) v.findViewById(R.id.tv2);
                            tv2.setText(sum);
                           // The zero check comes after the view is filled, so a "0" entry
                           // inflates a view but adds no marker.
                           if ("0".equals(sum))
                               continue;
                            BitmapDescriptor bdC = BitmapDescriptorFactory
                                    .fromView(v);
                            OverlayOptions options2 = new MarkerOptions().position(new LatLng(lat, lon))
                                    .icon(bdC)
                                    .zIndex(0)
                                    .period(15);
                            baiduMap.addOverlay(options2);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
        request.request();
    }

    /**
     * Same request as getSumNumber with the opposite filter: only entries with a non-empty
     * businessArea are drawn, labelled with that area, and zero counts are not skipped.
     */
    private void getSumNumber2() {
        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.GET);
        request.setUrl(getResources().getString(R.string.sum_url));
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    String status = result.getString("status");
                    if ("1".equals(status)) {
                        JSONArray sumList = result.getJSONArray("sum");
                        for (int i = 0; i < sumList.length(); i++) {
                            JSONObject object = sumList.getJSONObject(i);
                            String businessArea = object.getString("businessArea");
                            if (TextUtil.isEmpty(businessArea))
                                continue;
                            double lat = object.getDouble("lat");
                            double lon = object.getDouble("longtitude");
                            String sum = object.getString("sum");
                            String cityArea = object.getString("businessArea");
                            View v = View.inflate(getActivity(), R.layout.circle_item, null);
                            TextView tv = (TextView) v.findViewById(R.id.tv);
                            tv.setText(cityArea);
                            TextView tv2 = (TextView) v.findViewById(R.id.tv2);
                            tv2.setText(sum);
                            BitmapDescriptor bdC = BitmapDescriptorFactory
                                    .fromView(v);
                            OverlayOptions options2 = new MarkerOptions().position(new LatLng(lat, lon))
                                    .icon(bdC)
                                    .zIndex(0)
                                    .period(15);
                            baiduMap.addOverlay(options2);

                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
        request.request();
    }

}
