/*
 * Shows a list of trips in a RecyclerView inside a pull-to-refresh layout. The list given to the
 * constructor is handed to the adapter when the view is built, and the host can call
 * notifyDataSetChanged to redraw it after changing that list. A pull gesture asks the host
 * MyTripActivity to reload through GetData. Calling onItemsLoadComplete stops the refresh spinner.
 */
package com.cylemex.driver.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylemex.driver.Adapter.TripAdapter;
import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.MyTripActivity;
import com.cylemex.driver.R;

import java.util.ArrayList;

public class TripFragment extends Fragment
{


    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    TripAdapter tripAdapter;
    /**
     * Starts empty, so a fragment made with the no-argument constructor still gives the adapter a
     * non-null list.
     */
    ArrayList<TripModel> triplist = new ArrayList<>();


    /**
     * Stores the caller's list reference itself, not a copy of it.
     */
    public TripFragment(ArrayList<TripModel> triplist) {
        this.triplist = triplist;
    }

    /** Used when the system re-creates the fragment; it starts with an empty list. */
    public TripFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_trip, container, false);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeRefreshLayout);

        // The adapter is created only here, so it stays null until onCreateView runs.
        tripAdapter = new TripAdapter(getActivity(), triplist);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(tripAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView in the fragment lifecycle, so tripAdapter is already
        // set here.
        tripAdapter.notifyDataSetChanged();

    }

    /**
     * Lets the host redraw the list, and does nothing if called before the view exists.
     */
    public void notifyDataSetChanged(){
        if(tripAdapter!=null)
            tripAdapter.notifyDataSetChanged();
    }


    void refreshItems() {
        // The cast throws ClassCastException if the fragment sits in any activity other than
        // MyTripActivity.
        MyTripActivity activity = (MyTripActivity) getActivity();
        activity.GetData();
    }

    public void onItemsLoadComplete() {
        // The null check covers calls made before the view exists, and the spinner is only stopped
        // if it is running.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            // Stop refresh animation
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


}
