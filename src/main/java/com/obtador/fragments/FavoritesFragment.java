/*
 * Lists the signed-in user's favorites ten at a time, with a More button that reveals the next
 * ten. onCreateView runs initFavorites, which either downloads favorites or shows a login button
 * whose dialog starts the download after signing in. The download reverses the returned list,
 * stores it in mFavorites and shows its first portion; mEndIndex marks how many rows the adapter
 * holds. Three switch methods set which of the list, More button, login button and message are
 * visible for the logged-out, loaded and empty states.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.FavoritesAdapter;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.UserModel;
import com.obtador.users.CurrentUser;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FavoritesFragment extends ListFragment {
	/**
	 * Number of rows added per More press and shown after each download.
	 */
	private static final int ELEMENTS_PORTION = 10;

	private MainActivity mActivity;
	private View mView;
	private FavoritesAdapter mAdapter;
	private List mFavorites;
	/**
	 * Exclusive end of the shown prefix of mFavorites, clamped to its size by both index methods.
	 */
	private int mEndIndex;
	
	/**
	 * Grows the prefix by one portion and clamps it to the list size, hiding More once the whole
	 * list is shown; with 23 favorites the end goes 10, 20, then 30 clamped to 23 with More
	 * hidden.
	 */
	private void incrementEndIndex() {
		mEndIndex += ELEMENTS_PORTION;
		if (mEndIndex >= mFavorites.size()) {
			mEndIndex = mFavorites.size();
			mView.findViewById(R.id.button_more).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		}
	}
	
	private void initFavorites() {
		final CurrentUser currentUser = ApplicationController.getInstance().getCurrentUser();
		if (currentUser.isAuthorized()) {
			startDownloadFavorites(currentUser.getModel());
		} 
		if (!currentUser.isAuthorized()) {
			switchToAuthorizeMode();
		}
	}

	private void initListeners() {
		final View view = mView.findViewById(R.id.button_more);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mFavorites is null until the first download succeeds, so presses before then do
				// nothing.
				if (mFavorites != null) {
					incrementEndIndex();
					// subList returns a view over mFavorites, not a copy.
					notifyAdapter(mFavorites.subList(0, mEndIndex));
					int scrollY = getListView().getHeight();
					int myMeasuredHeight = getListView().getHeight();
					// Both heights come from the list view, so yOffset is always zero; the new last
					// row scrolls into view.
					int listViewHalfHeight = scrollY / 2;
					int selfHeight = myMeasuredHeight / 2;
					final int yOffset = listViewHalfHeight - selfHeight;
					// Scrolls smoothly to the last shown row over 8 milliseconds.
					getListView().smoothScrollToPositionFromTop(mAdapter.getCount() - 1, yOffset, 8);
				}
			}
		});
	}
	
	/*
	 * Show more elements in adapter
	 */
	private void notifyAdapter(List moreFavorites) {
		// The adapter is created once with the item click handler; later calls only replace its
		// data, so More presses keep the same adapter.
		if (mAdapter == null) {
			mAdapter = new FavoritesAdapter(mActivity, moreFavorites, 
					new FavoritesAdapter.OnItemClickListener() {
						
						@Override
						public void onItemClick(String id) {
							 HashMap<String, String> favoritesMap = new HashMap<String, String>();
					            favoritesMap.put("Business Name", id);
					            // Logs the clicked favorite's id under "Business Name" to Flurry,
					            // then opens its detail screen.
					            FlurryAgent.logEvent("Favorite Businesses", favoritesMap);
							mActivity.pushFragment("favorites", 
									ListingDetailFragment.newInstance(id), true);
						}
					});
			setListAdapter(mAdapter);
		} else {
			mAdapter.setData(moreFavorites);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts the shown prefix at one portion, or at the whole list when it is shorter; with 4
	 * favorites the end is 4.
	 */
	private void resetEndIndex() {
		mEndIndex = ELEMENTS_PORTION;
		if (mEndIndex > mFavorites.size()) {
			mEndIndex = mFavorites.size();
		}
	}
	
	private void startDownloadFavorites(final UserModel userModel) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_downloading);
		// The dialog cannot be cancelled, so it stays until one of the callbacks dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		ApiCore.getFavorites(userModel.getId(), mActivity, 
				new ApiCore.OnFavoritesDownloadedListener() {
					
					@Override
					public void onDownloaded(final List favorites) {
						// The list is reversed in place before being stored, so the first row is
						// the last item of the reply.
						Collections.reverse(favorites);
						dialog.dismiss();
						mFavorites = favorites;
						if (mFavorites.size() > 0) {
							switchToAuthorizedMode();
							resetEndIndex();
							notifyAdapter(mFavorites.subList(0, mEndIndex));
							
							// Overrides the More visibility set by switchToAuthorizedMode: More
							// shows only when there are more favorites than one portion.
							if (mFavorites.size() > ELEMENTS_PORTION) {
								mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
							} else {
								mView.findViewById(R.id.button_more).setVisibility(View.GONE);
							}
						} else {
							switchToEmptyMode();
						}
					}
				}, new ApiCore.OnErrorListener() {
					
					@Override
					public void onError(String error) {
						dialog.dismiss();
						mActivity.dismissDownloadDialogFragment();
						ToastUtils.show(mActivity, error);
					}
				});
	}

	private void switchToAuthorizeMode() {
		final View button = mView.findViewById(R.id.button_login);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AuthChooserDialogFragment dialogFragment = new AuthChooserDialogFragment();
				dialogFragment.setOnLoginCallback(new Actionable() {
					
					@Override
					public void perform(Object params[]) {
						final UserModel userModel = (UserModel) params[0];
						// After login the download starts and the list is shown at once; when the
						// reply arrives, onDownloaded sets the final state, including the empty
						// mode.
						startDownloadFavorites(userModel);
						switchToAuthorizedMode();
					}
				});
				mActivity.showDialog(dialogFragment);
			}
		});
		// Logged-out state: only the login button and the message stay visible.
		mView.findViewById(android.R.id.list).setVisibility(View.GONE);
		mView.findViewById(R.id.button_more).setVisibility(View.GONE);
		mView.findViewById(R.id.text_favorites_message).setVisibility(View.VISIBLE);
	}

	private void switchToAuthorizedMode() {
		mView.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.button_login).setVisibility(View.GONE);
		mView.findViewById(R.id.text_favorites_message).setVisibility(View.GONE);
	}

	private void switchToEmptyMode() {
		mView.findViewById(android.R.id.list).setVisibility(View.GONE);
		mView.findViewById(R.id.button_more).setVisibility(View.GONE);
		mView.findViewById(R.id.button_login).setVisibility(View.GONE);
		mView.findViewById(R.id.text_favorites_message).setVisibility(View.VISIBLE);
	}

	// ===========================================================
	// Overriden methods
	// ===========================================================

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_favourites, null);
		initListeners();
		// Both helpers run after mView is assigned, because every helper looks up its views
		// through mView.
		initFavorites();
		return mView;
	}
}
