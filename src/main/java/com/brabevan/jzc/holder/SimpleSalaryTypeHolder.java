/*
 * Caches the salary-type text view of one list row, resolved once by id in the constructor, so
 * recycled rows rebind without another lookup.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleSalaryTypeHolder extends RecyclerView.ViewHolder {

    private TextView salarytype_textview;

    public SimpleSalaryTypeHolder(View itemView) {
        super(itemView);

        salarytype_textview = (TextView) itemView.findViewById(R.id.salarytype_textview);
    }

    public TextView getSalarytype_textview() {
        return salarytype_textview;
    }
}
