/*
 * Shows the detail page for a job the user has applied to, combining data from the Job set through
 * setJob with a server record fetched by loadData. setJob must be called before onActivityCreated,
 * which reads the job's store name, name, location and id at once; createView must inject the
 * views first, because init, the map setup and the response handler all use them. The response
 * handler also fills the fields storeId, shopImage and storePhone, which the call, share and
 * rating click handlers read later. If a handler runs before the response arrives, these fields
 * are still null. The rating screen is opened with request code 8, and onActivityResult hides the
 * rating button when it returns result 8.
 */
package com.brabevan.jzc.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.customer.AssessPostActivity;
import com.brabevan.jzc.adapter.ImageAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.ShareUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已申请详情
 */
public class ApplyedDetailFragment extends BaseFragment {

	/**
	 * Supplied by setJob; onActivityCreated and every click handler dereference it, so it must be
	 * set before the fragment's activity is created.
	 */
	private Job job;

	@ViewInject(R.id.title_textview)
	private TextView title_textview;
	@ViewInject(R.id.jobname_textview)
	private TextView jobname_textview;
	@ViewInject(R.id.storeimage_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.storeimage_indicator)
	private TextView storeimage_indicator;
	@ViewInject(R.id.jobsalary_textview)
	private TextView jobsalary_textview;
	@ViewInject(R.id.job_peoplenumber_textview)
	private TextView job_peoplenumber_textview;
	@ViewInject(R.id.job_range_textview)
	private TextView job_range_textview;
	@ViewInject(R.id.jobtype_textview)
	private TextView jobtype_textview;
	@ViewInject(R.id.jobwelfare_textview)
	private TextView jobwelfare_textview;

	@ViewInject(R.id.contact_textview)
	private TextView contact_textview;
	@ViewInject(R.id.contactnumber1_textview)
	private TextView contactnumber1_textview;
	@ViewInject(R.id.contactnumber2_textview)
	private TextView contactnumber2_textview;
	@ViewInject(R.id.jobdescription_textview)
	private TextView jobdescription_textview;
	@ViewInject(R.id.jobstorename_textview)
	private TextView jobstorename_textview;
	@ViewInject(R.id.jobaddress_textview)
	private TextView jobaddress_textview;
	@ViewInject(R.id.mapView)
	private MapView mapView;
	@ViewInject(R.id.pj_btn)
	private ImageButton pj_btn;

	private BaiduMap baiduMap;

	private MyApplication application;

	private String storeId;

	private String evaluateResult;

	private String shopImage;

	private String storePhone;

	@ViewInject(R.id.cancel)
	private Button cancel;

