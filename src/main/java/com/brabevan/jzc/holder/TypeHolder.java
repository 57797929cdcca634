/*
 * Holds the single type label of a RecyclerView row, found once when the holder is built and
 * returned by its getter on each bind.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class TypeHolder extends RecyclerView.ViewHolder {
    private TextView type_textview;

    public TypeHolder (View itemView) {
        super(itemView);
        type_textview = (TextView) itemView.findViewById(R.id.type_textview);
    }

    public TextView getType_textview () {
        return type_textview;
    }
}
