/*
 * Draws every entry time row the same and holds no selection state. The click listener makes the
 * choice from the row view and the position it was bound at. The list is fixed at construction.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.EntryTime;
import com.brabevan.jzc.holder.SimpleEntryHolder;

import java.util.List;

/**
 * Entry time options of a single-choice list.
 */
public class SimpleEntryTimeAdapter extends RecyclerView.Adapter<SimpleEntryHolder>{
    private List<EntryTime> list;
    private OnItemClickListener onItemClickListener;

    public SimpleEntryTimeAdapter(List<EntryTime> list) {
        this.list = list;
    }

    @Override
    public SimpleEntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_entrytime_item, parent, false);
        return new SimpleEntryHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleEntryHolder holder, final int position) {
        // Rows are bound only when getItemCount is above 0, and that needs a non-null list.
        holder.getEntrytime_textview().setText(list.get(position).getName());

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
