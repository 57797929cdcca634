/*
 * Caches seven text views of one seeker row for RecyclerView reuse. The lookups happen once, in
 * the constructor. The ids name, sex, age, posttype and post are the same ones JobSeekerHolder
 * reads, so a layout used with either holder must define those ids. This holder adds range and
 * time and has no button.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class SeekerHolder extends RecyclerView.ViewHolder {

    private TextView name_textview;
    private TextView sex_textview;
    private TextView age_textview;
    private TextView posttype_textview;
    private TextView post_textview;
    private TextView range_textview;
    private TextView time_textview;

    /**
     * Any id absent from the layout leaves its field null, and the matching getter then returns
     * null.
     */
    public SeekerHolder(View view) {
        super(view);

        name_textview = (TextView) view.findViewById(R.id.name);
        sex_textview = (TextView) view.findViewById(R.id.sex);
        age_textview = (TextView) view.findViewById(R.id.age);
        posttype_textview= (TextView) view.findViewById(R.id.posttype);
        post_textview = (TextView) view.findViewById(R.id.post);
        range_textview = (TextView) view.findViewById(R.id.range);
        time_textview= (TextView) view.findViewById(R.id.time);
    }

    public TextView getName_textview() {
        return name_textview;
    }

    public TextView getSex_textview() {
        return sex_textview;
    }

    public TextView getAge_textview() {
        return age_textview;
    }

    public TextView getPosttype_textview() {
        return posttype_textview;
    }

    public TextView getPost_textview() {
        return post_textview;
    }

    public TextView getRange_textview() {
        return range_textview;
    }

    public TextView getTime_textview() {
        return time_textview;
    }
}
