/*
 * Lists the jobs the current user has collected. They are fetched by a GET on the collected-posts
 * URL with the application's userId and turned into Job objects by getJob. loadData appends each
 * parsed job to jobList, the list the JobAdapter was built with, and notifies the adapter. An item
 * click sends that whole list and the tapped position to JobDetailActivity. onResume clears and
 * reloads when the application's userId differs from the one captured in onActivityCreated.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.customer.JobDetailActivity;
import com.brabevan.jzc.adapter.JobAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-我的收藏
 */
public class MyCollectFragment extends BaseFragment {

    @ViewInject(R.id.joblist_recyclerview)
    private RecyclerView recyclerView;

    private JobAdapter adapter;
    private DecimalFormat format = new DecimalFormat("0.0");
    /**
     * The adapter holds this same list, so clearing it or appending to it changes the rows once
     * notifyDataSetChanged runs.
     */
    private ArrayList<Job> jobList;
    private ProgressDialog progressDialog;
    private MyApplication application;
    private LatLng locationLatLng;
    private String userId;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_mycollectjob, container, false);
        ViewUtils.inject(this, contentView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        jobList = new ArrayList<>();
        adapter = new JobAdapter(getContext(),jobList);
        adapter.setOnItemClickListener(new JobAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(),JobDetailActivity.class);
                // Position indexes this list, which matches the adapter's rows because both share
                // the same object.
                intent.putParcelableArrayListExtra("JobList",jobList);
                intent.putExtra("Position",position);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Captured once; onResume compares it with the application's current userId to detect a
        // user switch.
        userId = application.userId;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first matters because loadData only appends.
        if(!userId.equals(application.userId)){
            jobList.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }
        MobclickAgent.onPageStart("MyCollectScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCollectScreen");
    }

    private void loadData() {
        // If no location is cached, a fix is requested and stored both here and in the
        // application; jobs parsed before it arrives have no distance.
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
        request.setUrl(getResources().getString(R.string.query_mycollectpost_url)+"?userId="+application.userId);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The dialog is created before request() is called, so it exists when the
                    // response arrives. It is dismissed before parsing, so a parse error leaves no
                    // spinner.
                    progressDialog.dismiss();
                    String status = jsonObject.getString("status");
                    // Only status "1" is parsed; any other status shows the server message as a
                    // toast. A JSONException is printed and ends the loop, keeping the jobs
                    // already added.
                    if("1".equals(status)){
                        JSONArray contents = jsonObject.getJSONArray("contents");
                        for(int i=0;i<contents.length();i++){
                            JSONObject content = contents.getJSONObject(i);
                            jobList.add(getJob(content));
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
        if(progressDialog == null){
            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("正在加载数据,请稍候");
        progressDialog.show();
        request.request();
    }

    private Job getJob(JSONObject content) {
        Job job = new Job();
        try {
            job.setJobId(content.getString("postId"));
            job.setJobName(content.getString("industryPost"));
            job.setJobStoreName(content.getString("name"));
            String postType = content.getString("postType");
            // The full-time label selects the payRange text. Any other postType joins partTimePay
            // and partTimePayType with a space, e.g. "15" and "hour" give "15 hour".
            if("全职".equals(postType)){
                job.setJobSalary(content.getString("payRange"));
            }else{
                String salary = content.getString("partTimePay") + " " +
                        content.getString("partTimePayType");
                job.setJobSalary(salary);
            }
            LatLng latLng = new LatLng(content.getDouble("latitude"), content.getDouble("longitude"));
            job.setJobLocation(latLng);
            if(locationLatLng != null){
                double range = DistanceUtil.getDistance(locationLatLng,latLng);
                // Distances above 1000 m become one-decimal kilometres, e.g. 1250 m gives "1.2公里".
                // Shorter distances are truncated metres, e.g. 999.9 gives "999米".
                if(range > 1000){
                    job.setJobRange(format.format(range / 1000) + "公里");
                }else{
                    String r = String.valueOf(range);
                    int index = r.indexOf(".");
                    job.setJobRange(r.substring(0,index) + "米");
                }
            }
            // Read last, so a missing image key still leaves every earlier field set.
            String storeImages = content.getString("storeImage");
            job.setJobImageURL(storeImages);

        } catch (JSONException e) {
            // Errors are only printed; the Job is returned with whatever fields were set before
            // the failing key.
            e.printStackTrace();
        }
        return job;
    }

}