	/**
	 * 设置Job对象
	 */
	public void setJob(Job job) {
		// Only stores the reference, so it has to be called before onActivityCreated and does not
		// refresh a page already shown.
		this.job = job;
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {

		contentView = inflater.inflate(R.layout.fragment_applyedjobdetail, container, false);
		// Injection must follow inflation because the @ViewInject fields are resolved from
		// contentView; the cancel listener below would hit a null field otherwise.
		ViewUtils.inject(this, contentView);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the whole hosting activity rather than removing only this fragment.
				getActivity().finish();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Clears the detail text views so no stale text shows while the request is pending; fields
		// the response never sets stay blank.
		init();
		application = (MyApplication) getActivity().getApplication();
		// 设置头部信息
		title_textview.setText(job.getJobStoreName());
		jobname_textview.setText(job.getJobName());

		// 隐藏地图中的图片控件
		int count = mapView.getChildCount();
		// Hides every direct child of the map view that is an ImageView; other child types are
		// left visible.
		for (int i = 0; i < count; i++) {
			View view = mapView.getChildAt(i);
			if (view instanceof ImageView) {
				view.setVisibility(View.GONE);
			}
		}
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		baiduMap = mapView.getMap();
		// 添加图层
		MarkerOptions option = new MarkerOptions().position(job.getJobLocation());
		// 设置图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
		// The marker at the job location uses the icon_gcoding drawable.
		option.icon(bitmap);

		baiduMap.addOverlay(option);

		// 在地图上定位到职位所在位置
		MapStatus mMapStatus = new MapStatus.Builder().target(job.getJobLocation()).zoom(18).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

		// Animates the camera to centre on the job location at zoom level 18.
		baiduMap.animateMapStatus(mMapStatusUpdate);

		// 禁止地图的滑动手势和缩放手势
		baiduMap.getUiSettings().setZoomGesturesEnabled(false);
		// With zoom and scroll gestures both off, the map stays fixed on the marker.
		baiduMap.getUiSettings().setScrollGesturesEnabled(false);

		// The request runs after the views are cleared and the map is set, so the response fills
		// an already prepared screen.
		loadData(job.getJobId());

	}

	/**
	 * 获取加载具体数据
	 */
	public void loadData(String jobid) {
		StringBuilder sb = new StringBuilder();
		// Builds the query URL from the base string, a slash and the job id, and adds the user as
		// employUserId only when one is known; for example, job "42" with user "7" gives
		// base/42?employUserId=7.
		sb.append(getResources().getString(R.string.query_post_detail_url)).append("/").append(jobid);
		if (!TextUtil.isEmpty(application.userId)) {
			sb.append("?").append("employUserId").append("=").append(application.userId);
		}
		HTTPRequest r = new HTTPRequest(getContext());
		r.setMethod(HTTPRequest.GET);
		r.setUrl(sb.toString());
		r.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Only status "1" fills the views; any other status leaves them as init
					// cleared them.
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONObject post = jsonObject.getJSONObject("post");

						// 人数职位
						String peopleNum = post.getString("peopleNum");
						// 职位类型
						String postType = post.getString("postType");
						// A post type of "全职" shows payRange; any other type joins partTimePay and
						// partTimePayType with no separator, so "100" and "元/天" become "100元/天".
						if ("全职".equals(postType)) {
							// 薪资范围
							jobsalary_textview.setText(post.getString("payRange"));
						} else {
							// 兼职薪资及计薪方式
							jobsalary_textview.setText(post.getString("partTimePay") + post.getString("partTimePayType"));
						}
						// 福利
						String welfare = post.getString("welfare");

						// 店铺信息
						JSONObject store = jsonObject.getJSONObject("store");
						// Kept for the call record and for the rating screen's StoreId extra.
						storeId = store.getString("id");
						// 联系人
						String contacts = store.getString("contacts");
						// 联系电话
						String phone1 = store.getString("phone");
						String phone2 = store.getString("contactsPhone");
						// 店铺图片
						shopImage = store.getString("shopImage");
						// 店铺描述
						String remark = store.getString("remark");
						// 店铺名称
						String name = store.getString("name");
						// 店铺分店名称
						String branchName = store.getString("branchName");
						// The branch name, when present, follows the store name after one space,
						// so "A" and "B" give "A B".
						String storeName = name;
						if (!TextUtil.isEmpty(branchName)) {
							storeName = name + " " + branchName;
						}

						// 店铺工作地点
						String address = store.getString("address");

						String city = store.getString("city");
						String area = store.getString("area");

						// Joins city + "市" and area + "区", then drops address text up to and
						// including that area + "区" so the district is not repeated. For example,
						// city "X", area "Y" and address "Y区Z路" give "X市Y区Z路".
						StringBuilder sb = new StringBuilder();
						if (!TextUtil.isEmpty(city)) {
							sb.append(city).append("市");
						}
						if (!TextUtil.isEmpty(area)) {
							sb.append(area).append("区");
						}
						if (!TextUtil.isEmpty(address)) {
							int index = TextUtil.isEmpty(area) ? -1 : address.indexOf(area + "区");
							if (index != -1) {
								// Adding area.length() + 1 skips the area text plus the
								// single-character "区" that follows it.
								address = address.substring(index + area.length() + 1);
							}
							sb.append(address);
						}

						jobaddress_textview.setText(sb.toString());

						// 招聘人数
						if (!TextUtil.isEmpty(peopleNum)) {
							job_peoplenumber_textview.setText(peopleNum);
						}

						// 招聘人数
						if (!TextUtil.isEmpty(peopleNum)) {
							job_peoplenumber_textview.setText(peopleNum);
						}

						// 工作距离
						if (!TextUtil.isEmpty(job.getJobRange())) {
							job_range_textview.setText(job.getJobRange());
						}

						// 工作类型
						if (!TextUtil.isEmpty(postType)) {
							jobtype_textview.setText(postType);
						}

						// 福利
						if (!TextUtil.isEmpty(welfare)) {
							jobwelfare_textview.setText(welfare);
						}

						// 联系人
						if (!TextUtil.isEmpty(contacts)) {
							contact_textview.setText(contacts);
						}

						// 联系电话
						if (TextUtil.isEmpty(phone1)) {
							// phone1 takes precedence. If only phone2 exists, it moves into the
							// first slot and becomes the number dialled. If both are empty,
							// storePhone keeps its earlier value, which is null on first load.
							if (!TextUtil.isEmpty(phone2)) {
								contactnumber1_textview.setText(phone2);
								storePhone = phone2;
							}
						} else {
							storePhone = phone1;
							contactnumber1_textview.setText(phone1);
							if (!TextUtil.isEmpty(phone2)) {
								contactnumber2_textview.setText(phone2);
							}

						}

						// 职位描述
						if (!TextUtil.isEmpty(remark)) {
							jobdescription_textview.setText(remark);
						}

						// 设置店铺名称
						if (!TextUtil.isEmpty(storeName)) {
							jobstorename_textview.setText(storeName);
						}

						if (!TextUtil.isEmpty(shopImage)) {
							String[] images = shopImage.split(",");
							if (images != null && images.length > 0) {
								// 为ViewPager添加Adapter
								final ImageAdapter adapter = new ImageAdapter(getContext(), images);

								// The indicator updates during scrolling and shows the page
								// position plus one over the adapter count, for example "2/3".
								viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
									@Override
									public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
										super.onPageScrolled(position, positionOffset, positionOffsetPixels);

										storeimage_indicator.setText((position + 1) + "/" + adapter.getCount());
									}
								});
								viewPager.setAdapter(adapter);
								// Sets the initial text before any scroll happens; with three
								// images and page 0 it reads "1/3".
								storeimage_indicator.setText(viewPager.getCurrentItem() + 1 + "/" + images.length);
							}
						}
						String str = jsonObject.toString();
						// The raw JSON text is checked for the key first. A response without
						// evaluateResult leaves the rating button's visibility unchanged, and
						// getString would throw in that case.
						if (str.contains("evaluateResult")) {
							evaluateResult = jsonObject.getString("evaluateResult");
							// A value of "1" hides the rating button; any other value shows it.
							if ("1".equals(evaluateResult)) {
								pj_btn.setVisibility(View.GONE);
							} else {
								pj_btn.setVisibility(View.VISIBLE);
							}
						}
					}

				} catch (JSONException e) {
					// A missing key stops parsing at that point, so views filled before the
					// failing key keep their values and the rest stay blank.
					e.printStackTrace();
				}

			}
		});
		r.request();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 with result 1 fetches the data again.
		if (requestCode == 0 && resultCode == 1) {
			loadData(job.getJobId());

		} else if (requestCode == 8 && resultCode == 8) {
			// Matches the request code 8 used by pjzp, so the button is hidden without fetching
			// the data again.
			pj_btn.setVisibility(View.GONE);
		}

	}

	private void init() {
		// Each of these views is later filled only when the matching value is non-empty, so
		// clearing them here keeps empty values blank.
		job_peoplenumber_textview.setText("");
		jobtype_textview.setText("");
		jobwelfare_textview.setText("");
		contact_textview.setText("");
		contactnumber1_textview.setText("");
		contactnumber1_textview.setText("");
		contactnumber2_textview.setText("");
		jobdescription_textview.setText("");
		jobstorename_textview.setText("");
		jobaddress_textview.setText("");
	}

	/**
	 * 打电话.
	 * 
	 * @param view
	 */
	@OnClick(R.id.call)
	private void call(View view) {
		MyApplication application = (MyApplication) getActivity().getApplication();
		Map<String, String> params = new HashMap<String, String>();
		// The user's own phone number is read from preferences under "Phone" and is null if it was
		// never saved.
		String phone = SharedPreferencesUtil.readString(getContext(), "Phone", null);
		params.put("postUserId", application.userId);
		params.put("postUserPhone", phone);
		params.put("storePhone", storePhone);
		params.put("postId", job.getJobId());
		params.put("storeId", storeId);
		// The number passed is storePhone, so the number dialled depends on the phone choice made
		// when the response was handled.
		CallUtil.call(getActivity(), storePhone, getResources().getString(R.string.create_jobseeker_callrecord_url), params);
	}

	/**
	 * 分享.
	 * 
	 * @param view
	 */
	@OnClick(R.id.share)
	private void share(View view) {
		// Store and job names are read from the text views, so sharing before the response arrives
		// gives an empty store name.
		String storeName = jobstorename_textview.getText().toString().trim();
		String postName = jobname_textview.getText().toString().trim();
		String content = storeName + "正在招聘" + postName + ",快来看看吧!";
		String url = null;
		if (!TextUtil.isEmpty(shopImage)) {
			// The thumbnail URL comes from the first image by swapping its extension, if any, for
			// "_s.jpg", so "a/b.png" becomes "a/b_s.jpg".
			String image = shopImage.split(",")[0];
			int index = image.lastIndexOf(".");
			if (index != -1) {
				image = image.substring(0, index);
			}
			url = image + "_s.jpg";
		}

		// The thumbnail url stays null when no shop image was loaded; the share link carries the
		// job id as postId.
		ShareUtil.share(getActivity(), content, "http://share.example/static/html/detail.html?postId=" + job.getJobId(), url, R.mipmap.ic_launcher);
	}

	/**
	 * 评价招聘
	 * 
	 * @param view
	 */
	@OnClick(R.id.pj_btn)
	private void pjzp(View view) {
		Intent intent = new Intent(getActivity(), AssessPostActivity.class);
		intent.putExtra("PostId", job.getJobId());
		intent.putExtra("StoreId", storeId);
		intent.putExtra("PostName", job.getJobName());
		intent.putExtra("StoreName", jobstorename_textview.getText().toString().trim());
		// Request code 8 ties this launch to the branch in onActivityResult that hides the rating
		// button.
		startActivityForResult(intent, 8);
	}

}
