/*
 * Holds the welfare text view and selection-flag image of one RecyclerView row, so an adapter
 * binds each welfare item without looking the views up again.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleWelfareHolder extends RecyclerView.ViewHolder {

    private TextView welfare_textview;
    private ImageView selected_flag;

    /**
     * The row layout needs both ids, since findViewById returns null for a missing one;
     * WelfareHolder looks up the same two ids.
     */
    public SimpleWelfareHolder(View itemView) {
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
