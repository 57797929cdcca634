package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class PostHolder extends RecyclerView.ViewHolder {

    private TextView post_textview;

    public PostHolder(View itemView) {
        super(itemView);

        post_textview = (TextView) itemView.findViewById(R.id.post_textview);
    }

    public TextView getPost_textview() {
        return post_textview;
    }
}
