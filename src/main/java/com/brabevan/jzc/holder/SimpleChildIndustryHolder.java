/*
 * Caches one row's child-industry text view, found once by the id childindsutry_textview, so
 * rebinding reuses it without another lookup.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleChildIndustryHolder extends RecyclerView.ViewHolder {

    private TextView childindustry_textview;

    public SimpleChildIndustryHolder(View itemView) {
        super(itemView);

        childindustry_textview = (TextView) itemView.findViewById(R.id.childindsutry_textview);
    }

    public TextView getChildindustry_textview() {
        return childindustry_textview;
    }
}
