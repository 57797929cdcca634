/*
 * Shows a list of SalaryType entries as one text row each and passes taps to an outside listener,
 * with onCreateViewHolder inflating the row, onBindViewHolder filling the name and wiring the
 * click, and getItemCount sizing the list.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.SalaryType;
import com.brabevan.jzc.holder.SimpleSalaryTypeHolder;

import java.util.List;

/**
 * Salary type options of a single-choice list.
 */
public class SimpleSalaryTypeAdapter extends RecyclerView.Adapter<SimpleSalaryTypeHolder>{
    private List<SalaryType> list;
    private OnItemClickListener onItemClickListener;

    public SimpleSalaryTypeAdapter(List<SalaryType> list) {
        // Only the reference is kept, so later edits to the caller's list show once the adapter is
        // notified of them.
        this.list = list;
    }

    @Override
    public SimpleSalaryTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_salarytype_item, parent, false);
        return new SimpleSalaryTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleSalaryTypeHolder holder, final int position) {
        // position is in range only while the list has not shrunk since the last notify.
        holder.getSalarytype_textview().setText(list.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until setOnItemClickListener is called.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
