/*
 * Caches the district text view of one list row, found once by id, so rebinding a recycled row
 * needs no lookup.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class DistrictHolder extends RecyclerView.ViewHolder {

    private TextView district_textview;

    public DistrictHolder(View itemView) {
        super(itemView);

        district_textview = (TextView) itemView.findViewById(R.id.district_textview);
    }

    public TextView getDistrict_textview() {
        return district_textview;
    }
}
