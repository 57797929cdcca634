/*
 * Caches the row's area text view, looked up once by id, for reuse when a RecyclerView rebinds
 * this row.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class AreaHolder extends RecyclerView.ViewHolder {

    private TextView area_textview;

    public AreaHolder(View itemView) {
        super(itemView);

        area_textview = (TextView) itemView.findViewById(R.id.area_textview);
    }

    public TextView getArea_textview() {
        return area_textview;
    }
}
