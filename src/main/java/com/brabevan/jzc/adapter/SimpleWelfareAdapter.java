/*
 * Lists Welfare entries as layout_simple_welfare_item rows in a RecyclerView, and each row shows
 * its name and a flag image that is visible only when the entry is selected. The adapter only
 * reads isSelected. A click passes the row view and position to an optional listener, which has to
 * change the selection and refresh the list for the flag to move.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Welfare;
import com.brabevan.jzc.holder.SimpleWelfareHolder;

import java.util.List;

public class SimpleWelfareAdapter extends RecyclerView.Adapter<SimpleWelfareHolder>{
    private List<Welfare> list;
    private OnItemClickListener onItemClickListener;

    public SimpleWelfareAdapter(List<Welfare> list) {
        this.list = list;
    }

    @Override
    public SimpleWelfareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_welfare_item, parent, false);
        SimpleWelfareHolder holder = new SimpleWelfareHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SimpleWelfareHolder holder, final int position) {
        TextView welfare_textview = holder.getWelfare_textview();
        welfare_textview.setText(list.get(position).getName());
        ImageView selected_flag = holder.getSelected_flag();
        Welfare welfare = list.get(position);
        // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift when
        // the selection changes.
        if(welfare.isSelected()){
            selected_flag.setVisibility(View.VISIBLE);
        }
        else{
            selected_flag.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // Passes the row's root view so the listener can work on that view directly.
                    // The position is the one captured at this bind.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
