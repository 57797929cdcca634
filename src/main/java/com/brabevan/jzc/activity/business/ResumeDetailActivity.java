/*
 * Shows one job seeker's resume as label and value rows and lets the user call the seeker or
 * favorite and unfavorite the resume. onCreate builds a fixed list of eleven labels, then requests
 * the resume named by the "resumeId" extra and fills a second list with the values in the same
 * order before giving both to ResumeAdapter. The same response sets isCollect and collectId, which
 * the star button reads to choose between posting a new favorite and deleting the current one.
 * Each successful favorite or delete updates the flag and the icon. The call button uses userPhone
 * from that response, so it has a number only after the load has finished.
 */
package com.brabevan.jzc.activity.business;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.ResumeAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeDetailActivity extends FragmentActivity {
    @ViewInject(R.id.jobseekername)
    private TextView jobSeekerName;
    @ViewInject(R.id.resume_listview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.shoucang)
    private ImageButton collect;
    private ResumeAdapter adapter;
    private String resumeId;
    /**
     * Row labels. The adapter pairs each label with the entry at the same index in values, so the
     * two lists must stay the same length and in the same order.
     */
    private List<String> keys;
    private List<String> values;
    /**
     * Holds "1" when the resume counts as favorited. It is null or "0" otherwise, and it is set by
     * the load response and by successful collect and cancel calls.
     */
    private String isCollect;
    /**
     * Id of the favorite record, which is appended to the cancel URL. It comes from favoriteId in
     * the load response or from the id returned by collect.
     */
    private String collectId;
    private MyApplication application;
    /**
     * Created on the first collect or cancel and reused by both afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the resume response arrives.
     */
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_detail);
        application = (MyApplication) getApplication();
        // Fills the @ViewInject fields, so it must run before recyclerView is touched below.
        ViewUtils.inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        keys = new ArrayList<>();
        keys.add("姓名");
        keys.add("性别");
        keys.add("年龄");
        keys.add("求职意向");
        keys.add("期望月薪");
        keys.add("学历");
        keys.add("职位类型");
        keys.add("期望地点");
        keys.add("预计到岗时间");
        keys.add("求职说明");
        keys.add("联系方式");
        values = new ArrayList<>();
        resumeId = getIntent().getStringExtra("resumeId");
        // The URL is the detail base plus the resume id. For example, with userId "7" it ends in
        // "<resumeId>?recruitUserId=7". Without a user id no query is added.
        final StringBuilder sb = new StringBuilder(getResources().getString(R.string.query_resume_detail_url)).append(resumeId);
        if (!TextUtil.isEmpty(application.userId)) {
            sb.append("?recruitUserId=");
            sb.append(application.userId);
        }
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.GET);
        request.setUrl(sb.toString());
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject resume = jsonObject.getJSONObject("resume");
                    String name = resume.getString("name");
                    jobSeekerName.setText(name + "的简历");
                    values.add(name);
                    values.add(resume.getString("sex"));
                    // An empty birthday gives an empty age cell rather than no entry. Skipping the
                    // entry would shift every later value under the wrong label.
                    String birthday = resume.getString("birthday");
                    if (!TextUtil.isEmpty(birthday)) {
                        int age = TimeUtil.getAge(birthday);
                        values.add(String.valueOf(age));
                    } else {
                        values.add("");
                    }
                    values.add(resume.getString("post"));

                    // The key is checked before getString, because getString throws JSONException
                    // on a missing key and that would abandon the rest of this handler.
                    if (resume.toString().contains("wantPay")) {
                        String pay = resume.getString("wantPay");
                        if (TextUtil.isEmpty(pay)) {
                            values.add("");
                        } else {
                            values.add(pay);
                        }
                    } else {
                        values.add("");
                    }

                    String education = resume.getString("education");
                    if (!TextUtil.isEmpty(education)) {
                        values.add(education);
                    } else {
                        values.add("");
                    }
                    values.add(resume.getString("postType"));
                    values.add(resume.getString("address"));

                    String entryTime = resume.getString("entryTime");
                    if (!TextUtil.isEmpty(entryTime)) {
                        values.add(entryTime);
                    } else {
                        values.add("");
                    }

                    String remark = resume.getString("remark");
                    if (!TextUtil.isEmpty(remark)) {
                        values.add(remark);
                    } else {
                        values.add("");
                    }
                    // The eleventh value, which lines up with the last label. It is also kept in
                    // userPhone for the call button.
                    values.add(resume.getString("userPhone"));
                    userPhone = resume.getString("userPhone");
                    // The adapter is created only after all eleven values have been added. A
                    // JSONException thrown earlier leaves the list with no adapter.
                    adapter = new ResumeAdapter(ResumeDetailActivity.this, keys, values);
                    recyclerView.setAdapter(adapter);
                    // The favorite fields sit at the top level of the response, not inside
                    // "resume". Their presence is tested first for the same reason as wantPay.
                    String result = jsonObject.toString();
                    if (result.contains("favoriteResult")) {
                        isCollect = jsonObject.getString("favoriteResult");
                    }
                    if (result.contains("favoriteId")) {
                        collectId = jsonObject.getString("favoriteId");
                    }
                    // Only empty or "0" shows the empty star. Any other value shows the filled
                    // one.
                    if (TextUtil.isEmpty(isCollect) || "0".equals(isCollect)) {
                        collect.setImageResource(R.mipmap.ico_collect_0);
                    } else {
                        collect.setImageResource(R.mipmap.ico_collect_1);
                    }
                } catch (JSONException e) {
                }
            }
        });
        request.request();
    }
    @OnClick(R.id.call)
    public void call(View view) {
        // The call is made only when the "StoreOK" preference is true; otherwise the tap does
        // nothing. CallUtil gets the number, the call-record URL and the store user and resume
        // ids.
        boolean storeOk = SharedPreferencesUtil.readBoolean(this, "StoreOK", false);
        if (storeOk) {
            Map<String, String> params = new HashMap<>();
            params.put("storeUserId", application.userId);
            params.put("resumeId", resumeId);
            CallUtil.call(this, userPhone, getString(R.string.create_recruiter_callrecord_url), params);
        }
    }
    @OnClick(R.id.shoucang)
    public void collectOrCancelCollect(View view) {
        // Only exactly "1" takes the cancel path. A null flag, for example before the load has
        // returned, leads to collect.
        if ("1".equals(isCollect)) {
            cancelCollect();
        } else {
            collect();
        }
    }
    /**
     * Posts userId and resumeId. On status "1" it marks the resume favorited, keeps the returned
     * id for a later cancel when one is present, and fills the star. Any other status shows the
     * server's message.
     */
    private void collect() {
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.POST);
        request.setUrl(getString(R.string.collect_jobseeker_url));
        Map<String, String> params = new HashMap<>();
        params.put("userId", application.userId);
        params.put("resumeId", resumeId);
        request.setParams(params);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissing first closes the dialog whatever the status, and also when the fields
                // fail to parse.
                progressDialog.dismiss();
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        isCollect = "1";
                        if (jsonObject.has("id")) {
                            collectId = jsonObject.getString("id");
                        }
                        collect.setImageResource(R.mipmap.ico_collect_1);
                        UIUtil.showToast(ResumeDetailActivity.this, "简历收藏成功");
                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(ResumeDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog is created and shown before request() so that it exists when the listener
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(this);
        }
        progressDialog.setMessage("正在收藏简历,请稍候");
        progressDialog.show();
        request.request();
    }
    /**
     * Deletes the favorite by appending collectId to the cancel URL. On status "1" it resets the
     * flag to "0" and shows the empty star; otherwise it shows the server's message.
     */
    private void cancelCollect() {
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.DELETE);
        // If no favorite id has been received, collectId is null and the URL ends in the text
        // "null".
        request.setUrl(getString(R.string.cancel_collect_jobseeker_url) + collectId);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        isCollect = "0";
                        collect.setImageResource(R.mipmap.ico_collect_0);
                        UIUtil.showToast(ResumeDetailActivity.this, "取消收藏成功");
                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(ResumeDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(this);
        }
        progressDialog.setMessage("正在收藏简历,请稍候");
        progressDialog.show();
        request.request();
    }
    public void back(View view) {
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
