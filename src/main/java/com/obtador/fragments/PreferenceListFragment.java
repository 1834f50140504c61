/*
 * Lists the preference categories for the current user and opens a subcategory screen for the one
 * tapped. The list is downloaded through ApiCore behind a modal loading dialog, stored in
 * mCategoryModels, and bound through initAdapter when the callback arrives. A row tap logs an
 * analytics event and pushes a PreferenceSubListFragment onto the activity's preference stack.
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
import android.widget.Button;
import android.widget.ListView;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.CategoriesListAdapter;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.models.CategoriesModel;
import com.obtador.users.CurrentUser;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceListFragment extends ListFragment {

	private CategoriesListAdapter mAdapter;
	private MainActivity mActivity;

	private List<CategoriesModel> mCategoryModels;
	private View mView;

	Button fromDate, todate;
	View clicked;

	/**
	 * A null list makes the size check throw before setListAdapter. That exception, like any
	 * other, is swallowed, so the list is left without a new adapter. An empty list still gets an
	 * adapter, after a toast.
	 */
	private void initAdapter() {
		try {
			mAdapter = new CategoriesListAdapter(getActivity(),
					mCategoryModels);

			if (mCategoryModels.size() < 1) {
				ToastUtils.show(mActivity, "No record found");
			}

			setListAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
	}

	private void initCategories() {
		CurrentUser currentUser = ApplicationController.getInstance()
				.getCurrentUser();
		// The download runs only while mCategoryModels is null, so once a list has arrived later
		// calls do nothing. The dialog cannot be cancelled and stays up until one of the two
		// callbacks dismisses it.
		if (mCategoryModels == null) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_downloading);
			dialog.setCancelable(false);
			dialog.show();
			ApiCore.getCategoriesList("" + currentUser.getModel().getId(),
					getActivity(),
					new ApiCore.OnEventCategoriesDownloadedListener() {
						@Override
						public void onDownloaded(List models) {
							dialog.dismiss();
							mCategoryModels = models;
							initAdapter();
						}
					}, new ApiCore.OnErrorListener() {

						@Override
						public void onError(String error) {
							dialog.dismiss();
							ToastUtils.show(getActivity(), error);
						}
					});
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity fails this cast on attach.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the same list the adapter was built from.
		CategoriesModel model = mCategoryModels.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("Category", model.getName());
		FlurryAgent.logEvent("Preferences Category",
				params);
		// The sub-screen receives this category's PC category as its parent id, together with its
		// subcategory list.
		PreferenceSubListFragment frag = new PreferenceSubListFragment(
				model.getPCCategory(), model.getSubcategoriesList());

		mActivity.pushFragment("preference", frag, true);

	}

	private void initListeners() {
		mView.findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.onBackPressed();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fetch starts before inflation, and its result is bound later from the callback.
		initCategories();
		mView = inflater.inflate(R.layout.preference_list, null);

		initListeners();
		mView.setClickable(true);
		return mView;
	}
}
