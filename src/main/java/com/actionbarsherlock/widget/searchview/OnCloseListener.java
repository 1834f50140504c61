package com.actionbarsherlock.widget.searchview;

/**
 * Callbacks for close events happening in SearchView.
 */
public interface OnCloseListener {

    /** The user is attempting to close the SearchView. */
    boolean onClose();

}
