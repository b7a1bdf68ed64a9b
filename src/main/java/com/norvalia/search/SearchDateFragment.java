/*
 * Shows a static date-search screen: onCreateView inflates the date layout without attaching it to
 * the container and returns it, with no data or listeners set up.
 */
package com.norvalia.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvalia.ebook.R;

public class SearchDateFragment extends Fragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_date,container,false);
        return view;
    }
}
