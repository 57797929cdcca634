/*
 * Holds one row's industry text view, found once by the id indsutry_textview, so adapters can
 * rebind recycled rows directly.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleIndustryHolder extends RecyclerView.ViewHolder {

    private TextView industry_textview;

    public SimpleIndustryHolder(View itemView) {
        super(itemView);

        industry_textview = (TextView) itemView.findViewById(R.id.indsutry_textview);
    }

    public TextView getIndustry_textview() {
        return industry_textview;
    }
}
