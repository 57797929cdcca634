/*
 * Holds one store row's views for a RecyclerView adapter: two text views for a post count and a
 * store name, plus the store image. It looks them up once when the holder is created and returns
 * them through getters, so rebinding a recycled row does not search the layout again.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class StoreHolder extends RecyclerView.ViewHolder {
    private TextView postnumber_textview, storename_textview;
    private ImageView store_image;

    /**
     * The layout must contain all three ids; findViewById returns null for any that is absent.
     */
    public StoreHolder (View itemView) {
        super(itemView);
        postnumber_textview = (TextView) itemView.findViewById(R.id.postnumber_textview);
        storename_textview = (TextView) itemView.findViewById(R.id.storename_textview);
        store_image = (ImageView) itemView.findViewById(R.id.store_image);
    }

    public TextView getPostnumber_textview() {
        return postnumber_textview;
    }

    public TextView getStorename_textview() {
        return storename_textview;
    }

    public ImageView getStore_image() {
        return store_image;
    }
}
