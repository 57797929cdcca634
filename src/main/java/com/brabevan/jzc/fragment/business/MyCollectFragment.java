/*
 * Shows the recruiter's collected job seekers as a list and opens a seeker's resume when a row is
 * tapped. When the activity is created, the fragment reads the current user id from MyApplication
 * and calls loadData, and onResume calls it again only if that id has changed. Each loadData call
 * replaces the list and adapter, sends a GET request with the user id, and fills the list from the
 * JSON response. A progress dialog is shown before the request and dismissed by the response
 * handler. onResume and onPause bracket the page for Umeng page analytics.
 */
package com.brabevan.jzc.fragment.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.business.ResumeDetailActivity;
import com.brabevan.jzc.adapter.JobSeekerAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.JobSeeker;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：招聘者我的收藏求职者简历列表页面
 */

public class MyCollectFragment extends BaseFragment {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private MyApplication application;
    /**
     * Id of the user whose collection is on screen; onResume compares it with the application's
     * current id to decide whether to reload.
     */
    private String userId;

    /**
     * Replaced by a fresh list on each loadData; the adapter, the click handler and the response
     * handler all read this same field.
     */
    private List<JobSeeker> jobSeekerList;
    /**
     * Created on the first load and reused afterwards; the response handler dismisses it, so it
     * must exist before any request is sent.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_mycollectresume,container,false);
        ViewUtils.inject(this,contentView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        userId = application.userId;

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // userId is captured in onActivityCreated and on each account change. If the application's
        // current user differs, the account changed while this page was away, so the list is
        // reloaded.
        if(!userId.equals(application.userId)){

            userId = application.userId;
            loadData();
        }

        MobclickAgent.onPageStart("MyCollectPostScreen");
    }

    private void loadData(){

        // A new list and adapter on every load drop the rows of a previous user instead of merging
        // new rows into them.
        jobSeekerList = new ArrayList<>();
        final JobSeekerAdapter adapter = new JobSeekerAdapter(getActivity(),jobSeekerList);

        adapter.setOnItemClickListener(new JobSeekerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getActivity(), ResumeDetailActivity.class);
                // position indexes jobSeekerList, which is the list this adapter was built on, so
                // the tapped row and the resume id sent belong to the same seeker.
                intent.putExtra("resumeId",jobSeekerList.get(position).getResumeId());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.GET);

        // Only the userId query parameter is sent; the base address comes from the string
        // resource.
        request.setUrl(getResources().getString(R.string.query_mycollectjobseeker_url)+"?userId="+application.userId);

        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // Dismissed before parsing, so the dialog closes even when parsing later
                    // throws.
                    progressDialog.dismiss();

                    String status = jsonObject.getString("status");
                    // Only status "1" counts as success; any other value shows the server's
                    // message as a toast and leaves the list empty.
                    if("1".equals(status)){

                        JSONArray jsonArray = jsonObject.getJSONArray("contents");

                        for(int i = 0; i < jsonArray.length(); i++){

                            JSONObject job = jsonArray.getJSONObject(i);

                            JobSeeker jobSeeker = new JobSeeker();
                            jobSeeker.setId(String.valueOf(job.getString("id")));
                            jobSeeker.setName(job.getString("name"));
                            jobSeeker.setResumeId(job.getString("resumeId"));
                            jobSeeker.setSex(job.getString("sex"));
                            // Age comes from TimeUtil.getAge when the object's JSON text contains
                            // "birthday" and is set to an empty string otherwise, so the field is
                            // always filled.
                            if(job.toString().contains("birthday")){

                                String age = String.valueOf(TimeUtil.getAge(job.getString("birthday")));
                                jobSeeker.setAge(age);
                            }else {

                                jobSeeker.setAge("");
                            }

                            jobSeeker.setPostType(job.getString("postType"));
                            jobSeeker.setPost(job.getString("industryPost"));
                            // The area value is wrapped as a Beijing district, e.g. area "朝阳"
                            // becomes "北京市朝阳区".
                            jobSeeker.setAddress("北京市"+ job.getString("area")+"区");
                            jobSeeker.setPhone(job.getString("phone"));

                            jobSeekerList.add(jobSeeker);
                        }

                        // Reached only when every row parsed; a missing key makes getString throw
                        // JSONException, which jumps to the catch and skips this notification.
                        adapter.notifyDataSetChanged();

                    }else {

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

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics page started in onResume under the same name.
        MobclickAgent.onPageEnd("MyCollectPostScreen");
    }
}
