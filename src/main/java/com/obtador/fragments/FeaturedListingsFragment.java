/*
 * Shows up to three featured listings for one subcategory in fixed slots of a single inflated
 * layout, with per-slot tap and call handlers plus back, more, and map buttons. onCreate reads the
 * alias, name, id and main category that newInstance put into the arguments. onCreateView inflates
 * the layout into mView, then sets the title, the image loader, the listings and the listeners.
 * Listings come from ApiCore by alias unless mListings already holds them, and notifyListings
 * copies list entries 0, 1 and 2 into the slots whose PLACE ordinals match. Click handlers read
 * mListings by the same ordinals, so list order decides which listing each slot opens or dials.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.core.ApiCore;
import com.obtador.core.ApiCore.OnErrorListener;
import com.obtador.core.ApiCore.OnListingsDownloadedListener;
import com.obtador.models.ListingModel;
import com.obtador.models.NavigableModel;
import com.obtador.utils.ImageLoaderUtils;
import com.obtador.utils.IntentUtils;
import com.obtador.utils.StringUtils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeaturedListingsFragment extends BaseFragment {

	private View mView;
	private String mainCategoryName;

	private static String PARAM_ALIAS = "subcategoryAlias";
	private static String PARAM_NAME = "subcategoryName";
	private static String PARAM_ID = "subcategoryid";
	private static String PARAM_MAIN_CAT = "main_cat";

	/**
	 * Filled once in onCreate from the arguments; the alias selects what ApiCore downloads, and
	 * the name is used for the title and for the more and map screens.
	 */
	private String mSubcategoryName, mSubcategoryAlias, mSubcategoryId;

	/**
	 * Raw list of ListingModel. It is null until a download succeeds, and it stays on the
	 * fragment, so a re-created view refills from it instead of downloading again.
	 */
	private List mListings;

	private ImageLoader mImageLoader;

	/**
	 * Ordinals 0, 1 and 2 double as indexes into mListings, so the enum order must match the slot
	 * order in the layout.
	 */
	private enum PLACE {
		FIRST, SECOND, THIRD
	};

	/**
	 * Picks the nine view ids of one slot, then swaps the default image for the listing's logo,
	 * name, street, city, percentage bar and call button. The switch assigns every id for each of
	 * the three enum values, so the zero defaults are never used.
	 */
	private void fillPlace(PLACE place, ListingModel listing) {
		int imageLogoId = 0;
		int textNameId = 0;
		int textStreetId = 0;
		int textCityId = 0;
		int buttonCallId = 0;
		int defaultImageId = 0;
		int layoutShortProgress = 0;
		int pbPercentageId = 0;
		int tvPercentageId = 0;

		switch (place) {
		case FIRST:
			imageLogoId = R.id.image_first_listing_logo;
			textNameId = R.id.text_first_listing_name;
			textStreetId = R.id.text_first_listing_street;
			textCityId = R.id.text_first_listing_city;
			buttonCallId = R.id.button_first_listing_call;
			defaultImageId = R.id.image_first_default;
			layoutShortProgress = R.id.rl_first_progress_layout;
			pbPercentageId = R.id.pb_first_progress_percentage;
			tvPercentageId = R.id.tv_first_text_percentage;
			break;
		case SECOND:
			imageLogoId = R.id.image_second_listing_logo;
			textNameId = R.id.text_second_listing_name;
			textStreetId = R.id.text_second_listing_street;
			textCityId = R.id.text_second_listing_city;
			buttonCallId = R.id.button_second_listing_call;
			defaultImageId = R.id.image_second_default;
			layoutShortProgress = R.id.rl_second_progress_layout;
			pbPercentageId = R.id.pb_second_progress_percentage;
			tvPercentageId = R.id.tv_second_text_percentage;
			break;
		case THIRD:
			imageLogoId = R.id.image_third_listing_logo;
			textNameId = R.id.text_third_listing_name;
			textStreetId = R.id.text_third_listing_street;
			textCityId = R.id.text_third_listing_city;
			buttonCallId = R.id.button_third_listing_call;
			defaultImageId = R.id.image_third_default;
			layoutShortProgress = R.id.rl_third_progress_layout;
			pbPercentageId = R.id.pb_third_progress_percentage;
			tvPercentageId = R.id.tv_third_text_percentage;
			break;
		}

		// Only slots that get a listing lose their default image. Slots beyond the list's length
		// are never passed here and keep it.
		mView.findViewById(defaultImageId).setVisibility(View.GONE);

		ImageView imageLogo = (ImageView) mView.findViewById(imageLogoId);
		mImageLoader.displayImage(listing.getLogoUrl(), imageLogo);
		imageLogo.setVisibility(View.VISIBLE);

		TextView textName = (TextView) mView.findViewById(textNameId);
		textName.setText(listing.getName());
		textName.setVisibility(View.VISIBLE);

		TextView textStreet = (TextView) mView.findViewById(textStreetId);
		textStreet.setText(listing.getAddress().getStreet());
		textStreet.setVisibility(View.VISIBLE);

		TextView textCity = (TextView) mView.findViewById(textCityId);
		textCity.setText(listing.getAddress().getCity());
		textCity.setVisibility(View.VISIBLE);

		// The cast truncates toward zero, so 72.9 becomes 72 for both the bar and the label.
		int perc = (int) listing.getPercentage();

		ProgressBar pb = (ProgressBar) mView.findViewById(pbPercentageId);
		TextView tv = (TextView) mView.findViewById(tvPercentageId);

		pb.setProgress(perc);
		tv.setText(StringUtils.makePercents(perc));
		RelativeLayout rl = (RelativeLayout) mView
				.findViewById(layoutShortProgress);
		rl.setVisibility(View.VISIBLE);

		mView.findViewById(buttonCallId).setVisibility(View.VISIBLE);
	}

	/**
	 * Called before initListings in onCreateView, because fillPlace needs mImageLoader set. The
	 * null check keeps one loader per fragment instance across view re-creation.
	 */
	private void initImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = ImageLoaderUtils.getInstance(getActivity());
		}
	}

	private void initListeners() {
		mView.findViewById(R.id.layout_first_listing).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the slot's ordinal, which showDetails uses as the list index.
				showDetails(PLACE.FIRST.ordinal());
			}
		});
		mView.findViewById(R.id.layout_second_listing).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDetails(PLACE.SECOND.ordinal());
			}
		});
		
		mView.findViewById(R.id.layout_third_listing).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDetails(PLACE.THIRD.ordinal());
			}
		});
		// fillPlace makes each call button visible only when its slot is filled from mListings.
		// Each handler logs the business name to Flurry, then dials that listing's number.
		mView.findViewById(R.id.button_first_listing_call).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ListingModel listing = (ListingModel) mListings
								.get(PLACE.FIRST.ordinal());
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Business Name", listing.getName());
						FlurryAgent.logEvent("Business Call Button used",
								params);
						IntentUtils.dial(mActivity, listing.getPhoneNumber());
					}
				});

		mView.findViewById(R.id.button_second_listing_call).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ListingModel listing = (ListingModel) mListings
								.get(PLACE.SECOND.ordinal());
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Business Name", listing.getName());
						FlurryAgent.logEvent("Business Call Button used",
								params);
						IntentUtils.dial(mActivity, listing.getPhoneNumber());
					}
				});

		mView.findViewById(R.id.button_third_listing_call).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ListingModel listing = (ListingModel) mListings
								.get(PLACE.THIRD.ordinal());
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Business Name", listing.getName());
						FlurryAgent.logEvent("Business Call Button used",
								params);
						IntentUtils.dial(mActivity, listing.getPhoneNumber());
					}
				});

		mView.findViewById(R.id.button_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.onBackPressed();
					}
				});
		// Hands the whole downloaded list, not just the three shown, to ListingsListFragment. Taps
		// before the download finishes do nothing.
		mView.findViewById(R.id.button_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListings != null) {
							mActivity.pushFragment("home",
									ListingsListFragment.newInstance(
											mSubcategoryName,
											(ArrayList) mListings), true);
						}
					}
				});

		mView.findViewById(R.id.button_menu).setVisibility(View.GONE);
		// Logs the subcategory name under the "Business Name" key. It then opens the map with
		// navigable points built from every listing, plus the list itself.
		mView.findViewById(R.id.button_map).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListings != null){
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Business Name", mSubcategoryName);
					FlurryAgent.logEvent("Near Me", params);
					
					((MainActivity) getActivity()).pushFragment("home", 
							MapFragment.newInstance(mSubcategoryName, NavigableModel.fromListings(mListings), true, 
									(ArrayList) mListings), true);
				}
			}
		});
	}

	/**
	 * A fresh fragment downloads the listings. A fragment whose view is re-created refills the
	 * slots from the list it already holds.
	 */
	private void initListings() {
		if (mListings == null) {
			startDownloadListings();
		} else {
			notifyListings();
		}
	}

	private void initSubcategoryName() {
		TextView textViewWithName = (TextView) mView
				.findViewById(R.id.text_name);
		textViewWithName.setText(mSubcategoryName);
	}

	/**
	 * Packs the four strings under the keys that onCreate reads back. Any of them may be null, and
	 * it is stored as null.
	 */
	public static FeaturedListingsFragment newInstance(String alias,
			String name, String id, String mainCategoryName) {
		Bundle args = new Bundle();
		args.putString(PARAM_ALIAS, alias);
		args.putString(PARAM_NAME, name);
		args.putString(PARAM_ID, id);
		args.putString(PARAM_MAIN_CAT, mainCategoryName);
		FeaturedListingsFragment fragment = new FeaturedListingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fills the slots in order. A list shorter than three throws at the first missing index, and
	 * the catch leaves the earlier slots filled. For example, with two listings FIRST and SECOND
	 * are filled, get(2) throws, and THIRD keeps its default image. An empty list fills nothing.
	 */
	private void notifyListings() {
		try {
			for (PLACE place : PLACE.values()) {
				fillPlace(place, (ListingModel) mListings.get(place.ordinal()));
			}
		} catch (IndexOutOfBoundsException e) {

		}

	}

	/**
	 * Tapping before the download ends is ignored, and tapping a slot whose listing is absent is
	 * ignored through the caught IndexOutOfBoundsException.
	 */
	private void showDetails(int placeId) {
		if(mListings == null){
			return;
		}
		try {
			ListingModel listing = (ListingModel) mListings.get(placeId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Business Name", listing.getName());
			FlurryAgent.logEvent("Individual Business", params);
			mActivity.pushFragment("home",
					ListingDetailFragment.newInstance(listing.getId()), true);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	private void startDownloadListings() {
		// The dialog opens before the request, and each callback closes it.
		mActivity.showDownloadDialogFragment();

		ApiCore.getListings(mSubcategoryAlias, mActivity,
				new OnListingsDownloadedListener() {

					@Override
					public void onDownloaded(List listings) {
						// The list is stored before the slots are filled, so the click handlers
						// find it as soon as the slots become visible.
						mListings = listings;
						notifyListings();
						mActivity.dismissDownloadDialogFragment();
					}
				}, new OnErrorListener() {

					@Override
					public void onError(String errorMessage) {
						Toast.makeText(mActivity, errorMessage,
								Toast.LENGTH_SHORT).show();
						mActivity.dismissDownloadDialogFragment();
						// After a failed download the toast shows, and back leaves this screen
						// instead of showing empty slots.
						mActivity.onBackPressed();
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mSubcategoryAlias = bundle.getString(PARAM_ALIAS);
		mSubcategoryName = bundle.getString(PARAM_NAME);
		mSubcategoryId = bundle.getString(PARAM_ID);
		mainCategoryName = bundle.getString(PARAM_MAIN_CAT);
		Log.v("DebugTag", " mainCategoryName " + mainCategoryName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initImageLoader must run before initListings, because cached listings
		// are drawn right away.
		mView = inflater.inflate(R.layout.fragment_featured_listings, null);

		initSubcategoryName();
		initImageLoader();
		initListings();
		initListeners();

		return mView;
	}
}
