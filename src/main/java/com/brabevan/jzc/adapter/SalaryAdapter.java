/*
 * RecyclerView adapter that shows each salary's name. Selected salaries get blue-green text on a
 * grey background and the others grey text on white. The adapter only reads each Salary's selected
 * flag, so callers change that flag and then notify the adapter to repaint. Clicks go to an
 * optional listener along with the row's bound position.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.holder.SalaryHolder;

import java.util.List;

/**
 * A list of salaries where the selected entry is highlighted.
 */
public class SalaryAdapter extends RecyclerView.Adapter<SalaryHolder>
{
    private List<Salary> list;

    /**
     * Only swaps the reference. Nothing is redrawn until the adapter is notified.
     */
    public void setList(List<Salary> list)
    {
        this.list = list;
    }

    public SalaryAdapter(List<Salary> list)
    {
        this.list = list;
    }

    @Override
    public SalaryHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_salary_item, parent, false);
        return new SalaryHolder(v);
    }

    @Override
    public void onBindViewHolder(final SalaryHolder holder, final int position)
    {
        TextView salary_textview = holder.getSalary_textview();
        salary_textview.setText(list.get(position).getName());
        // Both branches set the text colour and the background, so a recycled row never keeps the
        // previous row's colours.
        if (list.get(position).isSelected())
        {
            salary_textview.setTextColor(salary_textview.getResources().getColor(R.color.blue_green));
            holder.itemView.setBackgroundColor(salary_textview.getResources().getColor(R.color.background_gray));
        } else
        {
            salary_textview.setTextColor(salary_textview.getResources().getColor(R.color.text_gray));
            holder.itemView.setBackgroundColor(salary_textview.getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onItemClickListener)
                {
                    // Reports the position the row was bound at, and the list itself is not
                    // touched.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list shows zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener
    {
        void onItemClick(View v, int position);
    }
}
