/*
 * Draws every row the same and holds no selection state. The choice is made by whoever handles the
 * click, which gets the row view and the position it was bound at.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.ChildIndustry;
import com.brabevan.jzc.holder.SimpleChildIndustryHolder;

import java.util.List;

/**
 * Sub-industry options of a single-choice list.
 */
public class SimpleChildIndustryAdapter extends RecyclerView.Adapter<SimpleChildIndustryHolder>{
    private List<ChildIndustry> list;
    private OnItemClickListener onItemClickListener;

    public SimpleChildIndustryAdapter(List<ChildIndustry> list) {
        this.list = list;
    }

    /**
     * This only swaps the reference. The caller must notify the adapter to redraw.
     */
    public void setList(List<ChildIndustry> list) {
        this.list = list;
    }

    @Override
    public SimpleChildIndustryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_childindustry_item, parent, false);
        return new SimpleChildIndustryHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleChildIndustryHolder holder, final int position) {
        // Rows are bound only when getItemCount is above 0, and that needs a non-null list.
        holder.getChildindustry_textview().setText(list.get(position).getName());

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
