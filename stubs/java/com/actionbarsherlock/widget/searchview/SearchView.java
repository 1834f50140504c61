/*
 * Replacement for the search view of an action-bar compatibility library: the platform
 * android.widget.SearchView, taking the query listener type of this package and forwarding the
 * platform's events to it.
 */
package com.actionbarsherlock.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Platform search view that reports query events to this package's listener. The platform's
 * nested listener type shadows this package's within the class, so the latter is named in full.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forwards the query submits and text changes. */
    public void setOnQueryTextListener(
            final com.actionbarsherlock.widget.searchview.OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }
}
