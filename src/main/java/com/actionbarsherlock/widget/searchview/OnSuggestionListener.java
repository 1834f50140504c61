/*
 * Callbacks reporting a suggestion's position when it is selected or clicked.
 */
package com.actionbarsherlock.widget.searchview;

public interface OnSuggestionListener {

    /** Suggestion selected. */
    boolean onSuggestionSelect(int position);

    /** Suggestion clicked. */
    boolean onSuggestionClick(int position);

}
