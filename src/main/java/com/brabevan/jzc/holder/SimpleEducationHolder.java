/*
 * Keeps the education text view of one list row, resolved once in the constructor, for cheap
 * rebinding of recycled rows.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleEducationHolder extends RecyclerView.ViewHolder {

    private TextView education_textview;

    public SimpleEducationHolder(View itemView) {
        super(itemView);

        education_textview = (TextView) itemView.findViewById(R.id.education_textview);
    }

    public TextView getEducation_textview() {
        return education_textview;
    }
}
