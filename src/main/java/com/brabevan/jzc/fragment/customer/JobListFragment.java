/*
 * Shows a paged list of jobs returned by cloud location searches, with a row of filter tabs above
 * it. The filter tabs and the industry bar open pick lists through ShowBaseDataUtil, which is
 * given this fragment's handler and progress dialog. The show*List and set*Text methods carry the
 * loaded lists and chosen labels back into the views. Queries run through search, which clears the
 * list for page zero and otherwise keeps it, then starts a nearby or local LBSUtil search with
 * this fragment as the listener. onGetSearchResult turns each returned point into a Job via getJob
 * and appends it, so pages build up until a page-zero search clears them.
 */
package com.brabevan.jzc.fragment.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.customer.JobDetailActivity;
import com.brabevan.jzc.activity.system.SwitchEditionActivity;
import com.brabevan.jzc.adapter.JobAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.Area;
import com.brabevan.jzc.entity.District;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.entity.Welfare;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.JobListHandler;
import com.brabevan.jzc.util.LBSUtil;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.ShowBaseDataUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JobListFragment extends BaseFragment implements CloudListener  {

	@ViewInject(R.id.industry_textview)
	private TextView industry_textview;
	@ViewInject(R.id.area_textview)
	private TextView area_textview;
	@ViewInject(R.id.post_textview)
	private TextView post_textview;
	@ViewInject(R.id.salary_textview)
	private TextView salary_textview;
	@ViewInject(R.id.welfare_textview)
	private TextView welfare_textview;
	@ViewInject(R.id.v1)
	private View v1;
	@ViewInject(R.id.v2)
	private View v2;
	@ViewInject(R.id.v3)
	private View v3;
	@ViewInject(R.id.v4)
	private View v4;
	@ViewInject(R.id.joblist_filter)
	private LinearLayout joblist_filter;
	@ViewInject(R.id.joblist_recyclerview)
	private RecyclerView jobListRecyclerView;
	@ViewInject(R.id.switch_btn)
	private ImageView switch_btn;
	@ViewInject(R.id.main_title)
	private RelativeLayout main_title;
	
	private ProgressDialog progressDialog;
	/**
	 * Built when the field is initialized, with this fragment, so the handler exists before
	 * onActivityCreated hands it to showBaseDataUtil.
	 */
	private JobListHandler handler = new JobListHandler(this);
	private MyApplication application;
	private ShowBaseDataUtil showBaseDataUtil;
	/**
	 * Index of the highlighted filter tab, 0 to 3, as used by changeBlock. Being static, it is
	 * shared by every instance of this fragment and outlives view recreation, which lets onResume
	 * restore the last tab.
	 */
	private static int position;
	private JobAdapter jobAdapter;
	/**
	 * Backing list shared with jobAdapter and sent whole to the detail screen. It is only cleared
	 * or appended in place, so the adapter always sees the same instance.
	 */
	private ArrayList<Job> jobList;
	/**
	 * One decimal place for kilometre distances in getJob, e.g. 2345.6 m gives 2.3456, shown as
	 * "2.3".
	 */
	private DecimalFormat format = new DecimalFormat("0.0");
	/**
	 * Passed unchanged as the radius argument of every nearby search.
	 */
	private int radius = 2000000;
	
	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.fragment_joblist, container, false);
		// Injection must follow inflation so the @ViewInject fields and the @OnClick handler bind
		// to views inside this content view.
		ViewUtils.inject(this, contentView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// The layout for each filter kind is registered before any search or filter click can ask
		// ShowBaseDataUtil to show it.
		showBaseDataUtil = new ShowBaseDataUtil(getActivity());
		showBaseDataUtil.setHandler(handler);
		showBaseDataUtil.setAreaContentViewID(R.layout.layout_area_list);
		showBaseDataUtil.setPostContentViewID(R.layout.layout_post_list);
		showBaseDataUtil.setSalaryContentViewID(R.layout.layout_salary_list);
		showBaseDataUtil.setWelfareContentViewID(R.layout.layout_welfare_list);		
		showBaseDataUtil.setIndustryContentViewID(R.layout.layout_industry_list);
		jobList = new ArrayList<Job>();
		jobAdapter = new JobAdapter(getActivity(), jobList);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		jobListRecyclerView.setLayoutManager(layoutManager);
		jobListRecyclerView.setAdapter(jobAdapter);
		jobListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads the next page when scrolling stops with the last row visible, and the
				// results append because pageIndex is then above zero. With an empty list both
				// sides are -1 (no visible position), so an idle scroll then also asks for the
				// next page.
				if (newState == RecyclerView.SCROLL_STATE_IDLE 
		                && layoutManager.findLastVisibleItemPosition() == jobList.size() - 1) {
					showBaseDataUtil.pageIndex++;
			        showBaseDataUtil.search();
		        }
			}
		});
		
		// First query, using whatever page index and filters showBaseDataUtil holds.
		showBaseDataUtil.search();
		jobAdapter.setOnItemClickListener(new JobAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getActivity(), JobDetailActivity.class);
				// The detail screen receives the whole loaded list plus the clicked index, so it
				// can move between jobs rather than show only one.
				intent.putParcelableArrayListExtra("JobList", jobList);
				intent.putExtra("Position", position);
				startActivity(intent);
			}
		});
		
		// Same styling as changeBlock(0): the area tab starts highlighted, and onResume then
		// reapplies the stored position.
		area_textview.setTextColor(getResources().getColor(R.color.blue_green));
		v1.setVisibility(View.VISIBLE);
		post_textview.setTextColor(getResources().getColor(R.color.text_gray));
		v2.setVisibility(View.INVISIBLE);
		salary_textview.setTextColor(getResources().getColor(R.color.text_gray));
		v3.setVisibility(View.INVISIBLE);
		welfare_textview.setTextColor(getResources().getColor(R.color.text_gray));
		v4.setVisibility(View.INVISIBLE);
	}
	
	@OnClick({R.id.area_relativelayout,R.id.post_relativelayout,R.id.salary_relativelayout,
		R.id.welfare_relativelayout,R.id.switch_edition_framelayout,R.id.industry_linearlayout})
	public void onClick(View view){
		// The dialog is created lazily and reused. search creates it the same way, so whichever
		// runs first makes the single instance.
		if(progressDialog == null){
			progressDialog = UIUtil.getProgressDialog(getActivity());
		}
		progressDialog.setMessage("正在为您加载数据,请稍候");
		switch(view.getId()){
			// Each filter branch shows the dialog and hands it to showBaseDataUtil before asking
			// for its list, and the matching show*List method dismisses it. The industry list
			// hangs off main_title and the others off joblist_filter. Only the four tab branches
			// change the highlighted position.
			case R.id.industry_linearlayout:
				progressDialog.show();
				showBaseDataUtil.setProgressDialog(progressDialog);
				showBaseDataUtil.getIndustryList(main_title);
				break;
			case R.id.area_relativelayout:
				progressDialog.show();
				changeBlock(0);
				position = 0;
				showBaseDataUtil.setProgressDialog(progressDialog);
				showBaseDataUtil.getAreaList(joblist_filter);
				break;
			case R.id.post_relativelayout:
				progressDialog.show();
				changeBlock(1);
				position = 1;
				showBaseDataUtil.setProgressDialog(progressDialog);
				showBaseDataUtil.getPostList(joblist_filter);
				break;
			case R.id.salary_relativelayout:
				progressDialog.show();
				changeBlock(2);
				position = 2;
				showBaseDataUtil.setProgressDialog(progressDialog);
				showBaseDataUtil.getSalaryList(joblist_filter);
				break;
			case R.id.welfare_relativelayout:
				progressDialog.show();
				changeBlock(3);
				position = 3;
				showBaseDataUtil.setProgressDialog(progressDialog);
				showBaseDataUtil.getWelfareList(joblist_filter);
				break;
			// Opens the edition switcher with -1 as the Edition extra. No dialog is shown in this
			// branch; only its message was set.
			case R.id.switch_edition_framelayout:
				Intent intent = new Intent(getActivity(), SwitchEditionActivity.class);
				intent.putExtra("Edition", -1);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Highlights one tab by giving its label the blue_green colour and making its underline view
	 * visible, while graying the other labels and hiding their underlines. Values outside 0 to 3
	 * change nothing.
	 */
	private void changeBlock(int block){
		switch(block){
			case 0:
				area_textview.setTextColor(getResources().getColor(R.color.blue_green));
				v1.setVisibility(View.VISIBLE);
				post_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v2.setVisibility(View.INVISIBLE);
				salary_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v3.setVisibility(View.INVISIBLE);
				welfare_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v4.setVisibility(View.INVISIBLE);
				break;
			case 1:
				area_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v1.setVisibility(View.INVISIBLE);
				post_textview.setTextColor(getResources().getColor(R.color.blue_green));
				v2.setVisibility(View.VISIBLE);
				salary_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v3.setVisibility(View.INVISIBLE);
				welfare_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v4.setVisibility(View.INVISIBLE);
				break;
			case 2:
				area_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v1.setVisibility(View.INVISIBLE);
				post_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v2.setVisibility(View.INVISIBLE);
				salary_textview.setTextColor(getResources().getColor(R.color.blue_green));
				v3.setVisibility(View.VISIBLE);
				welfare_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v4.setVisibility(View.INVISIBLE);
				break;
			case 3:
				area_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v1.setVisibility(View.INVISIBLE);
				post_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v2.setVisibility(View.INVISIBLE);
				salary_textview.setTextColor(getResources().getColor(R.color.text_gray));
				v3.setVisibility(View.INVISIBLE);
				welfare_textview.setTextColor(getResources().getColor(R.color.blue_green));
				v4.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restores the tab remembered in the static position field.
		changeBlock(position);
		// The switch button shows only when application.userId is empty.
		if(!TextUtil.isEmpty(application.userId)){
			switch_btn.setVisibility(View.GONE);
		}else{
			switch_btn.setVisibility(View.VISIBLE);
		}
		// Paired with onPageEnd in onPause, so page time is counted for each period the fragment
		// is in the foreground.
		MobclickAgent.onPageStart("JobListScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JobListScreen");
	}
	
	@Override
	public void onGetDetailSearchResult(DetailSearchResult detailSearchResult,	int errorCode) {
		
	}
	
	@Override
	public void onGetSearchResult(CloudSearchResult cloudSearchResult, int errorCode) {
		// Dismisses the dialog that search showed before starting the query.
		progressDialog.dismiss();
		// An errorCode of -1 only shows a network toast and leaves the list as it is. Any other
		// code with a null result does nothing beyond the dismissal.
		if(errorCode == -1){
			UIUtil.showToast(getActivity(), "网络错误,请检查网络");
		}else if(cloudSearchResult != null){
			List<CloudPoiInfo> list = cloudSearchResult.poiList;
			if(list != null && list.size()>0){
				// Appends without clearing, because search clears the list when pageIndex is 0.
				// The adapter is refreshed even when the page came back empty.
				for(CloudPoiInfo info:list){
					Job job = getJob(info.extras, new LatLng(info.latitude, info.longitude));
					jobList.add(job);
				}
			}
			jobAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Maps one point's extra fields to a Job. String.valueOf turns absent keys into the text
	 * "null" rather than failing.
	 */
	private Job getJob(Map<String, Object> params, LatLng latLng){
		Job job = new Job();
		job.setJobId(String.valueOf(params.get("postId"))); //岗位ID
		job.setJobName(String.valueOf(params.get("postDicValue"))); //岗位名
		job.setJobStoreName(String.valueOf(params.get("storeName"))); //门店名
		String jobType = String.valueOf(params.get("postTypeDicValue")); //工作时间类型
		// Full-time (全职) posts use the pay type text as the salary. Any other type joins the
		// part-time pay and its pay type with a space.
		if ("全职".equals(jobType)) {
			job.setJobSalary(String.valueOf(params.get("payTypeDicValue"))); //薪酬
		} else {
			String salary = params.get("partTimePay") + " " + params.get("partTimePayType");
			job.setJobSalary(salary);
		}
		job.setJobLocation(latLng);
		// Distance in metres from the stored user location to the job. Above 1000 it is shown in
		// kilometres with one decimal. Otherwise the part after the decimal point is cut off, so
		// 856.73 becomes "856米".
		double range = DistanceUtil.getDistance(application.location, latLng);
		if(range>1000){
			job.setJobRange(format.format(range/1000)+"公里");
		}else{
			String r = String.valueOf(range);
			int index = r.indexOf(".");
			job.setJobRange(r.substring(0,index)+"米");
		}
		String storeImages = (String) params.get("storeImage");
		job.setJobImageURL(storeImages);
		return job;
	}
	
	/**
	 * Each show*List method dismisses the loading dialog started in onClick. It then has
	 * showBaseDataUtil draw the list, anchored to the same view the request used.
	 */
	public void showIndustryList(List<Industry> industryList){
        progressDialog.dismiss();
        showBaseDataUtil.showIndustryList(industryList,main_title);
    }
	
	public void showAreaList(List<Area> areaList){
		progressDialog.dismiss();
		showBaseDataUtil.showAreaList(areaList,joblist_filter);
	}
	
	public void showPostList(List<Post> postList){
		progressDialog.dismiss();
		showBaseDataUtil.showPostList(postList,joblist_filter);
	}
	
	public void showSalaryList(List<Salary> salaryList){
		progressDialog.dismiss();
		showBaseDataUtil.showSalaryList(salaryList,joblist_filter);
	}
	
	public void showWelfareList(List<Welfare> welfareList){
		progressDialog.dismiss();
		showBaseDataUtil.showWelfareList(welfareList,joblist_filter);
	}
	
	public void showDistrictList(List<District> districtList){
		progressDialog.dismiss();
		showBaseDataUtil.showDistrictList(districtList);
	}
	
	/**
	 * These setters write the chosen filter label onto the matching tab text.
	 */
	public void setIndustryText(String content){
		industry_textview.setText(content);
	}
	
	public void setAreaText(String content){
		area_textview.setText(content);
	}
	
	public void setPostText(String content){
		post_textview.setText(content);
	}
	
	public void setSalaryText(String content){
		salary_textview.setText(content);
	}
	
	public void setWelfareText(String content){
		welfare_textview.setText(content);
	}

	/**
	 * Runs one page of the job query. Page 0 empties the list first, so a new filter starts fresh,
	 * while later pages keep what is loaded. The results arrive in onGetSearchResult.
	 */
	public void search(final int areaID, int pageIndex, final Map<String, String> params, final ArrayList<String> keywords){
		if(progressDialog == null){
			progressDialog = UIUtil.getProgressDialog(getActivity());
		}
		progressDialog.setMessage("正在加载更多,请稍候");
		progressDialog.show();
		if(pageIndex == 0){
			jobList.clear();
			jobAdapter.notifyDataSetChanged();
		}
		// An areaID of -2 selects a nearby search around the user's location. Any other value uses
		// a local search with the same page, params and keywords.
		if(areaID == -2){
			// Copied into a final local so the anonymous location listener can capture it.
			final int finalPageIndex = pageIndex;
			// With no stored location, a fix is requested first. It is saved in
			// application.location before the search, so later calls and the distance in getJob
			// reuse it.
			if(application.location == null){
				LocationUtil.location(getContext(), new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						application.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
						LBSUtil.searchByNear(130717, finalPageIndex, radius, application.location, params, keywords, JobListFragment.this);
					}
				});
			}else{
				LBSUtil.searchByNear(130717, finalPageIndex, radius, application.location, params, keywords, this);
			}
		}else{
			LBSUtil.searchByLocal(130717, pageIndex, params, keywords, this);
		}
	}
	
}
