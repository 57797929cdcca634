/*
 * Shows a list of Poi search suggestions as name-over-address rows in a ListView, and it reuses
 * rows through a holder kept in the view's tag. addPoiItem and cleanList change the passed-in list
 * in place, so the caller sees the same changes. The caller has to call notifyDataSetChanged for
 * the list to redraw.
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

public class StorePositionSuggestionSearchAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Poi> results;

    public StorePositionSuggestionSearchAdapter(List<Poi> results, Activity activity) {
        this.results = results;
        this.mActivity = activity;
    }

    /**
     * Needs a non-null list, unlike getCount, which treats null as empty.
     */
    public void addPoiItem(Poi poi) {
        results.add(poi);
    }

    public void cleanList() {
        results.clear();
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Poi itself, so a click handler can cast it to read the chosen place.
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionInfoListHolder holder;

        // A null convertView means there is no row to reuse, so a new row is inflated and its
        // holder is tagged. Otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.suggestion_info_list_item, parent, false);
            holder = new SuggestionInfoListHolder();
            holder.topTextView = (TextView) convertView.findViewById(R.id.suggestion_info_store_name_tv);
            holder.bottomTextView = (TextView) convertView.findViewById(R.id.suggestion_info_store_address_tv);
            holder.bottomBorderView = convertView.findViewById(R.id.suggestion_info_bottom_border);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionInfoListHolder) convertView.getTag();
        }
        // Both text fields are set on every bind, so a reused row shows only this suggestion's
        // name and address.
        holder.topTextView.setText(results.get(position).getName());
        holder.bottomTextView.setText(results.get(position).getAddress());
        return convertView;
    }

    public static class SuggestionInfoListHolder {

        TextView topTextView;
        TextView bottomTextView;
        View bottomBorderView;
    }

}
