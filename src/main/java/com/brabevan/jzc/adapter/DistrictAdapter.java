/*
 * Lists districts in a RecyclerView, one text row each, and marks those whose isSelected flag is
 * set with blue_green text on a background_gray row. Selection lives in the District objects, not
 * in the adapter, so a row's look changes only when it is bound again. Taps on a row go to an
 * optional listener with the row view and its position.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.District;
import com.brabevan.jzc.holder.DistrictHolder;

import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<DistrictHolder>
{
    private List<District> list;

    /**
     * Swaps the list reference without notifying; getItemCount treats a null list as empty.
     */
    public void setList(List<District> list)
    {
        this.list = list;
    }

    public DistrictAdapter(List<District> list)
    {
        this.list = list;
    }

    @Override
    public DistrictHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_district_item, parent, false);
        DistrictHolder dh = new DistrictHolder(v);
        return dh;
    }

    @Override
    public void onBindViewHolder(final DistrictHolder holder, final int position)
    {
        TextView district_textview = holder.getDistrict_textview();
        district_textview.setText(list.get(position).getName());
        // Both branches set text and background color, since a recycled row must not keep the look
        // of a selected district.
        if (list.get(position).isSelected())
        {
            district_textview.setTextColor(district_textview.getResources().getColor(R.color.blue_green));
            holder.itemView.setBackgroundColor(district_textview.getResources().getColor(R.color.background_gray));
        } else
        {
            district_textview.setTextColor(district_textview.getResources().getColor(R.color.text_gray));
            holder.itemView.setBackgroundColor(district_textview.getResources().getColor(R.color.white));
        }

        // The position is fixed when the row is bound, and the listener is read on each tap, so
        // one set later still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onItemClickListener)
                {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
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
