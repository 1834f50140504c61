package com.actionbarsherlock.widget.searchview;

/**
 * Callbacks for text changes and submissions of the query in a search view.
 */
public interface OnQueryTextListener {

    /** Called when query is submitted. */
    boolean onQueryTextSubmit(String query);

    /** Called when query is changed. */
    boolean onQueryTextChange(String newText);

}
