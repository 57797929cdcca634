/*
 * Draws every industry row the same and holds no selection state. The click listener makes the
 * choice from the row view and the position it was bound at. The list is fixed at construction.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.holder.SimpleIndustryHolder;

import java.util.List;

/**
 * Industry options of a single-choice list.
 */
public class SimpleIndustryAdapter extends RecyclerView.Adapter<SimpleIndustryHolder>{
    private List<Industry> list;
    private OnItemClickListener onItemClickListener;

    public SimpleIndustryAdapter(List<Industry> list) {
        this.list = list;
    }

    @Override
    public SimpleIndustryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_industry_item, parent, false);
        return new SimpleIndustryHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleIndustryHolder holder, final int position) {
        // Rows are bound only when getItemCount is above 0, and that needs a non-null list.
        holder.getIndustry_textview().setText(list.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty picker rather than an error.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the row view and the position it held when it was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
