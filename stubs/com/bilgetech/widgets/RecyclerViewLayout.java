package com.bilgetech.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the bilgetech widget, which no registry serves: a SwipeRefreshLayout holding a
 * RecyclerView. The spinner stops when the adapter's data changes.
 */
public class RecyclerViewLayout extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setDataAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setRefreshing(false);
            }
        });
    }

    public void setSwipeable(boolean swipeable) {
        setEnabled(swipeable);
    }
}
