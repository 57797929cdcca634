/*
 * Shows a paged list of job seekers loaded from a cloud POI search, with a row of filter tabs for
 * area, post and post type plus an industry picker in the title bar. ShowBaseDataUtil holds the
 * page index and filter choices; scrolling to the end and tapping filters both go through it, and
 * it is given this fragment's handler. search(...) hands the query to LBSUtil with this fragment
 * as the CloudListener, and onGetSearchResult turns each returned POI into a JobSeeker with
 * getJobSeeker, appends it and refreshes the adapter. The show*List and set*Text methods are
 * public so the filter data and chosen labels can be pushed back into this screen. createView must
 * run first, because its view injection fills every @ViewInject field that onActivityCreated then
 * uses.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.business.ResumeDetailActivity;
import com.brabevan.jzc.activity.system.SwitchEditionActivity;
import com.brabevan.jzc.adapter.JobSeekerAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.Area;
import com.brabevan.jzc.entity.District;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.JobSeeker;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.entity.Type;
import com.brabevan.jzc.entity.Welfare;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.JobSeekerListHandler;
import com.brabevan.jzc.util.LBSUtil;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.ShowBaseDataUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JobSeekerListFragment extends BaseFragment implements CloudListener{

	
	/**
	 * Built with this fragment and passed to showBaseDataUtil in onActivityCreated, so work
	 * started there is reported back through this handler.
	 */
	private JobSeekerListHandler handler=new JobSeekerListHandler(this);
	//以我的当前位置为中心点向外辐射的半径,单位为米
	private int radius=2000000;

	
	/**
	 * Static, so the last selected tab (0 area, 1 post, 2 post type) is shared by every instance
	 * and outlives this one; onResume reapplies it through changeBlock, and it starts at 0.
	 */
	private static int position;

	private MyApplication application; 
	
	
	@ViewInject(R.id.joblist_recyclerview)
	private RecyclerView jobListRecyclerView;



	/**
	 * Created lazily by the first click or search and reused afterwards; the result callback and
	 * the show*List methods dismiss it.
	 */
	private ProgressDialog progressDialog;


	
	/**
	 * The adapter holds this same list, so adding or clearing items here followed by
	 * notifyDataSetChanged is how the screen updates.
	 */
	private ArrayList<JobSeeker> jobSeekerList;

	
	
	//信息筛选项的线性布局，包围了多个筛选项按钮，有地区，行业等等
	@ViewInject(R.id.jobseekerlist_filter)
	private LinearLayout joblist_filter;
	
	
	
	
	//标题栏
	@ViewInject(R.id.main_title)
	private RelativeLayout main_title;
	 
	//地区文字视图
	@ViewInject(R.id.area_textview)
	private TextView area_textview;
	
	//岗位文字视图
	@ViewInject(R.id.post_textview)
	private TextView post_textview;

	//岗位性质文字视图
	@ViewInject(R.id.type_textview)
	private TextView type_textview;
	//行业文字视图
	@ViewInject(R.id.industry_textview)
	private TextView industry_textview;
	
	
	
	/**
	 * Owns pageIndex and the filter state; its layouts and handler are set up in onActivityCreated
	 * before the first search.
	 */
	private ShowBaseDataUtil showBaseDataUtil;
	
	private JobSeekerAdapter jobSeekerAdapter;
	
	@ViewInject(R.id.switch_btn)
	private ImageView switch_btn;
	
	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		// ViewUtils.inject fills every @ViewInject field, including v1 to v3 declared lower in the
		// class, so this must happen before onActivityCreated touches any view.
		contentView=inflater.inflate(R.layout.fragment_jobseekerlist,container,false);	
		ViewUtils.inject(this,contentView);
	}
	
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		application=(MyApplication) getActivity().getApplication();
		
		
		
		showBaseDataUtil=new ShowBaseDataUtil(getActivity());
		//将handler关联ShowBaseDataUtil
		showBaseDataUtil.setHandler(handler);
		showBaseDataUtil.setAreaContentViewID(R.layout.layout_area_list);
		showBaseDataUtil.setPostContentViewID(R.layout.layout_post_list);
		showBaseDataUtil.setTypeContentViewID(R.layout.layout_type_list);
		showBaseDataUtil.setIndustryContentViewID(R.layout.layout_industry_list);
	
		jobSeekerList=new ArrayList<JobSeeker>();
		jobSeekerAdapter = new JobSeekerAdapter(getActivity(),jobSeekerList); // Create adapter
		final LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
		jobListRecyclerView.setLayoutManager(layoutManager);
		jobListRecyclerView.setAdapter(jobSeekerAdapter);
		
		//滚动到最后一项并停止时加载下一页
		jobListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads the next page only when scrolling stops with the last item visible; with
				// 20 items, last visible index 19 equals size-1 and pageIndex is bumped. On an
				// empty list both sides are -1 (no visible position), so this also matches.
				if(newState==RecyclerView.SCROLL_STATE_IDLE&&layoutManager.findLastVisibleItemPosition()==jobSeekerList.size()-1){
					showBaseDataUtil.pageIndex++;
					showBaseDataUtil.search();
				}
			}
		});
		
		// Starts the first load with whatever page and filter state showBaseDataUtil begins with.
		showBaseDataUtil.search();
		
		//点击求职者进入简历详情，需先登录并添加店铺
		jobSeekerAdapter.setOnItemClickListener(new JobSeekerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				
				// Reads the "StoreOK" flag with a default of false, so when the flag was never
				// stored the toast is shown instead of the detail screen.
				boolean resume_published=SharedPreferencesUtil.readBoolean(getActivity(),"StoreOK",false);
				if(resume_published) {
					Intent intent=new Intent(getActivity(),ResumeDetailActivity.class);
					// The position given by the adapter indexes jobSeekerList directly; this
					// parameter hides the static position field inside the listener.
					intent.putExtra("resumeId",jobSeekerList.get(position).getResumeId());
					startActivity(intent);
				}else {
					UIUtil.showToast(getActivity(),"请先登录并添加店铺");
				}
				
			}
		});
		
		// Marks the area tab as selected before any click, matching what onResume later does with
		// position 0.
		area_textview.setTextColor(getResources().getColor(R.color.blue_green));
		v1.setVisibility(View.VISIBLE);
		post_textview.setTextColor(getResources().getColor(R.color.text_gray));
		v2.setVisibility(View.INVISIBLE);
		v3.setVisibility(View.INVISIBLE);

		
	}
	


	//视图被点击的事件监听器
	@OnClick({R.id.switch_edition_framelayout,R.id.industry_linearlayout,R.id.area_relativelayout,R.id.post_relativelayout,R.id.type_relativelayout}) 
	public void onClick(View src){
		
		// Same lazy creation as in search(), so whichever runs first creates the dialog.
		if(progressDialog==null) {
			progressDialog=UIUtil.getProgressDialog(getActivity());
		}
		
		// Set before the switch so every branch that shows the dialog uses this text; search()
		// later replaces it with its own message.
		progressDialog.setMessage("正在为您加载数据,请稍候");
		
		switch (src.getId()) {
		
			case R.id.area_relativelayout://地区文字视图被点击
				
				// Each filter branch shows the dialog and gives it to showBaseDataUtil; the
				// matching show*List method dismisses it when the list arrives.
				progressDialog.show();
				showBaseDataUtil.setProgressDialog(progressDialog);

				changeBlock(0);
				// Stored so onResume can restore this tab highlight after the screen comes back.
				position=0;
				showBaseDataUtil.getAreaList(joblist_filter);
				break;
				
			case R.id.post_relativelayout://岗位文字视图被点击
				
				progressDialog.show();
				showBaseDataUtil.setProgressDialog(progressDialog);

				changeBlock(1);
				position=1;
				showBaseDataUtil.getPostList(joblist_filter);
				break;
			
			case R.id.type_relativelayout://岗位性质文字视图被点击
				
				progressDialog.show();
				showBaseDataUtil.setProgressDialog(progressDialog);

				changeBlock(2);
				position=2;
				showBaseDataUtil.getPostTypeList(joblist_filter);
				break;

				
				
			case R.id.industry_linearlayout://行业文字视图被点击
				
				progressDialog.show();
				showBaseDataUtil.setProgressDialog(progressDialog);

				// The industry list is anchored to the title bar rather than the filter row, and
				// it changes neither the tab highlight nor position.
				showBaseDataUtil.getIndustryList(main_title);
				break;
				
			case R.id.switch_edition_framelayout://切换版本按钮被点击
				Intent intent = new Intent(getActivity(), SwitchEditionActivity.class);
				intent.putExtra("Edition", -1);
				startActivity(intent);
				break;
				
			default:
				break;
		}
	}
	
	@ViewInject(R.id.v1)
	private View v1;//地区下面的下划线
	
	@ViewInject(R.id.v2)
	private View v2;//岗位下面的下划线
	
	@ViewInject(R.id.v3)
	private View v3;//岗位性质下面的下划线
	
	//高亮选中的地区、岗位或岗位性质
	private void changeBlock(int blockIndex) {
		// Each case turns one tab blue_green with its underline visible and greys the other two
		// with their underlines hidden; any other index leaves the views as they are.
		switch (blockIndex) {
		case 0:
			area_textview.setTextColor(getResources().getColor(R.color.blue_green));
			v1.setVisibility(View.VISIBLE);
			post_textview.setTextColor(getResources().getColor(R.color.text_gray));
			v2.setVisibility(View.INVISIBLE);
			type_textview.setTextColor(getResources().getColor(R.color.text_gray));
			v3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			area_textview.setTextColor(getResources().getColor(R.color.text_gray));
			v1.setVisibility(View.INVISIBLE);
			post_textview.setTextColor(getResources().getColor(R.color.blue_green));
			v2.setVisibility(View.VISIBLE);
			type_textview.setTextColor(getResources().getColor(R.color.text_gray));
			v3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			area_textview.setTextColor(getResources().getColor(R.color.text_gray));
			v1.setVisibility(View.INVISIBLE);
			post_textview.setTextColor(getResources().getColor(R.color.text_gray));
			v2.setVisibility(View.INVISIBLE);
			type_textview.setTextColor(getResources().getColor(R.color.blue_green));
			v3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Before any tab was clicked position is 0, so the area tab is highlighted.
		changeBlock(position);

		
		// The switch button is shown only while TextUtil.isEmpty reports no userId in the
		// application.
		if (TextUtil.isEmpty(application.userId)) {
			switch_btn.setVisibility(View.VISIBLE);
		} else {
			switch_btn.setVisibility(View.GONE);
		}
		
		//计算某一个页面的统计时间需要用到onPageStart和onPageEnd，如果不执行onPageEnd，将无法得到准确的时间。
		MobclickAgent.onPageStart("JobSeekerListScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//计算某一个页面的统计时间需要用到onPageStart和onPageEnd，如果不执行onPageEnd，将无法得到准确的时间。
		MobclickAgent.onPageEnd("JobSeekerListScreen");
	}

	@Override
	public void onGetSearchResult(CloudSearchResult cloudSearchResult, int status) {
		
		// The dialog is dismissed before the status is checked; status -1 shows the network toast
		// and leaves the list as it was.
		progressDialog.dismiss();
		if (status == -1) {
			UIUtil.showToast(getActivity(),"网络错误,请检查网络");
		}else {
			// Results are appended, not replaced; a new query starts empty only because search()
			// clears the list when pageIndex is 0. The adapter is refreshed even when poiList is
			// empty.
			if (cloudSearchResult != null) {
				List<CloudPoiInfo> cloudPoiInfos = cloudSearchResult.poiList;
				if(cloudPoiInfos!=null&&cloudPoiInfos.size()>0) {
					
					for (CloudPoiInfo cloudPoiInfo : cloudPoiInfos) {
						
						JobSeeker jobSeeker=getJobSeeker(cloudPoiInfo);
						jobSeekerList.add(jobSeeker);
					}
				}
				jobSeekerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onGetDetailSearchResult(DetailSearchResult detailSearchResult, int status) {

	}

	
	
	//将一个CloudPoiInfo对象转化成一个JobSeeker对象
	private JobSeeker getJobSeeker(CloudPoiInfo cloudPoiInfo) {
		// Each field comes from the POI's extras map by key; String.valueOf turns a missing
		// resumeId into the text "null".
		Map<String, Object> cloudPoiExtra=cloudPoiInfo.extras;
		JobSeeker jobSeeker=new JobSeeker();
		jobSeeker.setResumeId(String.valueOf(cloudPoiExtra.get("resumeId")));
		jobSeeker.setName(cloudPoiInfo.title);
		
		// Value 1 maps to 男 and 2 to 女. Any other value, or none, leaves sex unset.
		Integer sex=(Integer) cloudPoiExtra.get("sexDicId");
		if(sex!=null&&sex==1) {
			jobSeeker.setSex("男");
		}else if(sex!=null&&sex==2) {
			jobSeeker.setSex("女");
		}
		
		// A non-empty birthday becomes an age string through TimeUtil.getAge; otherwise the age is
		// set to an empty string.
		String brithday=(String) cloudPoiExtra.get("birthday");
		if(!TextUtil.isEmpty(brithday)) {
			String age=String.valueOf(TimeUtil.getAge(brithday));
			jobSeeker.setAge(age);
		}else {
			jobSeeker.setAge("");
		}
		
		jobSeeker.setPostType((String) cloudPoiExtra.get("postTypeDicValue"));
		jobSeeker.setPost((String) cloudPoiExtra.get("postDicValue"));
		// The address wraps cityAreaValue in a fixed prefix and suffix; a missing value puts
		// "null" between them.
		jobSeeker.setAddress("北京市"+(String) cloudPoiExtra.get("cityAreaValue")+"区");
		jobSeeker.setPhone((String) cloudPoiExtra.get("phone"));

		return jobSeeker;
	}
	
	
	//下面的方法用来展示数据
	public void showIndustryList(List<Industry> industryList) {
		// Each of these closes the dialog opened in onClick and then lets showBaseDataUtil draw
		// the list, anchored to the title bar for industries and to the filter row for the rest.
		progressDialog.dismiss();
		
		showBaseDataUtil.showIndustryList(industryList, main_title);
	}
	
	public void showAreaList(List<Area> areaList) {
		progressDialog.dismiss();

		showBaseDataUtil.showAreaList(areaList, joblist_filter);
	}
	
	public void showPostList(List<Post> postList) {
		progressDialog.dismiss();

		showBaseDataUtil.showPostList(postList, joblist_filter);
	}
	
	public void showSalaryList(List<Salary> salaryList) {
		progressDialog.dismiss();

		showBaseDataUtil.showSalaryList(salaryList, joblist_filter);
		
	}
	
	public void showWelfareList(List<Welfare> welfareList) {
		progressDialog.dismiss();
		
		showBaseDataUtil.showWelfareList(welfareList, joblist_filter);
	}
	
	public void showDistrictList(List<District> districtList) {
		// Unlike the other show methods, this one does not dismiss the dialog.
		showBaseDataUtil.showDistrictList(districtList);
	}
	
	public void showPostTypeList(List<Type> typeList) {
		progressDialog.dismiss();

		showBaseDataUtil.showPostTypeList(typeList, joblist_filter);
	}
	
	
	
	
	public void setIndustryText(String message) {
		// These setters write a chosen filter label onto its tab.
		industry_textview.setText(message);
	}
	public void setAreaText(String message) {
		area_textview.setText(message);
	}
	public void setPostText(String message) {
		post_textview.setText(message);
	}
	public void setTypeText(String message) {
		type_textview.setText(message);
	}
	
	//从百度服务器上搜索JobSeeker相关的数据
	public void search(int areaID,int pageIndex,final Map<String,String> params,final ArrayList<String> keywords) {
		if(progressDialog==null){
			progressDialog=UIUtil.getProgressDialog(getActivity());
		}
		// The dialog is shown for every page, including the ones triggered by scrolling.
		progressDialog.setMessage("正在为您加载更多,请稍候");
		progressDialog.show();
		// Page 0 means a new query, so old results are cleared first and the empty list is shown
		// at once.
		if (pageIndex==0) {
			jobSeekerList.clear();
			jobSeekerAdapter.notifyDataSetChanged();
		}
		//根据定位搜索
		if(areaID==-2){
			// Copied into a final local so the anonymous location listener can read it.
			final int finalPageIndex = pageIndex;
			// The location is cached on the application; the first nearby search waits for a
			// location fix and stores it, and later searches reuse it without locating again.
			if(application.location==null) {
				LocationUtil.location(getContext(), new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						application.location=new LatLng(location.getLatitude(),location.getLongitude());
						LBSUtil.searchByNear(130716, finalPageIndex, radius,application.location,params,keywords, JobSeekerListFragment.this);
					}
				});
			}else{
				LBSUtil.searchByNear(130716, pageIndex, radius,application.location,params,keywords, JobSeekerListFragment.this);
			}
		}else{//根据区域搜索
			// The region search sends the same page, params and keywords without a location or
			// radius.
			LBSUtil.searchByLocal(130716, pageIndex,params,keywords,JobSeekerListFragment.this);
		}
	}
}
