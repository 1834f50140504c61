/*
 * Declares the search-view operations that callers rely on: iconified state, submit and
 * query-refinement toggles, a cursor-backed suggestions adapter, query text and hint, focus, width
 * and keyboard options, and registration of the query-text, close, suggestion, focus and
 * search-click listeners. It holds no state itself, so each implementation owns the view and
 * decides when the registered listeners fire.
 */
package com.actionbarsherlock.widget.searchview.internal;

import android.annotation.TargetApi;
import android.app.SearchableInfo;
import android.view.View;
import android.widget.CursorAdapter;

import com.actionbarsherlock.widget.searchview.OnCloseListener;
import com.actionbarsherlock.widget.searchview.OnQueryTextListener;
import com.actionbarsherlock.widget.searchview.OnSuggestionListener;

public interface ISearchView {

    boolean isIconfiedByDefault();
    void setIconifiedByDefault(boolean iconified);
    void setSubmitButtonEnabled(boolean enabled);
    boolean isSubmitButtonEnabled();
    void setQueryRefinementEnabled(boolean enable);
    boolean isQueryRefinementEnabled();
    void setSuggestionsAdapter(CursorAdapter adapter);
    CursorAdapter getSuggestionsAdapter();
    void setOnQueryTextListener(OnQueryTextListener listener);
    void setOnCloseListener(OnCloseListener listener);
    void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener);
    void setOnSearchClickListener(View.OnClickListener listener);
    void setOnSuggestionListener(OnSuggestionListener listener);

    CharSequence getQuery();

    void setQuery(CharSequence query, boolean submit);
    void setQueryHint(CharSequence hint);
    @TargetApi(16) CharSequence getQueryHint();
    void setIconified(boolean iconify);
    boolean isIconified();
    void clearFocus();
    void setFocusable(boolean focusable);
    void setSearchableInfo(SearchableInfo searchable);

    @TargetApi(16) int getMaxWidth();
    void setMaxWidth(int maxpixels);

    @TargetApi(16) int getInputType();
    @TargetApi(14) void setInputType(int inputType);
    @TargetApi(16) int getImeOptions();
    @TargetApi(14) void setImeOptions(int imeOptions);
    
}
