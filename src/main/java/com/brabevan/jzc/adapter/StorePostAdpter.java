/*
 * Binds a list of Post2 job posts into read-only post_item rows of a ListView, showing name, type,
 * head count, salary, welfare and an open or closed icon. getView inflates a row once and caches
 * its child views in a StorePostHolder stored as the view's tag. On reuse it only rebinds the
 * data. It has no buttons or click listeners.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Post2;

import java.util.List;

/**
 * 门店岗位列表
 *
 *
 */
public class StorePostAdpter extends BaseAdapter {
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class StorePostHolder {
        TextView postName;
        TextView postType;
        TextView postNum;
        TextView postSalary;
        TextView postWelfare;
        ImageView postStateImage;
    }

    private Activity activity;
    private List<Post2> postList;

    public StorePostAdpter(Activity activity, List<Post2> postList) {
        this.activity = activity;
        this.postList = postList;
    }

    @Override
    public int getCount() {
        // postList must be non-null, because its size is read directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        StorePostHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // tagged. Otherwise the tagged holder is reused.
        if (convertView == null) {
            LayoutInflater in = activity.getLayoutInflater();
            convertView = in.inflate(R.layout.post_item, parent, false);
            holder = new StorePostHolder();
            holder.postName = (TextView) convertView.findViewById(R.id.postname);
            holder.postType = (TextView) convertView.findViewById(R.id.posttype);
            holder.postNum = (TextView) convertView.findViewById(R.id.postnum);
            holder.postSalary = (TextView) convertView.findViewById(R.id.postsalary);
            holder.postWelfare = (TextView) convertView.findViewById(R.id.postwelfare);
            holder.postStateImage = (ImageView) convertView.findViewById(R.id.poststate);
            convertView.setTag(holder);
        } else {
            holder = (StorePostHolder) convertView.getTag();
        }
        Post2 post = postList.get(position);
        holder.postName.setText(post.getPostName());
        holder.postType.setText(post.getPostType());
        // There is no space before the unit here, so a post number of 3 reads "3人".
        holder.postNum.setText(post.getPostNumber() + "人");//" x 岗位数量"
        String jobType = post.getPostType();
        // Type "全职" shows the salary alone. Any other type, null included, appends a space and the
        // salary type, so "20" with "元/时" gives "20 元/时".
        if ("全职".equals(jobType)) {
            holder.postSalary.setText(post.getPostSalary());
        } else {
            holder.postSalary.setText(post.getPostSalary() + " "
                    + post.getSalaryType());
        }

        String postWelfare = post.getPostWelfare();
        // Null, empty or the literal text "null" clears the field. TextUtils.isEmpty treats null as
        // empty.
        if (!TextUtils.isEmpty(postWelfare) && !"null".equals(postWelfare)) {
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
        return convertView;
    }

}
