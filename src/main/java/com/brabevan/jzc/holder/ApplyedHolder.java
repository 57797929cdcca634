/*
 * Holds the two image views and four text views of one list row, so an adapter can rebind recycled
 * rows without repeating findViewById. The constructor does every lookup once. Each getter just
 * returns the stored view.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class ApplyedHolder extends RecyclerView.ViewHolder {

    private ImageView storeiamge;
    private ImageView stateimage;

    private TextView postname;
    private TextView storename;
    private TextView range;
    private TextView date;

    /**
     * findViewById returns null for an id missing from the row layout, so any getter can return
     * null if the layout lacks that id.
     */
    public ApplyedHolder(View view) {
        super(view);

        storeiamge = (ImageView) view.findViewById(R.id.storeimage);
        stateimage= (ImageView) view.findViewById(R.id.stateimage);

        postname= (TextView) view.findViewById(R.id.postname_textview);
        storename= (TextView) view.findViewById(R.id.storename_textview);
        range= (TextView) view.findViewById(R.id.range_textview);
        date= (TextView) view.findViewById(R.id.date);
    }

    /**
     * The getter name keeps the field's spelling, so callers must use getStoreiamge.
     */
    public ImageView getStoreiamge() {
        return storeiamge;
    }


    public ImageView getStateimage() {
        return stateimage;
    }

    public TextView getPostname() {
        return postname;
    }

    public TextView getStorename() {
        return storename;
    }

    public TextView getRange() {
        return range;
    }

    public TextView getDate() {
        return date;
    }
}
