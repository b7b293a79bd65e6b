/*
 * getMap() creates the view on demand, so it works before onCreateView, unlike Google Maps.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps fragment: an empty view that holds the stand-in map.
 */
public class SupportMapFragment extends Fragment {
    private FrameLayout view;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view(inflater.getContext());
    }

    public GoogleMap getMap() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(view(getActivity()));
        }
        return map;
    }

    private View view(Context context) {
        if (view == null) {
            view = new FrameLayout(context);
        }
        return view;
    }
}
