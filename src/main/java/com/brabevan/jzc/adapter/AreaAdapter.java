/*
 * RecyclerView adapter that shows each area's name. Selected areas get blue-green text on a grey
 * background and the others grey text on white. Selection lives in the Area objects and the
 * adapter only reads it, so callers change the selection and then notify the adapter. Clicks go to
 * an optional listener along with the row's bound position.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Area;
import com.brabevan.jzc.holder.AreaHolder;

import java.util.List;

/**
 * A list of areas where the selected entry is highlighted.
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaHolder>
{
    private List<Area> list;

    /**
     * Only swaps the reference. Nothing is redrawn until the adapter is notified.
     */
    public void setList(List<Area> list)
    {
        this.list = list;
    }

    public AreaAdapter(List<Area> list)
    {
        this.list = list;
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_area_item, parent, false);
        return new AreaHolder(v);
    }

    @Override
    public void onBindViewHolder(final AreaHolder holder, final int position)
    {
        TextView area_textview = holder.getArea_textview();
        area_textview.setText(list.get(position).getName());
        // Both branches set the text colour and the background, so a recycled row never keeps the
        // previous row's colours.
        if (list.get(position).isSelected())
        {
            area_textview.setTextColor(area_textview.getResources().getColor(R.color.blue_green));
            holder.itemView.setBackgroundColor(area_textview.getResources().getColor(R.color.background_gray));
        } else
        {
            area_textview.setTextColor(area_textview.getResources().getColor(R.color.text_gray));
            holder.itemView.setBackgroundColor(area_textview.getResources().getColor(R.color.white));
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
