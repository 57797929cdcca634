/*
 * Shows the recruiter's stores, opens a store's detail on tap, and starts store creation prefilled
 * with data from the flagship store. The list is reloaded on every onResume, after the cached
 * flagship fields are cleared if the application's user id has changed. getStoreList builds a new
 * list and adapter and sends a GET request with the user id. It caches the flagship details when
 * the response carries them and adds one entry per store to the list. create passes the cached
 * fields to the release screen, and onResume and onPause bracket the page for Umeng analytics.
 */
package com.brabevan.jzc.fragment.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.business.ReleaseStoreActivity;
import com.brabevan.jzc.activity.business.StoreDetailActivity;
import com.brabevan.jzc.adapter.StoreAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Store;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：店铺列表页面(招聘者)
 */

public class MyStoreFragment extends BaseFragment {

    @ViewInject(R.id.mystorelist)
    private RecyclerView recyclerView;

    private MyApplication application;
    private String userId;
    /**
     * Id of the flagship store, sent to both the detail and the release screens; null until a
     * response with flagship details arrives.
     */
    private String mainStoreId;

    //用于创建分店时自动填写信息
    private String companyName;

    /**
     * Public and static, so MySeekerFragment's post filter reads it; it starts as "5" and is
     * overwritten by each response that carries flagship details.
     */
    public static String industryId = "5";
    private String industry;

    private String storeName;

    private List<Store> storeList;
    private ProgressDialog progressDialog;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {

        contentView = inflater.inflate(R.layout.fragment_mystore_list,container,false);

        ViewUtils.inject(this,contentView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        application = (MyApplication) getActivity().getApplication();
        // Only the user id is captured here; loading is left to onResume, which runs after this
        // callback.
        userId = application.userId;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!userId.equals(application.userId)){

            userId = application.userId;
            // Cached flagship data of the previous user is dropped; industryId is shared, so
            // MySeekerFragment also sees null until a new flagship response sets it.
            mainStoreId = null;
            companyName = null;
            industryId = null;
            industry = null;
            storeName = null;
        }

        // Runs on every resume, so stores created or changed on other screens appear on return.
        getStoreList();

        MobclickAgent.onPageStart("MyStoreScreen");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MyStoreScreen");
    }

    /**
     * 获取店铺列表
     */
    public void getStoreList(){

        // The final local alias keeps the response adding to the list this adapter was built on,
        // while the field itself is replaced on each call.
        final List<Store> stores = storeList = new ArrayList<>();
        final StoreAdapter adapter = new StoreAdapter(getContext(), storeList);

        adapter.setOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                intent.putExtra("MainStoreId",mainStoreId);
                // Sends the flagship id along with the tapped store's id, so the detail screen
                // receives both.
                intent.putExtra("SelectStoreId",storeList.get(position).getId());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.GET);

        request.setUrl(getResources().getString(R.string.query_store_list_url)+"?userId="+application.userId);

        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    progressDialog.dismiss();

                    String status = jsonObject.getString("status");
                    if("1".equals(status)){

                        String flagship = jsonObject.getString("flagshipDetail");
                        // When flagshipDetail is empty, the cached fields keep their earlier
                        // values.
                        if(!TextUtil.isEmpty(flagship)){

                            // The flagship details arrive as a string and are parsed into their
                            // own JSON object.
                            JSONObject flagshipObject = new JSONObject(flagship);
                            mainStoreId = flagshipObject.getString("id");
                            companyName = flagshipObject.getString("companyName");
                            industryId = flagshipObject.getString("industryId");
                            industry = flagshipObject.getString("industry");
                            storeName = flagshipObject.getString("name");
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("contents");

                        for(int i = 0 ; i < jsonArray.length(); i++){

                            JSONObject storeObject = jsonArray.getJSONObject(i);

                            Store store = new Store();
                            store.setId(storeObject.getString("id"));

                            String name = storeObject.getString("name");
                            String branchName = storeObject.getString("branchName");
                            // A branch name is appended after a space, e.g. "Alpha" and "East"
                            // give "Alpha East"; an empty branch name leaves the name unchanged.
                            if(!TextUtil.isEmpty(branchName)){
                                name += " "+branchName;
                            }

                            store.setName(name);
                            store.setPostNum(storeObject.getString("postNum"));
                            store.setAuthStatus(storeObject.getString("authStatus"));
                            store.setImage(storeObject.getString("shopImage"));

                            stores.add(store);
                        }

                        // Reached only when every store parsed; a missing key throws JSONException
                        // and skips this notification.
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

        // Created once and reused; it is shown before request() so the response handler has a
        // dialog to dismiss.
        if(progressDialog == null){

            progressDialog = UIUtil.getProgressDialog(getActivity());
        }

        progressDialog.setMessage("正在加载数据,请稍候");
        progressDialog.show();

        request.request();
    }

    @OnClick(R.id.create)
    public void create(View v){

        Intent intent = new Intent(getActivity(), ReleaseStoreActivity.class);
        // Any of these extras may be null before the first flagship response or after an account
        // change.
        intent.putExtra("MainStoreId",mainStoreId);
        intent.putExtra("CompanyName",companyName);
        intent.putExtra("IndustryId",industryId);
        intent.putExtra("Industry",industry);
        intent.putExtra("StoreName",storeName);
        startActivity(intent);
    }
}
