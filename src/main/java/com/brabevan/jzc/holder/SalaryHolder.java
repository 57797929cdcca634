package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SalaryHolder extends RecyclerView.ViewHolder {

    private TextView salary_textview;

    public SalaryHolder(View itemView) {
        super(itemView);

        salary_textview = (TextView) itemView.findViewById(R.id.salary_textview);
    }

    public TextView getSalary_textview() {
        return salary_textview;
    }
}
