/*
 * Search-as-you-type place lookup whose chosen result is returned to the caller. Each edit sends a
 * first-page request built by builderSearchUrl; its response replaces the list adapter and sets
 * the show-more footer's visibility from the total. Show-more advances page_num and calls
 * loadMoreData, which appends that page to the current adapter. Both kinds of response are dropped
 * if the query field has changed since they were sent. Tapping a row returns its Poi with
 * RESULT_OK.
 */
package com.brabevan.jzc.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.StorePositionSuggestionSearchAdapter;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Poi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePositionSuggestionSearchActivity extends FragmentActivity {

	private EditText search_input;
	private Button cancelButton;
	private ListView suggestionInfoList;
	private View loadMoreView;
	private Button showMoreButton;
	private StorePositionSuggestionSearchAdapter adapter;
	/**
	 * Hit count from the latest first-page response; compared with pages requested to hide the
	 * footer.
	 */
	private int total;
	/**
	 * Zero-based page index, reset to 0 on every edit.
	 */
	private int page_num;
	/**
	 * Static, so shared by all instances; used both as the request page size and in the footer
	 * arithmetic.
	 */
	private static int page_size = 10;
	/**
	 * Latest input text; responses compare their own text against it.
	 */
	private String query;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Poi item = (Poi) adapter.getItem(position);
			Intent intent = new Intent(StorePositionSuggestionSearchActivity.this, StoreAddPositionActivity.class);
			intent.putExtra("poi", item);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private View.OnClickListener showMoreButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Incremented before the request, so page_num is the page just asked for.
			page_num += 1;
			loadMoreData(query,page_num);
			// Hides the button once the requested pages cover total: with total 25, the first
			// click gives (1+1)*10=20, still short, and the second gives 30, which hides it.
			if(total <=(page_num+1)*page_size){
				showMoreButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	private View.OnClickListener cancelButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit sends a first-page search and replaces the adapter. Any earlier list is
			// dropped when the answer arrives; an answer for an earlier text is ignored.
			query = search_input.getText().toString();
			page_num = 0;
			// Final copy so the callback can tell whether its text is still the latest.
			final String searched = query;
			HTTPRequest request = new HTTPRequest(getApplicationContext());
			request.setMethod(HTTPRequest.GET);
			try {
				// The query is URL-encoded before joining, and the page index is fixed at 0.
				request.setUrl(builderSearchUrl(getResources().getString(R.string.baidu_ak),
						"industry_type:cater%7Csort_name:distance%7Csort_rule:1", 131, 0,
						page_size, URLEncoder.encode(query, "UTF-8")).toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					if (!searched.equals(query)) {
						return;
					}
					try {
						total = jsonObject.getInt("total");
						// Literal 10 equals the current page_size; a total of 10 or fewer fits on
						// one page.
						if (total > 10) {
							showMoreButton.setVisibility(View.VISIBLE);
						} else {
							showMoreButton.setVisibility(View.INVISIBLE);
						}
						// fastjson maps each element of the results array onto a Poi.
						List<Poi> results = JSON.parseArray(jsonObject.getString("results"), Poi.class);
						// A fresh adapter per search discards earlier results and any pages loaded
						// for them.
						adapter = new StorePositionSuggestionSearchAdapter(results, StorePositionSuggestionSearchActivity.this);
						suggestionInfoList.setAdapter(adapter);
						// The item listener is attached only once there are results to pick.
						suggestionInfoList.setOnItemClickListener(itemClickListener);
					} catch (JSONException e) {
					}
				}
			});
			request.request();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_position_suggestion_search);
		search_input = (EditText) findViewById(R.id.store_position_suggestion_search_input);
		search_input.addTextChangedListener(textWatcher);
		cancelButton = (Button) findViewById(R.id.store_position_suggestion_search_cancel_btn);
		cancelButton.setOnClickListener(cancelButtonListener);
		suggestionInfoList = (ListView) findViewById(R.id.store_position_suggestion_info_list);
		// The footer is added before any adapter is set, which older ListView versions require.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		suggestionInfoList.addFooterView(loadMoreView);
		showMoreButton = (Button) loadMoreView.findViewById(R.id.store_position_suggestion_search_more_btn);
		showMoreButton.setOnClickListener(showMoreButtonListener);
	}
	
	// 百度地点检索接口地址
	private StringBuilder builderSearchUrl(String ak,String filter,int region, int page_num, int page_size,String query){
		// Values are appended as given, so callers pass the query already URL-encoded.
		StringBuilder builder = new StringBuilder();
		builder.append(getResources().getString(R.string.baiduPlaceSearchUrl))
				.append("&ak=").append(ak)
				.append("&filter=").append(filter)
				.append("&region=").append(region)
				.append("&page_num=").append(page_num)
				.append("&page_size=").append(page_size)
				.append("&q=").append(query);
		return builder;
	}
	
	/**
	 * The parameter query shadows the field: it is the text this page was requested for.
	 */
	private void loadMoreData(final String query,int page_num){
		HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.GET);
		try {
			request.setUrl(builderSearchUrl(getResources().getString(R.string.baidu_ak),"industry_type:cater%7Csort_name:distance%7Csort_rule:1", 131, 
					page_num, page_size, URLEncoder.encode(query, "UTF-8")).toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// Compares the request's text with the latest field value so a page for an old
				// search is not appended to the new list.
				if (!query.equals(StorePositionSuggestionSearchActivity.this.query)) {
					return;
				}
				try {
					List<Poi> results = JSON.parseArray(jsonObject.getString("results"), Poi.class);
					for(Poi poi:results){
						// Items are appended to the adapter made by the latest text search.
						// Pages of one text stay in request order only if responses arrive in order.
						adapter.addPoiItem(poi);
					}
					// Redraws once after the whole page is appended, not per item.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		request.request();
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
