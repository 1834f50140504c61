/*
 * Replacement for the search view of an action-bar compatibility library: the platform
 * android.widget.SearchView, taking the listener types of this package and forwarding the
 * platform's events to them.
 */
package com.actionbarsherlock.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;

import com.actionbarsherlock.widget.searchview.internal.ISearchView;

/**
 * Platform search view that reports query, close and suggestion events to this package's
 * listeners. The platform's nested listener types shadow this package's within the class, so the
 * latter are named in full.
 */
public class SearchView extends android.widget.SearchView implements ISearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forwards the query submits and text changes; a null listener stops them. */
    @Override
    public void setOnQueryTextListener(
            final com.actionbarsherlock.widget.searchview.OnQueryTextListener listener) {
        if (listener == null) {
            super.setOnQueryTextListener((android.widget.SearchView.OnQueryTextListener) null);
            return;
        }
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

    /** Forwards close requests; a null listener stops them. */
    @Override
    public void setOnCloseListener(
            final com.actionbarsherlock.widget.searchview.OnCloseListener listener) {
        if (listener == null) {
            super.setOnCloseListener((android.widget.SearchView.OnCloseListener) null);
            return;
        }
        super.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return listener.onClose();
            }
        });
    }

    /** Forwards suggestion selections and clicks; a null listener stops them. */
    @Override
    public void setOnSuggestionListener(
            final com.actionbarsherlock.widget.searchview.OnSuggestionListener listener) {
        if (listener == null) {
            super.setOnSuggestionListener((android.widget.SearchView.OnSuggestionListener) null);
            return;
        }
        super.setOnSuggestionListener(new android.widget.SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return listener.onSuggestionSelect(position);
            }

            @Override
            public boolean onSuggestionClick(int position) {
                return listener.onSuggestionClick(position);
            }
        });
    }
}
