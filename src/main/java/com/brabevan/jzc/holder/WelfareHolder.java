/*
 * Holds a welfare row's text view and selection-flag image for a RecyclerView adapter, with the
 * same ids and getters as SimpleWelfareHolder, so both holders fit one layout.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class WelfareHolder extends RecyclerView.ViewHolder {

    private TextView welfare_textview;
    private ImageView selected_flag;

    public WelfareHolder(View itemView) {
        super(itemView);
        welfare_textview = (TextView) itemView.findViewById(R.id.welfare_textview);
        selected_flag = (ImageView) itemView.findViewById(R.id.selected_flag);
    }

    public TextView getWelfare_textview() {
        return welfare_textview;
    }

    public ImageView getSelected_flag() {
        return selected_flag;
    }
}
