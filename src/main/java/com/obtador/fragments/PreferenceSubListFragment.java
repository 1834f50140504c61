/*
 * Shows the subcategories of one category, lets the user mark which ones are on for notification,
 * and saves the choice to the server. The parent id and the list arrive through the arguments and
 * are read in onCreate. onCreateView wires the back, check-all and save buttons and then binds the
 * list. Save joins the ids of the flagged entries with commas and sends them with the parent id
 * through ApiCore.registerdevices, returning to the previous screen on success.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.CategoriesSubListAdapter;
import com.obtador.core.ApiCore;
import com.obtador.models.SubCategoriesModel;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceSubListFragment extends ListFragment {

	private CategoriesSubListAdapter mAdapter;
	private MainActivity mActivity;
	private boolean isSelectAll;
	private String parentid;

	private List<SubCategoriesModel> mCategoryModels;
	private View mView;

	Button fromDate, todate;
	View clicked;

	/**
	 * The system recreates fragments through this no-argument constructor; the data comes back
	 * from the arguments in onCreate.
	 */
	public PreferenceSubListFragment() {
	}

	/**
	 * Keeps its data in the arguments, so a fragment made again by the system has it too.
	 */
	public PreferenceSubListFragment(String parentId,
			List<SubCategoriesModel> categoriesList) {
		Bundle args = new Bundle();
		args.putString("parentid", parentId);
		args.putSerializable("categories", (Serializable) categoriesList);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentid = getArguments().getString("parentid");
		// This unchecked cast relies on the list stored under "categories" by the two-argument
		// constructor.
		mCategoryModels = (List<SubCategoriesModel>) getArguments().getSerializable("categories");
	}

	private void initAdapter() {
		try {
			mAdapter = new CategoriesSubListAdapter(getActivity(),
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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	/**
	 * Row taps take no action in this fragment.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	private void initListeners() {
		mView.findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.onBackPressed();
					}
				});

		Button checkall = (Button) mView.findViewById(R.id.check_all);
		checkall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSelectAll starts false, so the first press turns every flag on and the next
				// turns them all off, whatever they were before. For example, with three entries
				// of which one is on, one press leaves all three on.
				for (int i = 0; i < mCategoryModels.size(); i++) {
					if (!isSelectAll) {
						mCategoryModels.get(i).setIsOnNotification(true);
					} else
						mCategoryModels.get(i).setIsOnNotification(false);

				}
				if (!isSelectAll)
					isSelectAll = true;
				else
					isSelectAll = false;
				// The adapter is rebuilt so the rows show the new flags.
				initAdapter();
			}
		});
		Button savebtn = (Button) mView.findViewById(R.id.save);
		savebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each flagged entry contributes its id, joined with commas and with no leading
				// comma: flagged ids a and b give "a,b".
				String subcategoriesid = "";
				
				for (int i = 0; i < mCategoryModels.size(); i++) {
					if (mCategoryModels.get(i).getIsOnNotification()) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Preferences Subcategory", mCategoryModels.get(i).getName());
						FlurryAgent.logEvent("Preferences Subcategory",
				params
						);
						String subid="";
						try {
							// The model's id is itself a JSON object, and only its "$id" field is
							// sent.
							JSONObject jsonObject=new JSONObject(mCategoryModels.get(i).getId());
							subid=jsonObject.getString("$id");
						} catch (JSONException e) {
							// A parse failure leaves subid empty, and the entry is still joined,
							// so a, a failure, then b give "a,,b". A failure on the first flagged
							// entry adds nothing, because the string is still empty.
							e.printStackTrace();
						}
if(subcategoriesid.equals(""))
						subcategoriesid =subid;
else
	subcategoriesid =subcategoriesid+","+subid;
					}
				}
				
				Log.e("tag",subcategoriesid);
				
				// The dialog cannot be cancelled and blocks the screen until a callback closes it.
				// The request is sent even when nothing is flagged, with an empty id string.
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_downloading);
				dialog.setCancelable(false);
				dialog.show();
				ApiCore.registerdevices(subcategoriesid, parentid,
						getActivity(),
						new ApiCore.OnaddDeviceListener() {
							@Override
							public void onDownloaded(String models) {
								dialog.dismiss();
								
								Log.e("Tag", models);
								ToastUtils
										.show(mActivity,"Subcategories are successfully saved for notifications.");
								
								// Success returns to the category list, while an error only shows
								// a toast and leaves this screen and its selection in place.
								mActivity.onBackPressed();

							}
						}, new ApiCore.OnErrorListener() {

							@Override
							public void onError(String error) {
								dialog.dismiss();
								ToastUtils.show(getActivity(), error);
							}
						});

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initListeners runs before initAdapter; neither waits on a download, since the list came
		// from the arguments.
		mView = inflater.inflate(R.layout.sub_preference_list, null);
		initListeners();
		initAdapter();
		mView.setClickable(true);
		return mView;
	}
}
