/*
 * Lists the job seekers who applied to the recruiter's posts, with each one's distance from the
 * recruiter, and lets the recruiter filter the list by post. The list and adapter are built once
 * in onActivityCreated; loadData sends a GET request to either the default URL or a post-filtered
 * one and, on success, clears and refills that same list. Tapping the filter bar asks
 * ShowBaseDataUtil for the post list using MyStoreFragment's static industryId, showPostList
 * displays the result, and setPost reloads for the chosen post or for all posts. onResume reloads
 * when the application's user has changed, and onResume and onPause bracket the page for Umeng
 * analytics.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.business.EmployActivity;
import com.brabevan.jzc.adapter.SeekerAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.JobSeeker;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.MySeekerHandler;
import com.brabevan.jzc.util.ShowBaseDataUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：招聘者我的求职者列表页面
 */

public class MySeekerFragment extends BaseFragment {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.post_textview)
    private TextView post_textview;

    @ViewInject(R.id.filter)
    private LinearLayout filter;

    private MyApplication application;
    private String userId;

    private List<JobSeeker> jobSeekerList;
    private SeekerAdapter adapter;
    private ProgressDialog progressDialog;
    private ShowBaseDataUtil showBaseDataUtil;
    /**
     * Passed to ShowBaseDataUtil in createView and built with this fragment.
     */
    private MySeekerHandler mySeekerHandler = new MySeekerHandler(this);
    /**
     * Recruiter position, copied from the application once in onActivityCreated and used as the
     * origin of every distance.
     */
    private LatLng location;

    /**
     * One decimal place, used for distances shown in kilometres.
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {

        contentView = inflater.inflate(R.layout.fragment_myseeker,container,false);
        ViewUtils.inject(this,contentView);

        // Configured here in createView, before any click on the filter can reach getPostList.
        showBaseDataUtil = new ShowBaseDataUtil(getActivity());
        showBaseDataUtil.setPostContentViewID(R.layout.layout_post_list);
        showBaseDataUtil.setHandler(mySeekerHandler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @OnClick(R.id.filter)
    public void getPostList(View v){

        // MyStoreFragment.industryId must hold an integer string here, because Integer.valueOf
        // throws if it is null or not a number. It starts as "5" and is replaced from the flagship
        // store data.
        showBaseDataUtil.getPostList(filter,Integer.valueOf(MyStoreFragment.industryId));
    }

    /**
     * 显示岗位列表
     * @param postList
     */
    public void showPostList(List<Post> postList){

        // Hands the posts to ShowBaseDataUtil together with the filter view.
        showBaseDataUtil.showPostList(postList,filter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        userId = application.userId;
        location = application.location;

        // Built once; loadData clears and refills this list rather than replacing it, so the
        // adapter keeps showing the same list object.
        jobSeekerList = new ArrayList<>();
        adapter = new SeekerAdapter(jobSeekerList);

        adapter.setOnItemClickListener(new SeekerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(getActivity(), EmployActivity.class);
                // Sends the row's record, resume and post ids; position indexes the list the
                // adapter shows.
                intent.putExtra("RecordId",jobSeekerList.get(position).getId());
                intent.putExtra("ResumeId",jobSeekerList.get(position).getResumeId());
                intent.putExtra("PostId",jobSeekerList.get(position).getPostId());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        loadData(null);
    }

    /**
     * 设置岗位
     * @param postId
     */
    public void setPost(int postId,String post){

        // Old rows are cleared at once so they are not shown while the new request runs.
        jobSeekerList.clear();
        adapter.notifyDataSetChanged();

        // -2 means no post filter: the default URL is used and the label returns to its prompt
        // text.
        if(postId == -2){

            loadData(null);

            post_textview.setText("招聘岗位筛选");

        }else {

            post_textview.setText(post);

            // E.g. postId 7 gives the base URL plus "?recuritUserId=" + the user id +
            // "&industryPostId=7".
            String url = getResources().getString(R.string.query_apply_list_url)+"?recuritUserId="+application.userId+"&industryPostId="+postId;

            loadData(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads with the default URL when the account changed while the page was away.
        if(!userId.equals(application.userId)){

            userId = application.userId;
            loadData(null);
        }

        MobclickAgent.onPageStart("MySeekerScreen");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MySeekerScreen");
    }

    private void loadData(String url){

        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.GET);

        // A null or empty url means the unfiltered list for the current user.
        if(TextUtil.isEmpty(url)){

            request.setUrl(getResources().getString(R.string.query_apply_list_url)+"?recuritUserId="+application.userId);

        }else {

            request.setUrl(url);
        }

        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    progressDialog.dismiss();

                    String status = jsonObject.getString("status");

                    if("1".equals(status)){

                        // Cleared only on success, so a failed status leaves the previous rows in
                        // place.
                        jobSeekerList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");

                        for(int i = 0; i < jsonArray.length(); i++){

                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            JobSeeker jobSeeker = new JobSeeker();
                            jobSeeker.setId(jsonObj.getString("id"));
                            jobSeeker.setName(jsonObj.getString("name"));

                            String content = jsonObj.toString();

                            // Picks authState by testing the object's JSON text in this order:
                            // overTime gives "2", lookTime gives "1", createTime gives "0", and
                            // the shown time comes from the same key. If none of the three is
                            // found, authState and time stay unset.
                            if(content.contains("overTime")){

                                jobSeeker.setAuthState("2");
                                jobSeeker.setTime(TimeUtil.getDateString(jsonObj.getString("overTime")));

                            }else if(content.contains("lookTime")){

                                jobSeeker.setAuthState("1");
                                jobSeeker.setTime(TimeUtil.getDateString(jsonObj.getString("lookTime")));

                            }else if(content.contains("createTime")){

                                jobSeeker.setAuthState("0");
                                jobSeeker.setTime(TimeUtil.getDateString(jsonObj.getString("createTime")));
                            }

                            jobSeeker.setResumeId(jsonObj.getString("employResumeId"));
                            jobSeeker.setPhone(jsonObj.getString("employUserPhone"));
                            jobSeeker.setSex(jsonObj.getString("sex"));
                            jobSeeker.setPostType(jsonObj.getString("postType"));
                            jobSeeker.setPost(jsonObj.getString("industryPost"));
                            jobSeeker.setPostId(jsonObj.getString("industryPostId"));

                            String result = jsonObj.toString();
                            // Age is set only when the JSON text contains "birthday": an empty
                            // birthday gives "", any other value goes through TimeUtil.getAge, and
                            // without the key the age stays unset.
                            if(result.contains("birthday")){
                                String birthday = jsonObj.getString("birthday");

                                if(!TextUtil.isEmpty(birthday)){
                                    jobSeeker.setAge(String.valueOf(TimeUtil.getAge(birthday)));
                                }else {

                                    jobSeeker.setAge("");
                                }
                            }

                            // latitude and longitude are required. A missing one throws
                            // JSONException, which ends the loop with the rows read so far.
                            LatLng location = new LatLng(jsonObj.getDouble("latitude"),jsonObj.getDouble("longitude"));
                            jobSeeker.setLocation(location);

                            // The outer field is named explicitly because the local location
                            // shadows it; DistanceUtil returns metres.
                            double distance = DistanceUtil.getDistance(MySeekerFragment.this.location,location);

                            // Distances over 1000 m are shown in kilometres with one decimal, e.g.
                            // 2345.6 becomes "2.3公里".
                            if(distance > 1000){

                                jobSeeker.setRange(format.format(distance/1000)+"公里");

                            }else {

                                String dis = String.valueOf(distance);

                                int index = dis.indexOf(".");

                                // Otherwise the text before the decimal point is kept without
                                // rounding, e.g. 856.7 gives "856米" and exactly 1000.0 gives
                                // "1000米".
                                jobSeeker.setRange(dis.substring(0,index)+"米");
                            }

                            jobSeekerList.add(jobSeeker);
                        }

                        adapter.notifyDataSetChanged();
                    }else {

                        String message = jsonObject.getString("message");
                        UIUtil.showToast(getActivity(),message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list may have been cleared and partly refilled before the failure.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Created once and reused; it is shown before request() so the response handler always has
        // a dialog to dismiss.
        if(progressDialog == null){

            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("正在加载数据,请稍候");
        progressDialog.show();

        request.request();
    }
}
