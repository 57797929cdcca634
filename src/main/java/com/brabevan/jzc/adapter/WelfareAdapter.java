/*
 * Shows Welfare items in a RecyclerView, one layout_welfare_item row each. A bind writes the
 * item's name, and the item's selected flag picks the text colour and shows or hides the flag
 * image. Row clicks go to an optional OnItemClickListener with the row view and position. The
 * adapter never changes selection itself.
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
import com.brabevan.jzc.holder.WelfareHolder;

import java.util.List;

public class WelfareAdapter extends RecyclerView.Adapter<WelfareHolder> {
    /**
     * Held by reference and read on every bind and count, so it must be non-null before the
     * RecyclerView asks for items.
     */
    private List<Welfare> list;
    private OnItemClickListener onItemClickListener;

    /**
     * Does not notify the RecyclerView, so call a notify method afterwards for rows to redraw.
     */
    public void setList(List<Welfare> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WelfareAdapter(List<Welfare> list) {
        this.list = list;
    }

    @Override
    public WelfareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_welfare_item, parent, false);
        return new WelfareHolder(view);
    }

    @Override
    public void onBindViewHolder(final WelfareHolder holder, final int position) {
        TextView welfare_textview = holder.getWelfare_textview();
        ImageView selected_flag = holder.getSelected_flag();
        welfare_textview.setText(list.get(position).getName());
        if (list.get(position).isSelected()) {
            welfare_textview.setTextColor(welfare_textview.getResources().getColor(R.color.blue_green));
            selected_flag.setVisibility(View.VISIBLE);
        } else {
            welfare_textview.setTextColor(welfare_textview.getResources().getColor(R.color.text_gray));
            selected_flag.setVisibility(View.GONE);
        }

        // Set again on each bind because a recycled row now shows a different position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
