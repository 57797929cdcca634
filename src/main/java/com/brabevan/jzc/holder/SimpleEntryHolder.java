/*
 * Caches the entry-time text view of one row, looked up once by id, so a recycled row can be
 * refilled without a search.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleEntryHolder extends RecyclerView.ViewHolder {

    private TextView entrytime_textview;

    public SimpleEntryHolder(View itemView) {
        super(itemView);

        entrytime_textview = (TextView) itemView.findViewById(R.id.entrytime_textview);
    }

    public TextView getEntrytime_textview() {
        return entrytime_textview;
    }
}
