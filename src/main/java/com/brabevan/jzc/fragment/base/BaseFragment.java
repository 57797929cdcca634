/*
 * Base for fragments that inflate their layout once and cache it in contentView. Subclasses
 * implement createView and must assign contentView there. The remaining helpers begin fragment
 * transactions and start activities, optionally passing a Bundle under the extra key "Data".
 */
package com.brabevan.jzc.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so a fragment whose view is recreated returns the same View
     * and its injected fields stay bound.
     */
    protected View contentView;

    /**
     * Hook that subclasses may override; the base version ignores the flag.
     */
    public void setViewEnabled(boolean enabled) {
        //do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // createView runs only while no view is cached; if it leaves contentView null, this method
        // returns null and the fragment shows no UI.
        if (contentView == null) {
            createView(inflater, container);
        }
        return contentView;
    }

    protected abstract void createView(LayoutInflater inflater, ViewGroup container);

    protected FragmentTransaction getFragmentTransaction() {
        return getFragmentManager().beginTransaction();
    }

    protected FragmentTransaction getParentFragmentTransaction() {
        // Only valid for a nested fragment, because it goes through getParentFragment().
        return getParentFragment().getFragmentManager().beginTransaction();
    }

    protected void startActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    protected void startActivityAndFinish(Class clazz) {
        startActivity(clazz);
        // The new activity is started first, and then the hosting activity is finished and removed
        // from the stack.
        getActivity().finish();
    }

    protected void startActivityWidthData(Bundle data, Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        if (data != null) {
            // Receivers read the bundle back from the "Data" extra; when data is null, no extra is
            // added.
            intent.putExtra("Data", data);
        }
        startActivity(intent);
    }

    protected void startActivityWidthDataForResult(Bundle data, Class clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        if (data != null) {
            intent.putExtra("Data", data);
        }
        startActivityForResult(intent, requestCode);
    }
}
