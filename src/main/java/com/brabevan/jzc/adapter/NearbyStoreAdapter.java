/*
 * Backs an AdapterView with places, each row showing a name over an address. Callers fill the list
 * with addPoiItem and empty it with clear. The adapter works on the very list passed to its
 * constructor, so those calls change the caller's list too, and neither raises a change
 * notification. getView reuses a recycled view and its holder from the tag, or inflates
 * nearby_store_item when none is given.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Poi;

import java.util.List;

public class NearbyStoreAdapter extends BaseAdapter
{
    private List<Poi> results;
    private Activity mActivity;

    public NearbyStoreAdapter(List<Poi> poiItems, Activity context)
    {
        results = poiItems;
        this.mActivity = context;
    }

    /**
     * Appends to the end of the list. The list given to the constructor must be non-null here,
     * even though getCount treats a null list as empty.
     */
    public void addPoiItem(Poi poiItem)
    {
        results.add(poiItem);
    }

    /**
     * Empties the list, so that the places of a new fix replace those of the one before.
     */
    public void clear()
    {
        results.clear();
    }

    @Override
    public int getCount()
    {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position)
    {
        return results.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        NearbyStoreListHolder holder = null;
        View view = null;
        if (convertView == null)
        {
            view = mActivity.getLayoutInflater().inflate(R.layout.nearby_store_item, parent, false);
            holder = new NearbyStoreListHolder();
            holder.topTextView = (TextView) view.findViewById(R.id.nearby_store_name_tv);
            holder.bottomTextView = (TextView) view.findViewById(R.id.nearby_store_address_tv);
            holder.bottomBorderView = view.findViewById(R.id.nearby_store_bottom_border);
            view.setTag(holder);
        } else
        {
            holder = (NearbyStoreListHolder) convertView.getTag();
        }
        holder.topTextView.setText(results.get(position).getName());
        holder.bottomTextView.setText(results.get(position).getAddress());

        // view is set only when a new row was inflated; otherwise the recycled convertView is
        // returned with its texts replaced.
        return view != null ? view : convertView;
    }

    public static class NearbyStoreListHolder
    {
        TextView topTextView;
        TextView bottomTextView;
        View bottomBorderView;
    }
}
