/*
 * Shows one job posting's details. Static text comes from the Job given to setJob, a fixed map
 * marks the job location, and the rest is fetched by loadData. The server response fills the
 * store, contact and address views. It also stores storeId, storePhone and shopImage, which call
 * and share use later. For a logged-in user it sets the favourite and apply flags, which choose
 * the button images and decide whether collect adds or removes a favourite. Apply and collect stay
 * disabled from init until a load succeeds. Every click goes through onClick, which sends users
 * with no userId to login and requires a saved resume id before apply or call.
 */
package com.brabevan.jzc.fragment.customer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brabevan.jzc.activity.system.LoginActivity;
import com.brabevan.jzc.adapter.ImageAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.ShareUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.mapView)
	private MapView mapView;
	@ViewInject(R.id.cancel)
	private Button cancel;

	@ViewInject(R.id.title_textview)
	private TextView title_textview;

	@ViewInject(R.id.jobname_textview)
	private TextView jobname_textview;
	@ViewInject(R.id.jobsalary_textview)
	private TextView jobsalary_textview;

	@ViewInject(R.id.jobtype_textview)
	private TextView jobtype_textview;
	@ViewInject(R.id.jobaddress_textview)
	private TextView jobaddress_textview;
	@ViewInject(R.id.job_peoplenumber_textview)
	private TextView job_peoplenumber_textview;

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
	@ViewInject(R.id.job_range_textview)
	private TextView job_range_textview;

	@ViewInject(R.id.apply_btn)
	private ImageView apply_btn;
	@ViewInject(R.id.collect_btn)
	private ImageView collect_btn;

	@ViewInject(R.id.share_btn)
	private ImageButton share_btn;
	@ViewInject(R.id.call_btn)
	private ImageButton call_btn;

	@ViewInject(R.id.storeimage_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.storeimage_indicator)
	private TextView storeimage_indicator;

	private Job job;
	/**
	 * Server flag for whether this user has applied. It becomes "1" after a successful
	 * application, and apply opens its confirm dialog only when the flag is exactly "0".
	 */
	private String employResult;
	/**
	 * Server flag for the favourite. "1" makes the collect button remove the favourite; any other
	 * value, including null before loading, makes it add one.
	 */
	private String favoriteResult;
	private AlertDialog alertDialog;

	private BaiduMap baiduMap;

	/**
	 * Favourite id appended to the delete URL in cancelCollect. loadData sets it for logged-in
	 * users, and collect updates it when the response carries an "id".
	 */
	private String favoriteId;
	private MyApplication application;
	/**
	 * Comma-separated store image URLs from the detail response, used both by the image pager and
	 * by share for the thumbnail.
	 */
	private String shopImage;
	/**
	 * storePhone is the store's "phone", or "contactsPhone" when that is empty; call uses it
	 * together with storeId.
	 */
	private String storePhone, storeId;
	private DecimalFormat format = new DecimalFormat("0.0");

	/**
	 * Must be called before onActivityCreated, which reads job without a null check.
	 */
	public void setJob(Job job) {
		this.job = job;
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.fragment_jobdetail, container,
				false);
		ViewUtils.inject(this, contentView);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init runs first so that leftover text is cleared and apply and collect are disabled
		// before any request starts.
		init();

		// application must be set before loadData, which reads application.userId to build the
		// query.
		application = (MyApplication) getActivity().getApplication();

		title_textview.setText(job.getJobStoreName());

		jobname_textview.setText(job.getJobName());
		jobsalary_textview.setText(job.getJobSalary());

		// 隐藏logo
		int count = mapView.getChildCount();
		// Only direct children of the map view are checked, so an ImageView nested deeper stays
		// visible.
		for (int i = 0; i < count; i++) {
			View view = mapView.getChildAt(i);
			if (view instanceof ImageView) {
				view.setVisibility(View.GONE);
			}
		}
		// 不显示缩放控件
		mapView.showZoomControls(false);
		// 不显示比例尺
		mapView.showScaleControl(false);

		// The map is static: one marker at the job location, the camera animated to zoom 18 on it,
		// and zoom and scroll gestures turned off below.
		baiduMap = mapView.getMap();

		// 定义Maker坐标点
		MarkerOptions option = new MarkerOptions()
				.position(job.getJobLocation());
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.icon_gcoding);
		// 设置图片到标示上
		option.icon(bitmap);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);

		// 地图状态
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(job.getJobLocation()).zoom(18).build();

		// 改变地图状态
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);

		// 手势操作地图设置
		baiduMap.getUiSettings().setZoomGesturesEnabled(false);
		baiduMap.getUiSettings().setScrollGesturesEnabled(false);

		// The fetched details fill the remaining views asynchronously in the response listener.
		loadData(job.getJobId());
	}

	/**
	 * Chooses by favoriteResult: "1" removes the favourite, and every other value adds it.
	 */
	private void collectOrCancelCollect() {
		if ("1".equals(favoriteResult)) {// 取消收藏
			cancelCollect();
		} else {// 收藏
			collect();
		}

	}

	/**
	 * POSTs userId and postId. Status "1" stores the returned id and flips the flag and icon; any
	 * other status shows the server's message.
	 */
	private void collect() {
		HTTPRequest request = new HTTPRequest(getContext());
		request.setMethod(HTTPRequest.POST);
		request.setUrl(getResources().getString(R.string.collect_post_url));
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", application.userId);
		params.put("postId", job.getJobId());
		request.setParams(params);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						if (jsonObject.has("id")) {
							favoriteId = jsonObject.getString("id");
						}
						favoriteResult = "1";
						collect_btn.setImageResource(R.mipmap.collected);
						UIUtil.showToast(getActivity(), "收藏成功");
					} else {
						String message = jsonObject.getString("message");
						UIUtil.showToast(getActivity(), message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Outside the try, so the button is re-enabled even when the response lacks
				// "status" or "message".
				collect_btn.setEnabled(true);
			}
		});
		request.request();

	}

	/**
	 * Sends a DELETE to the cancel URL with favoriteId appended directly to its end; on success
	 * the flag goes back to "0" and the icon to uncollected.
	 */
	private void cancelCollect() {

		HTTPRequest request = new HTTPRequest(getContext());
		request.setMethod(HTTPRequest.DELETE);
		request.setUrl(getResources().getString(R.string.cancel_collect_post_url)
				+ favoriteId);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						favoriteResult = "0";
						collect_btn.setImageResource(R.mipmap.uncollect);
						UIUtil.showToast(getActivity(), "取消收藏成功");
					} else {
						String message = jsonObject.getString("message");
						UIUtil.showToast(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				collect_btn.setEnabled(true);
			}
		});
		request.request();

	}

	/**
	 * Opens a confirm dialog only while employResult is "0"; any other value shows the
	 * already-applied toast instead.
	 */
	private void apply() {
		if ("0".equals(employResult)) {
			// 确定还是取消投简历
			final Dialog dialog = new Dialog(getContext(), R.style.WindowStyle);
			dialog.setContentView(R.layout.layout_dialog2);
			TextView title_textview = (TextView) dialog
					.findViewById(R.id.title_textview);
			title_textview.setText("提示");
			TextView message_textview = (TextView) dialog
					.findViewById(R.id.message_textview);
			message_textview
					.setText("确定投递微简历，企业招聘负责人将收到你的微简历，可在已应聘中看到状态。");
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					// The button stays disabled for the whole request, so a second tap cannot post
					// another application before the response arrives.
					apply_btn.setEnabled(false);

					HTTPRequest request = new HTTPRequest(getContext());
					request.setMethod(HTTPRequest.POST);
					request.setUrl(getResources().getString(R.string.apply_url));
					Map<String, String> params = new HashMap<String, String>();
					params.put("employUserId", application.userId);
					params.put("postId", job.getJobId());
					request.setParams(params);
					request.setOnResponseListener(new HTTPRequest.OnResponseListener() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								String status = jsonObject.getString("status");
								if ("1".equals(status)) {
									apply_btn
											.setImageResource(R.mipmap.applyjobed);
									employResult = "1";
									UIUtil.showToast(getActivity(), "应聘成功");
								} else {
									String message = jsonObject
											.getString("message");
									UIUtil.showToast(getActivity(), message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after success, server error or JSON error alike, ending the
							// disabled period begun in the dialog.
							apply_btn.setEnabled(true);
						}
					});
					request.request();

				}
			});
			Button cancel = (Button) dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-enabled here because apply_btn is disabled while the dialog is open.
					apply_btn.setEnabled(true);
					dialog.dismiss();
				}
			});
			// The back key or a touch outside cancels the dialog, which re-enables it as well.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface d) {
					apply_btn.setEnabled(true);
				}
			});
			// Disabled before the dialog shows; the ok, cancel and cancel-listener paths each lead
			// back to enabling it.
			apply_btn.setEnabled(false);
			dialog.show();
		} else {
			UIUtil.showToast(getActivity(), "您已应聘,请勿重复点击");
		}

	}

	/**
	 * Public so that onActivityResult can reload other pages. The URL is the detail URL plus "/"
	 * plus id, with "?employUserId=" and the user id added only when logged in; for example id
	 * "42" and user "7" give ".../42?employUserId=7".
	 */
	public void loadData(String id) {
		StringBuilder builder = new StringBuilder();
		builder.append(getResources().getString(R.string.query_post_detail_url)).append("/").append(id);
		if(!TextUtil.isEmpty(application.userId)){
			builder.append("?").append("employUserId").append("=").append(application.userId);
		}
		
		HTTPRequest request = new HTTPRequest(getContext());
		request.setMethod(HTTPRequest.GET);
		request.setUrl(builder.toString());
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						
						// getString throws JSONException for a missing key; the catch then skips
						// every later step, including enabling the buttons.
						JSONObject posyJsonObject = jsonObject.getJSONObject("post");
						String peopleNum = posyJsonObject.getString("peopleNum");
						String postType = posyJsonObject.getString("postType");
						String welfare = posyJsonObject.getString("welfare");

						
						JSONObject storeJsonObject = jsonObject.getJSONObject("store");
						storeId = storeJsonObject.getString("id");
						String contacts =storeJsonObject.getString("contacts");
						String phone1 =  storeJsonObject.getString("phone");
						String phone2 =  storeJsonObject.getString("contactsPhone");
						// Example: phone "" and contactsPhone "138..." give storePhone "138..."; a
						// non-empty phone always wins.
						if(TextUtil.isEmpty(phone1)){
							storePhone = phone2;
						}else{
							storePhone = phone1;
						}
						
						shopImage =  storeJsonObject.getString("shopImage");
						String remark =  storeJsonObject.getString("remark");
						
						String name =  storeJsonObject.getString("name");
						String branchName =  storeJsonObject.getString("branchName");
						
						String title ;
						// Example: name "Shop" and branchName "East" give the title "Shop East";
						// an empty branch leaves just the name.
						if(!TextUtil.isEmpty(branchName)){
							title = name + " " + branchName;
						}else{
							title = name;
						}
						
						
						String address =  storeJsonObject.getString("address");
						String city =  storeJsonObject.getString("city");
						String area =  storeJsonObject.getString("area");
						
						// Builds city + "市" + area + "区" + address. Any address text up to and
						// including that area + "区" is dropped so the district is not repeated.
						// Example: city "成都", area "武侯", address "武侯区人民南路1号" gives "成都市武侯区人民南路1号".
						StringBuilder builder = new StringBuilder();
						if(!TextUtil.isEmpty(city)){
							builder.append(city).append("市");
						}
						
						if(!TextUtil.isEmpty(area)){
							builder.append(area).append("区");
						}
						
						if(!TextUtil.isEmpty(address)){
							// With an empty area there is nothing to strip, so the index is forced
							// to -1 and the address is kept whole.
							int index = TextUtil.isEmpty(area) ? -1 : address.indexOf(area + "区");
							if(index != -1){
								address = address.substring(index + area.length() + 1);
							}
							builder.append(address);
						}
						
						jobaddress_textview.setText(builder.toString());
						
						// Empty values leave the blank text set by init rather than overwriting
						// it.
						if (!TextUtil.isEmpty(peopleNum)) {
							job_peoplenumber_textview.setText(peopleNum);
						}
						// The range comes from the Job passed in, not from the response.
						if (!TextUtil.isEmpty(job.getJobRange())) {
							job_range_textview.setText(job.getJobRange());
						}

						if (!TextUtil.isEmpty(postType)) {
							jobtype_textview.setText(postType);
						}

						if (!TextUtil.isEmpty(welfare)) {
							jobwelfare_textview.setText(welfare);
						}

						if (!TextUtil.isEmpty(contacts)) {
							contact_textview.setText(contacts);
						}


						// With phone1 empty, phone2 goes in the first slot and the second stays
						// blank; otherwise phone1 is first and phone2 second.
						if (TextUtil.isEmpty(phone1)) {
							if (!TextUtil.isEmpty(phone2))
								contactnumber1_textview.setText(phone2);
						} else {
							contactnumber1_textview.setText(phone1);
							if (!TextUtil.isEmpty(phone2))
								contactnumber2_textview.setText(phone2);
						}

						if (!TextUtil.isEmpty(remark)) {
							jobdescription_textview.setText(remark);
						}
						if (!TextUtil.isEmpty(title)) {
							jobstorename_textview.setText(title);
						}

						// The flags are read only for a logged-in user, because the user id was
						// sent in the query only in that case.
						if (!TextUtil.isEmpty(application.userId)) {
							favoriteResult = jsonObject.getString("favoriteResult");
							favoriteId = jsonObject.getString("favoriteId");
							employResult = jsonObject.getString("employResult");

							if ("1".equals(employResult)) {
								apply_btn.setImageResource(R.mipmap.applyjobed);
							} else {
								apply_btn.setImageResource(R.mipmap.unapplyjob);
							}

							if ("1".equals(favoriteResult)) {
								collect_btn.setImageResource(R.mipmap.collected);
							} else {
								collect_btn.setImageResource(R.mipmap.uncollect);
							}
						}
					
						if (!TextUtil.isEmpty(shopImage)) {
							// split can still return an empty array, for example for ",", so the
							// length check guards the adapter. "a.jpg,b.jpg" gives two pages and
							// the indicator "1/2".
							String[] images = shopImage.split(",");
							if (images != null && images.length > 0) {
								final ImageAdapter adapter = new ImageAdapter(
										getContext(), images);
								viewPager
										.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

											@Override
											public void onPageScrolled(
													int position,
													float positionOffset,
													int positionOffsetPixels) {
												super.onPageScrolled(position,
														positionOffset, positionOffsetPixels);
												// Shows the scrolled position as one-based, for
												// example position 1 of 3 gives "2/3".
												storeimage_indicator
														.setText(position + 1
																+ "/"
																+ adapter
																		.getCount());
											}
										});

								viewPager.setAdapter(adapter);
								// Sets the indicator before any scroll happens, since the listener
								// only fires on scrolling.
								storeimage_indicator.setText(viewPager
										.getCurrentItem() + 1 + "/" + images.length);
							}

						}

						// The only place a load enables apply and collect, reached only when
						// status is "1" and parsing got this far.
						apply_btn.setEnabled(true);
						collect_btn.setEnabled(true);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		request.request();

	}

	@OnClick({ R.id.collect_btn, R.id.apply_btn, R.id.call_btn, R.id.share_btn })
	@Override
	public void onClick(View view) {
		if (TextUtil.isEmpty(application.userId)) {
			// 未登录
			if (view.getId() == R.id.collect_btn
					|| view.getId() == R.id.apply_btn
					|| view.getId() == R.id.call_btn) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 0);
				return;
			}
		} else {
			// A logged-in user also needs a saved "ResumeId" before apply or call; collect and
			// share skip this check.
			if (view.getId() == R.id.apply_btn
					|| view.getId() == R.id.call_btn) {
				String resumeId = SharedPreferencesUtil.readString(
						getContext(), "ResumeId", null);
				if(TextUtil.isEmpty(resumeId)){
					UIUtil.showToast(getActivity(), "请先创建简历");
					return;
				}
			}
		}

		switch (view.getId()) {
		case R.id.share_btn:
			share();
			break;
		case R.id.call_btn:
			call();
			break;
		case R.id.collect_btn:
			collectOrCancelCollect();
			break;
		case R.id.apply_btn:
			apply();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the login launch. Result code 1 reloads every page the pager holds, so
		// favourite and apply state are fetched for the now-known user.
		if (requestCode == 0) {
			if (resultCode == 1) {
				for (Fragment fragment : getFragmentManager().getFragments()) {
					if (fragment instanceof JobDetailFragment) {
						JobDetailFragment page = (JobDetailFragment) fragment;
						page.loadData(page.job.getJobId());
					}
				}
			}
		}
	}

	/**
	 * Clears every view that loadData fills, resets both icons to their off state, and disables
	 * apply and collect until a load succeeds.
	 */
	private void init() {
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

		apply_btn.setImageResource(R.mipmap.unapplyjob);
		collect_btn.setImageResource(R.mipmap.uncollect);

		apply_btn.setEnabled(false);
		collect_btn.setEnabled(false);
	}

	/**
	 * The share text is read from the views loadData filled: store name "X" and job "Y" give
	 * "X正在招聘Y,快来看看吧!". The link carries the job id as postId.
	 */
	private void share() {

		String storeName = jobstorename_textview.getText().toString().trim();
		String postName = jobname_textview.getText().toString().trim();

		String contentWx = storeName + "正在招聘" + postName + ",快来看看吧!";

		// The thumbnail comes from the first image: its extension, if any, is cut at the last "."
		// and "_s.jpg" is added. Example: "http://h/img/a.png" becomes "http://h/img/a_s.jpg". It
		// stays null when there are no images.
		String shareImageUrl = null;
		if (!TextUtil.isEmpty(shopImage)) {
			String image = shopImage.split(",")[0];
			int lastIndex = image.lastIndexOf(".");
			if (lastIndex != -1) {
				image = image.substring(0, lastIndex);
			}
			// 图片文件名后加_s即是缩小图
			shareImageUrl = image + "_s"
					+ ".jpg";
		}
		String shareUrl = "http://jobs.example/static/html/detail.html?postId="
				+ job.getJobId();
		ShareUtil.share(getActivity(), contentWx, shareUrl, shareImageUrl,
				R.mipmap.ic_launcher);

	}

	private void call() {

		// A local variable that shadows the application field and is read the same way.
		MyApplication application = (MyApplication) getActivity().getApplication();

		Map<String, String> params = new HashMap<String, String>();

		// The user's saved "Phone" may be null when no value was stored; it is passed on as is.
		String phone = SharedPreferencesUtil.readString(getContext(), "Phone", null);

		params.put("postUserId", application.userId);
		params.put("postUserPhone", phone);
		params.put("storePhone", storePhone);
		params.put("postId", job.getJobId());
		params.put("storeId", storeId);

		// Passes storePhone as the number and the call-record URL with these params to CallUtil.
		CallUtil.call(getActivity(), storePhone, getResources().getString(R.string.create_jobseeker_callrecord_url),
				params);
	}
}
