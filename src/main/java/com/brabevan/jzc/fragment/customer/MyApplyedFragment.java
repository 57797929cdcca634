/*
 * Shows the jobs the current user has applied for, fetched in one GET keyed by the application's
 * userId and split by the server into employed, looked and over groups. loadData builds a Job per
 * entry through getJob, files it into its status list and also appends it to allList, then
 * refreshes the adapter. The picture button opens a popup whose four entries swap the adapter's
 * list and set flag. An item click passes the list matching flag to ApplyedDetailActivity with the
 * tapped position. onResume reloads when the application's userId has changed since the fragment
 * captured it.
 */
package com.brabevan.jzc.fragment.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.customer.ApplyedDetailActivity;
import com.brabevan.jzc.adapter.ApplyedAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplyedFragment extends BaseFragment {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.filter)
    private LinearLayout filter;

    private ApplyedAdapter adapter;
    /**
     * Formats kilometre distances with exactly one decimal, e.g. 2345.6 m / 1000 = 2.3456 gives
     * "2.3".
     */
    private DecimalFormat format = new DecimalFormat("0.0");
    /**
     * Every loaded job in response order: all employed entries, then looked, then over. The status
     * lists hold the same Job objects.
     */
    private ArrayList<Job> allList;
    private ArrayList<Job> applyedList;
    private ArrayList<Job> seenList;
    private ArrayList<Job> disabledList;
    /**
     * Which list the adapter currently shows: 0 all, 1 applied, 2 seen, 3 over. The item-click
     * handler reads it so the list sent to the detail screen is the one the tapped position
     * indexes.
     */
    private int flag;
    private String userId;
    private ProgressDialog progressDialog;
    private MyApplication application;
    /**
     * Device position used by getJob for distances; while it is null, parsed jobs get no range.
     */
    private LatLng locationLatLng;
    private PopupWindow popupWindow;
    /**
     * Popup content, inflated on the first filter click and reused for every later popup.
     */
    private View view;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_myapplyed, container, false);
        ViewUtils.inject(this, contentView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object carries the shared userId and the cached location that loadData
        // reads.
        application = (MyApplication) getActivity().getApplication();
        userId = application.userId;
        allList = new ArrayList<>();
        adapter = new ApplyedAdapter(getContext(),allList);
        adapter.setOnItemClickListener(new ApplyedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(),ApplyedDetailActivity.class);
                intent.putExtra("Position",position);
                // Without a match on flag no JobList extra is added; this class only ever assigns
                // flag the values 0 to 3.
                if(flag == 0) {
                    intent.putParcelableArrayListExtra("JobList", allList);
                }else if(flag == 1){
                    intent.putParcelableArrayListExtra("JobList", applyedList);
                }else if(flag == 2){
                    intent.putParcelableArrayListExtra("JobList", seenList);
                }else if(flag == 3){
                    intent.putParcelableArrayListExtra("JobList", disabledList);
                }

                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so rows added by the response appear on
        // notifyDataSetChanged.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId is captured in onActivityCreated; a different user now means stale rows. The
        // status lists stay null until a response has a non-empty group of that kind, hence the
        // null checks. The reload replaces the status lists, so the adapter goes back to allList.
        if(!userId.equals(application.userId)){
            userId = application.userId;
            adapter.setJobList(allList);
            flag = 0;
            allList.clear();
            if(applyedList != null){
                applyedList.clear();
            }
            if(seenList != null){
                seenList.clear();
            }
            if(disabledList != null){
                disabledList.clear();
            }
            adapter.notifyDataSetChanged();
            loadData();
        }
        MobclickAgent.onPageStart("MyApplyedScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyApplyedScreen");
    }

    public void loadData(){
        // The fix arrives through a listener that stores it both here and in the application
        // cache, so later loads skip the request; jobs parsed before it arrives get no range.
        if(application.location == null){
            LocationUtil.location(getContext(), new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    locationLatLng = application.location = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
                }
            });
        }else {
            locationLatLng = application.location;
        }
        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.GET);
        // The query uses the application's current userId rather than the field, so a reload after
        // a user switch asks for the new user's list.
        request.setUrl(getString(R.string.query_myapply_list_url)+"?employUserId="+application.userId);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The dialog is created and shown before request() runs, so it is non-null
                    // here, and it is dismissed before any parsing can fail.
                    progressDialog.dismiss();
                    String status = jsonObject.getString("status");
                    // Status "1" means success; any other status shows the server's message as a
                    // toast and leaves the lists untouched. A missing key throws JSONException,
                    // which is only printed, and jobs added before it stay in the lists.
                    if("1".equals(status)){
                        JSONArray lookedList = jsonObject.getJSONArray("looked");
                        JSONArray employedList = jsonObject.getJSONArray("employed");
                        JSONArray overList = jsonObject.getJSONArray("over");
                        // Groups are read in the order employed, looked, over, which fixes their
                        // order in allList; each entry is tagged through getJob with 0, 1 or 2 as
                        // its state.
                        if(employedList.length() > 0){
                            applyedList = new ArrayList<>();
                            for(int i=0;i<employedList.length();i++){
                                JSONObject content = employedList.getJSONObject(i);
                                Job job = getJob(content,0);
                                applyedList.add(job);
                                // Entries are appended and never replace earlier ones, so allList
                                // must be cleared before a reload, as onResume does.
                                allList.add(job);
                            }
                        }
                        if(lookedList.length() > 0){
                            seenList = new ArrayList<>();
                            for(int i=0;i<lookedList.length();i++){
                                JSONObject content = lookedList.getJSONObject(i);
                                Job job = getJob(content,1);
                                seenList.add(job);
                                allList.add(job);
                            }
                        }
                        if(overList.length() > 0){
                            disabledList = new ArrayList<>();
                            for(int i=0;i<overList.length();i++){
                                JSONObject content = overList.getJSONObject(i);
                                Job job = getJob(content,2);
                                disabledList.add(job);
                                allList.add(job);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(getActivity(),message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Created once and reused across loads.
        if(progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("正在加载数据,请稍候");
        progressDialog.show();
        request.request();
    }

    /**
     * 0已投递，1已查看，2已过期
     */
    private Job getJob(JSONObject content, int flag) {
        // A JSONException on any key stops filling at that point; the partly filled Job is still
        // returned and listed.
        Job job = new Job();
        try {
            job.setJobId(content.getString("postId"));
            job.setJobStoreName(content.getString("storeName"));
            job.setJobName(content.getString("postName"));
            job.setApplyedId(content.getString("id"));
            job.setJobImageURL(content.getString("storeImage"));
            // Each state takes its date from its own timestamp key: createTime for 0, lookTime for
            // 1, overTime otherwise, so any value other than 0 or 1 is treated as state 2.
            if(flag == 0){
                String createTime = content.getString("createTime");
                job.setDate(TimeUtil.getDateString(createTime));
                job.setState("0");
            }else if(flag == 1){
                String lookTime = content.getString("lookTime");
                job.setDate(TimeUtil.getDateString(lookTime));
                job.setState("1");
            }else{
                String overTime = content.getString("overTime");
                job.setDate(TimeUtil.getDateString(overTime));
                job.setState("2");
            }

            LatLng latLng = new LatLng(content.getDouble("latitude"), content.getDouble("longitude"));
            job.setJobLocation(latLng);
            if(locationLatLng != null){
                double range = DistanceUtil.getDistance(locationLatLng,latLng);
                // Only distances over 1000 m show kilometres; exactly 1000 m still falls to the
                // metre branch.
                if(range > 1000){
                    job.setJobRange(format.format(range / 1000) + "公里");
                }else{
                    // Metres are truncated, not rounded, by cutting String.valueOf at the decimal
                    // point: 523.87 gives "523.87" and then "523米".
                    String r = String.valueOf(range);
                    int index = r.indexOf(".");
                    job.setJobRange(r.substring(0,index) + "米");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return job;
    }

    @OnClick(R.id.picture)
    public void onClick(View v){
        // The listeners are bound once, together with the reused content view. They close the
        // popup through the popupWindow field, which always holds the popup from the latest click.
        if(view == null) {
            view = View.inflate(getContext(), R.layout.layout_simple, null);
            TextView tv1 = (TextView) view.findViewById(R.id.all);
            TextView tv2 = (TextView) view.findViewById(R.id.seen);
            TextView tv3 = (TextView) view.findViewById(R.id.applyed);
            TextView tv4 = (TextView) view.findViewById(R.id.over);

            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setJobList(allList);
                    flag = 0;
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            });

            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setJobList(seenList);
                    adapter.notifyDataSetChanged();
                    flag = 2;
                    popupWindow.dismiss();
                }
            });

            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setJobList(applyedList);
                    flag = 1;
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            });

            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setJobList(disabledList);
                    flag = 3;
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            });

        }
        // Each click builds a new popup from the filter layout and the shared view. The popup is
        // kept so the entry listeners can dismiss it.
        popupWindow = UIUtil.showBaseListView(getActivity(),filter,view);
    }
}
