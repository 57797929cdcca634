/*
 * Caches the views of one job-seeker row: six text views and a call image view. All are resolved
 * by id once when the holder is built, so recycled rows can be rebound without searching the view
 * tree. The getters simply hand back these references.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class JobSeekerHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private TextView sex;
    private TextView age;
    private TextView posttype;
    private TextView post;
    private TextView area;

    /**
     * The holder attaches no click handling, so any behavior of this button comes from code that
     * fetches it with getCallBtn.
     */
    private ImageView callBtn;

    public JobSeekerHolder(View convertView) {
        super(convertView);

        name = (TextView) convertView.findViewById(R.id.name);
        age = (TextView) convertView.findViewById(R.id.age);
        sex = (TextView) convertView.findViewById(R.id.sex);
        posttype = (TextView) convertView.findViewById(R.id.posttype);
        post = (TextView) convertView.findViewById(R.id.post);
        area = (TextView) convertView.findViewById(R.id.area);

        callBtn = (ImageView) convertView.findViewById(R.id.call_btn);
    }

    public TextView getName() {
        return name;
    }

    public TextView getSex() {
        return sex;
    }

    public TextView getAge() {
        return age;
    }

    public TextView getPosttype() {
        return posttype;
    }

    public TextView getPost() {
        return post;
    }

    public TextView getArea() {
        return area;
    }

    public ImageView getCallBtn() {
        return callBtn;
    }
}
