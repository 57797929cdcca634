/*
 * Binds a list of Post2 job posts into rows of the releasestore_postitem layout for a ListView,
 * and each row has delete and edit buttons. getView inflates a row once, caches its child views in
 * a StorePostHolder stored as the view's tag, and on reuse only rebinds the text, icon and click
 * handlers. Button taps go out through the two optional listener interfaces with the row's
 * position, so the owning screen holds the list and decides what delete or edit does. setPostList
 * swaps the backing list, and the ListView redraws only after the adapter is notified.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Post2;
import com.brabevan.jzc.util.TextUtil;

import java.util.List;

/**
 * 我发布的岗位列表
 * 
 */
public class ReleaseStorePostAdpter extends BaseAdapter {
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class StorePostHolder {
		ImageButton del;
		ImageButton edit;
		TextView postName;
		TextView postType;
		TextView postNum;
		TextView postSalary;
		TextView postWelfare;
		ImageView postStateImage;
	}

	private Activity activity;
	private List<Post2> postList;

	/**
	 * The listener is read at tap time, so setting it after rows are bound still takes effect.
	 * While it is null, delete taps do nothing.
	 */
	public void setOnDeletePressedListener(
			OnDeletePressedListener onDeletePressedListener) {
		this.onDeletePressedListener = onDeletePressedListener;
	}
	
	public void setOnEditPressedListener(
			OnEditPressedListener onEditPressedListener) {
		this.onEditPressedListener = onEditPressedListener;
	}

	private OnDeletePressedListener onDeletePressedListener;
	private OnEditPressedListener onEditPressedListener;

	public ReleaseStorePostAdpter(Activity activity, List<Post2> postList) {
		this.activity = activity;
		this.postList = postList;
	}

	/**
	 * Replaces only the reference. Rows already on screen keep their old data until the list is
	 * redrawn.
	 */
	public void setPostList(List<Post2> postList) {
		this.postList = postList;
	}

	@Override
	public int getCount() {
		// The list must be non-null from construction on, because its size is read directly.
		return postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it is not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StorePostHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// built and tagged. Otherwise the tagged holder is reused.
		if (convertView == null) {
			LayoutInflater in = activity.getLayoutInflater();
			convertView = in.inflate(R.layout.releasestore_postitem, parent,
					false);
			holder = new StorePostHolder();
			holder.postName = (TextView) convertView.findViewById(R.id.postname);
			holder.postType = (TextView) convertView.findViewById(R.id.posttype);
			holder.postNum = (TextView) convertView.findViewById(R.id.postnum);
			holder.postSalary = (TextView) convertView.findViewById(R.id.postsalary);
			holder.postWelfare = (TextView) convertView.findViewById(R.id.postwelfare);
			holder.postStateImage = (ImageView) convertView.findViewById(R.id.poststate);
			holder.del = (ImageButton) convertView.findViewById(R.id.postdel);
			holder.edit = (ImageButton) convertView.findViewById(R.id.postedit);
			convertView.setTag(holder);
		} else {
			holder = (StorePostHolder) convertView.getTag();
		}
		
		Post2 post = postList.get(position);
		holder.postName.setText(post.getPostName());
		holder.postType.setText(post.getPostType());
		// A post number of 3 gives "3 人".
		holder.postNum.setText(post.getPostNumber() + " 人");//" x 岗位数量"
		String jobType = post.getPostType();
		// Posts whose type is "全职" show the salary alone. Any other type, null included, appends a
		// space and the salary type, so salary "20" with type "元/时" reads "20 元/时".
		if ("全职".equals(jobType)) {
			holder.postSalary.setText(post.getPostSalary());
		} else {
			holder.postSalary.setText(post.getPostSalary() + " "
					+ post.getSalaryType());
		}

		String postWelfare = post.getPostWelfare();
		// Both branches set the text, so a recycled row never keeps the previous post's welfare.
		if(!TextUtil.isEmpty(postWelfare)){
			holder.postWelfare.setText(post.getPostWelfare());
		} else {
			holder.postWelfare.setText("");
		}
		// Only the exact string "true" shows the open icon. Null or any other value shows the off
		// icon.
		if ("true".equals(post.getPostState())) {
			holder.postStateImage.setImageResource(R.mipmap.ico_job_open);
		} else {
			holder.postStateImage.setImageResource(R.mipmap.ico_job_off);
		}
			
		// A new handler replaces the old one on each bind and captures this call's position, so a
		// tap reports the row's position as of its last bind.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeletePressedListener != null) {
					onDeletePressedListener.onDeltePressed(position);
				}
			}
		});
		
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditPressedListener != null) {
					onEditPressedListener.onEditPressed(position);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Implemented by the screen that owns the list, which receives the tapped row's index in
	 * postList.
	 */
	public interface OnDeletePressedListener {
		void onDeltePressed(int position);
	}
	
	public interface OnEditPressedListener {
		void onEditPressed(int position);
	}
}
