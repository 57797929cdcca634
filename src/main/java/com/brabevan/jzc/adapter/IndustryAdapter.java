/*
 * Lists industries in a RecyclerView, one text row each, with the name taken from the Industry
 * object and its isSelected flag choosing the text color. Row taps go to an optional listener that
 * receives the row view and the position fixed when the row was bound.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.holder.IndustryHolder;

import java.util.List;

public class IndustryAdapter extends RecyclerView.Adapter<IndustryHolder>
{
    private List<Industry> industryList;

    public IndustryAdapter(List<Industry> industryList)
    {
        this.industryList = industryList;
    }

    @Override
    public IndustryHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_industry_item, parent, false);
        IndustryHolder holder = new IndustryHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IndustryHolder holder, final int position)
    {
        TextView industryNameTextView = holder.getIndustryNameTextView();
        industryNameTextView.setText(industryList.get(position).getName());
        // A selected industry gets blue_green text and others get text_gray. The background is set
        // to background_gray in both branches, so only the text color tells them apart. Setting
        // both colors every time keeps a recycled row from carrying the last item's look.
        if (industryList.get(position).isSelected())
        {
            industryNameTextView.setTextColor(industryNameTextView.getResources().getColor(R.color.blue_green));
            holder.itemView.setBackgroundColor(industryNameTextView.getResources().getColor(R.color.background_gray));
        }
        else
        {
            industryNameTextView.setTextColor(industryNameTextView.getResources().getColor(R.color.text_gray));
            holder.itemView.setBackgroundColor(industryNameTextView.getResources().getColor(R.color.background_gray));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener field is read at tap time, so one set after binding still gets
                // taps; with none set the tap is ignored.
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
        // The list given to the constructor must be non-null, since its size is read directly.
        return industryList.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
