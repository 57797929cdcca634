/*
 * ViewHolder that looks up a row's two TextViews once, when the row view is created, so each bind
 * reuses them without a findViewById.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

/**
 * Caches the key and value labels of one resume row.
 */
public class ResumeHolder extends RecyclerView.ViewHolder {

    private TextView key_textview;
    private TextView value_textview;

    public ResumeHolder(View itemView) {
        super(itemView);

        // Both ids must exist in the inflated row layout, or the getters return null.
        key_textview = (TextView) itemView.findViewById(R.id.key);
        value_textview = (TextView) itemView.findViewById(R.id.value);
    }

    public TextView getKey_textview() {
        return key_textview;
    }

    public TextView getValue_textview() {
        return value_textview;
    }
}
