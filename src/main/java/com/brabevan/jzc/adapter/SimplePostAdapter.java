/*
 * Draws every post row the same and holds no selection state. The click listener makes the choice
 * from the row view and the position it was bound at. setList can replace the rows later.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.holder.SimplePostHolder;

import java.util.List;

/**
 * Post options of a single-choice list.
 */
public class SimplePostAdapter extends RecyclerView.Adapter<SimplePostHolder>{
    private List<Post> list;
    private OnItemClickListener onItemClickListener;

    public SimplePostAdapter(List<Post> list) {
        this.list = list;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter before the rows change.
     */
    public void setList(List<Post> list) {
        this.list = list;
    }

    @Override
    public SimplePostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_post_item, parent, false);
        return new SimplePostHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimplePostHolder holder, final int position) {
        // Rows are bound only when getItemCount is above 0, and that needs a non-null list.
        holder.getPost_textview().setText(list.get(position).getName());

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

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
