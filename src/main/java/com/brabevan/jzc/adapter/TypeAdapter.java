/*
 * Shows a list of Type entries as text rows whose colours follow each entry's isSelected flag, and
 * reports taps with the row's position to an outside listener. The adapter never changes the flags
 * itself: whoever handles a tap sets them and then has the rows rebound, and onBindViewHolder
 * repaints from the flags.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Type;
import com.brabevan.jzc.holder.TypeHolder;

import java.util.List;

/**
 * A list of post types where the selected entry is highlighted.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeHolder>
{
    private List<Type> list;

    /**
     * Only the reference is swapped; rows change only after the caller notifies the adapter.
     */
    public void setList(List<Type> list)
    {
        this.list = list;
    }

    public TypeAdapter(List<Type> list)
    {
        this.list = list;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_type_item, parent, false);
        return new TypeHolder(v);
    }

    @Override
    public void onBindViewHolder(final TypeHolder holder, final int position)
    {
        TextView type_textview = holder.getType_textview();
        type_textview.setText(list.get(position).getName());
        // Both branches set text and background colour because a recycled row still has the
        // colours of the row it showed before; a selected entry gets blue_green on
        // background_gray, any other text_gray on white.
        if (list.get(position).isSelected())
        {
            type_textview.setTextColor(type_textview.getResources().getColor(R.color.blue_green));
            holder.itemView.setBackgroundColor(type_textview.getResources().getColor(R.color.background_gray));
        } else
        {
            type_textview.setTextColor(type_textview.getResources().getColor(R.color.text_gray));
            holder.itemView.setBackgroundColor(type_textview.getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are ignored until a listener is set; the position is the one this row was
                // bound with.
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
        // A null list, as setList(null) would leave, shows zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Shared by every bound row's click handler, so a new listener takes effect for rows already
     * on screen.
     */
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
