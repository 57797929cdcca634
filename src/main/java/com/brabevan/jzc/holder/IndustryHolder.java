/*
 * Keeps the industry-name text view of one row, looked up once in the constructor, for adapters
 * that rebind recycled rows.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class IndustryHolder extends RecyclerView.ViewHolder {

    private TextView industryNameTextView;

    public IndustryHolder(View view) {
        super(view);

        industryNameTextView = (TextView) view.findViewById(R.id.industryname_textview);
    }

    public TextView getIndustryNameTextView() {
        return industryNameTextView;
    }
}
