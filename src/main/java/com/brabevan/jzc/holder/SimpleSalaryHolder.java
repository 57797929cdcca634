/*
 * Keeps the salary text view of one row, found once under the same id SalaryHolder reads, for
 * reuse on rebinding.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SimpleSalaryHolder extends RecyclerView.ViewHolder {

    private TextView salary_textview;

    public SimpleSalaryHolder(View itemView) {
        super(itemView);

        salary_textview = (TextView) itemView.findViewById(R.id.salary_textview);
    }

    public TextView getSalary_textview() {
        return salary_textview;
    }
}
