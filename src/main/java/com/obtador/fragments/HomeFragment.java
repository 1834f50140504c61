/*
 * Drives the home screen, where nine category buttons move around a central subcategory list. The
 * list is filled from a category tree that is cached in a local database and refreshed from the
 * server. onCreateView wires the buttons, the list and the search box, then loads the tree into
 * mainCategoryResponce. A button click runs move steps until the clicked button reports itself
 * selected; the steps are animated on Honeycomb and later and applied as layout changes before
 * that. onCategorySelected then shows that category's title and subcategories. Tapping a
 * subcategory or submitting a search pushes a new fragment onto the "home" stack.
 */
package com.obtador.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.widget.searchview.OnQueryTextListener;
import com.actionbarsherlock.widget.searchview.SearchView;
import com.obtador.R;
import com.obtador.adapters.SubcategoriesAdapter;
import com.obtador.buttons.HomeButton;
import com.obtador.core.ApiCore;
import com.obtador.db.GetDataSource;
import com.obtador.db.TableFields;
import com.obtador.models.MainCategoryResponce;
import com.obtador.models.SubCategoryData;
import com.obtador.models.UserModel;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFragment extends BaseFragment implements OnQueryTextListener {

	/**
	 * Root of the inflated layout. Every view lookup goes through it, so no method here may run
	 * before onCreateView.
	 */
	private View mView;
	/**
	 * Last clicked category button. It is kept in a field, so onCreateView can restore the title
	 * and list when the view is rebuilt.
	 */
	private HomeButton mClickedButton;
	private ImageView mCategoryTitle;
	/**
	 * True while an AnimatorSet step is running; clicks that arrive in that time are dropped.
	 */
	private boolean mIsAnimating;

	/**
	 * True until the first category is selected. While it is set, a click also moves the community
	 * button and hides the logo.
	 */
	private boolean mIsFirstClick;
	
	private Map mCategories;
	private SearchView search; 
	private String code;
	/**
	 * Parsed category tree. It stays null until loaded, and notifySubcategoriesList does nothing
	 * while it is null.
	 */
	private MainCategoryResponce mainCategoryResponce; 
	
	public HomeFragment(String c){
		super();
		this.code = c;
		mIsAnimating = false;
		mIsFirstClick = true;
	}

	public HomeFragment() {
		this(null);
	}

	/**
	 * Acts only when a click already happened before the view was rebuilt. The fresh community
	 * button then starts in the moved position that the first click gave it. Before Honeycomb this
	 * step is skipped.
	 */
	private void restoreCommunity() {
		if (mClickedButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			HomeButton communityButton = (HomeButton) mView
					.findViewById(R.id.button_community);
			communityButton.toCenterDown();
		}
	}

	private void initSubcategoryListListener() {
		ListView list = (ListView) mView.findViewById(R.id.list_subcategories);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long l) {
				// Each item is a SubCategoryData placed there by notifySubcategoriesList. The list
				// is filled only after a category click, so mClickedButton is set here.
				SubCategoryData data = (SubCategoryData) parent
						.getItemAtPosition(position);

				//analytics
		        Map<String, String> paramsList = new HashMap<String, String>();
		        paramsList.put("subcategory", data.name);
				FlurryAgent.logEvent("Sub Category", paramsList);
				
				
				// Passes the subcategory alias, its name, its JSON and the current main-category
				// name to the listing screen.
				FeaturedListingsFragment merchantFragment = FeaturedListingsFragment.newInstance(data.aliasname,data.name,data.jsonObject.toString(), mClickedButton.getCategoryName());
				mActivity.pushFragment("home", merchantFragment,
						true);
			}
		});
	}

	private void initCategories() {
		getValueFromDataBase();
	}

	/**
	 * Configures nine buttons, each with a move direction and an index, a title image, a category
	 * name and a side. Left-column buttons get isRight false and right-column buttons get true;
	 * community is centered instead. Category names are matched case-insensitively against the
	 * downloaded tree.
	 */
	private void initButtonsListeners() {
		final ArrayList<HomeButton> buttons = new ArrayList<HomeButton>();
		final View.OnClickListener listener = buildOnClickListener(buttons);

		HomeButton button;
		button = (HomeButton) mView.findViewById(R.id.button_vehicles);
		button.setNextMove(HomeButton.NextMove.RIGHT, 0);
		button.setTitleId(R.drawable.vehicles_title);
		button.setCategoryName(getString(R.string.vehicles));
		button.setIsRight(false);
		buttons.add(button);

		button = (HomeButton) mView.findViewById(R.id.button_professional);
		button.setNextMove(HomeButton.NextMove.UP, 2);
		button.setTitleId(R.drawable.professional_title);
		button.setCategoryName(getString(R.string.professional_services));
		button.setIsRight(false);
		buttons.add(button);

		button = (HomeButton) mView.findViewById(R.id.button_doctor);
		button.setNextMove(HomeButton.NextMove.UP, 1);
		button.setTitleId(R.drawable.doctor_title);
		button.setCategoryName(getString(R.string.doctors));
		button.setIsRight(false);
		buttons.add(button);
		
		button = (HomeButton) mView.findViewById(R.id.button_house);
		button.setNextMove(HomeButton.NextMove.UP, 0);
		button.setTitleId(R.drawable.house_title);
		button.setCategoryName(getString(R.string.house));
		button.setIsRight(false);
		buttons.add(button);

		button = (HomeButton) mView.findViewById(R.id.button_entertainment);
		button.setNextMove(HomeButton.NextMove.DOWN, 0);
		button.setTitleId(R.drawable.entertainment_title);
		button.setCategoryName(getString(R.string.entertainment));
		button.setIsRight(true);
		buttons.add(button);
		
		button = (HomeButton) mView.findViewById(R.id.button_travel);
		button.setNextMove(HomeButton.NextMove.DOWN, 1);
		button.setTitleId(R.drawable.travel_title);
		button.setCategoryName(getString(R.string.travel));
		button.setIsRight(true);
		buttons.add(button);

		button = (HomeButton) mView.findViewById(R.id.button_retail);
		button.setNextMove(HomeButton.NextMove.DOWN, 2);
		button.setTitleId(R.drawable.retail_title);
		button.setCategoryName(getString(R.string.retail));
		button.setIsRight(true);
		buttons.add(button);

		button = (HomeButton) mView.findViewById(R.id.button_restaurants);
		button.setNextMove(HomeButton.NextMove.DOWN_LEFT, 0);
		button.setTitleId(R.drawable.restaurants_title);
		button.setCategoryName(getString(R.string.restaurants));
		button.setIsRight(true);
		buttons.add(button);

		button = (HomeButton) mView.findViewById(R.id.button_community);
		button.setNextMove(HomeButton.NextMove.UP_LEFT, 0);
		button.setTitleId(R.drawable.community_title);
		button.setCategoryName(getString(R.string.community));
		button.setIsCenterHorizontal(true);
		buttons.add(button);

		// A single listener is shared, so all buttons read the same animation flags and the same
		// mClickedButton.
		for (HomeButton buttonItem : buttons) {
			buttonItem.setOnClickListener(listener);
		}
	}

	private void hideLogo() {
		View logo = mView.findViewById(R.id.image_logo);
		logo.setVisibility(View.GONE);
	}

	/**
	 * The listener holds the full button list, so every move step moves all nine buttons, not only
	 * the clicked one.
	 */
	private View.OnClickListener buildOnClickListener(
			final List<HomeButton> buttons) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click dropped during an animation skips the first-click layout change too.
				if (mIsFirstClick && !mIsAnimating) {

					HomeButton communityButton = (HomeButton) mView
							.findViewById(R.id.button_community);
					communityButton.toCenterDown();

					hideLogo();
				}

				// A click during a step is ignored and mClickedButton keeps the earlier button.
				if (mIsAnimating) {
					return;
				}
				mClickedButton = (HomeButton) v;
				startAnimation();
			}

			private void startAnimation() {
				// Uses nineoldandroids property animators on API 11 and later; older devices get
				// layout-parameter moves.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					defaultAnimation();
				} else {
					preHoneycombMoving();
				}
			}

			private void preHoneycombMoving() {
				// Stops the loop: once the clicked button is in the selected position, moving ends
				// and the category is shown.
				if (mClickedButton.isButtonSelected()) {
					onCategorySelected();
					return;
				}

				// Each move() advances a button by one step; its layout rules are then rebuilt
				// from its side flags.
				for (HomeButton item : buttons) {
					item.move();
					// When button is CenterHorizontal then it will be always
					// below to wrapper.

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item
							.getLayoutParams();
					// Clears RIGHT_OF by passing 0 as the rule's anchor, drops the left margin,
					// and centers the button.
					if (item.isCenterHorizontal()) {
						params.addRule(RelativeLayout.RIGHT_OF, 0);
						params.leftMargin = 0;

						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					} else {
						// Right-side buttons drop LEFT_OF and sit right of the list wrapper with
						// the standard margin. Left-side buttons sit left of it and have
						// CENTER_HORIZONTAL cleared.
						if (item.isRight()) {
							params.addRule(RelativeLayout.LEFT_OF, 0);
							params.rightMargin = 0;

							params
									.addRule(RelativeLayout.RIGHT_OF,
											R.id.layout_list_wrapper);
							params.leftMargin = HomeButton
									.getHorizontalMargin(mActivity);
						} else {
							params.addRule(RelativeLayout.LEFT_OF,
									R.id.layout_list_wrapper);
							params.rightMargin = HomeButton
									.getHorizontalMargin(mActivity);

							params
									.addRule(
											RelativeLayout.CENTER_HORIZONTAL,
											0);
						}
					}
					// The vertical position comes from the button's own top margin after its move.
					params.topMargin = (int) item.getTopMargin();
				}
				// Repeats one step per call until the clicked button is selected. All of this runs
				// synchronously, so only the final layout is drawn.
				preHoneycombMoving();
			}

			@SuppressLint("NewApi")
			private void defaultAnimation() {
				if (mClickedButton.isButtonSelected()) {
					onCategorySelected();
					return;
				}

				// Set before the animators start, so clicks during this step are dropped.
				mIsAnimating = true;
				ArrayList<Animator> animators = new ArrayList<Animator>();
				for (HomeButton item : buttons) {
					// Each button's move() returns its animators for one step, and all of them
					// play together.
					animators.addAll(item.move());
				}

				AnimatorSet set = new AnimatorSet();
				set.playTogether(animators);
				// Each step lasts 180 ms, so a click that needs three steps takes about 540 ms.
				set.setDuration(180);
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Cleared before recursing. The next step sets it again, unless the
						// clicked button is now selected.
						mIsAnimating = false;
						defaultAnimation();
					}
				});
				set.start();
			}
		};
	}

	/**
	 * Finishes a click: shows the category's title image, logs the category, and fills the list.
	 */
	private void onCategorySelected() {
		mCategoryTitle.setImageResource(mClickedButton.getTitleId());

		//analytics
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("Category", mClickedButton.getCategoryName());
        FlurryAgent.logEvent("Main Category", paramsList);
		
		// Cleared only here, once a category has been selected.
		if (mIsFirstClick) {
			mIsFirstClick = false;
		}

		notifySubcategoriesList();
	}

	@SuppressLint("NewApi")
	private void notifySubcategoriesList() {
		if (mainCategoryResponce != null) {
			// The list border is drawn only once category data exists.
			mView.findViewById(R.id.layout_list_wrapper).setBackgroundResource(
					R.drawable.categories_border);
			ListView subcategoriesList = (ListView) mView
					.findViewById(R.id.list_subcategories);
			ListAdapter adapter = subcategoriesList.getAdapter();

			String category = mClickedButton.getCategoryName();

			ArrayList<SubCategoryData> subCategories = new ArrayList<SubCategoryData>();

			for (int i = 0; i < mainCategoryResponce.categoryDatas.size(); i++) {
				if (mainCategoryResponce.categoryDatas.get(i).name
						.equalsIgnoreCase(category)) {
					for (int j = 0; j < mainCategoryResponce.categoryDatas
							.get(i).subCategoryDatas.size(); j++) {
						subCategories
								.add(mainCategoryResponce.categoryDatas
										.get(i).subCategoryDatas.get(j));
					}
				}
			}
			Collections.sort(subCategories);

			SubcategoriesAdapter subcategoriesAdapter;
			// An existing adapter is reused by swapping its data; on the first call a new one is
			// created. setAdapter runs in both cases.
			if (adapter != null) {
				subcategoriesAdapter = (SubcategoriesAdapter) adapter;
				subcategoriesAdapter.setData(subCategories);
				subcategoriesAdapter.notifyDataSetChanged();
			} else {
				subcategoriesAdapter = new SubcategoriesAdapter(mActivity,
						subCategories);
			}
			subcategoriesList.setAdapter(subcategoriesAdapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, null);

		mCategoryTitle = (ImageView) mView.findViewById(R.id.image_category_title);
		// The buttons must be configured first, because restoreCommunity and the title restore
		// below look them up and use mClickedButton.
		initButtonsListeners();
		initSubcategoryListListener();
		// Loads the category tree from the cache or the server.
		initCategories();


		restoreCommunity();
		
		search = (SearchView) mView.findViewById(R.id.search);
		// The search box starts expanded. clearFocus below keeps the keyboard from opening with
		// the screen.
		search.setIconified(false);
		
		search.setOnQueryTextListener(this);
		
		search.clearFocus(); 
		// The view was rebuilt after a category click: restore its title and list and keep the
		// logo hidden.
		if (mClickedButton != null) {
			mCategoryTitle.setImageResource(mClickedButton.getTitleId());
			notifySubcategoriesList();
			hideLogo();
		}
		// Hides the keyboard whenever the search box loses focus.
		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					hideKeyboard();
			}
		});
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.e("val",""+UserModel.getIds());
		hideKeyboard();
	}
	
	@Override
	public boolean onQueryTextSubmit(String text) {

		// A non-cancelable dialog blocks the screen until one of the two callbacks dismisses it.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_downloading);
		dialog.setCancelable(false);
		dialog.show();
		
		ApiCore.searchListings(text, mActivity, new ApiCore.OnListingsDownloadedListener() {
			@Override
			public void onDownloaded(List listings) {
				// Results are pushed only while this fragment is still attached. The keyboard and
				// dialog are cleaned up either way.
				if (isAdded()) {
					mActivity.pushFragment(
							"home",
							ListingsListFragment.newInstance(
									getString(R.string.search_results),
									(ArrayList) listings), true);
				}
				search.clearFocus();
				hideKeyboard();
				dialog.dismiss();
			}
		}, new ApiCore.OnErrorListener() {
			@Override
			public void onError(String error) {
				hideKeyboard();
				dialog.dismiss();
                showToast(error);
			}
		});
		
		// Returning true marks the submit as handled, so SearchView takes no default action.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing does nothing; a search runs only on submit.
		return true;
	}
	
	/**
	 * The toast currently shown, kept so that the next one can cancel it.
	 */
	Toast m_currentToast;

	/**
	 * Cancels the previous toast, so quick successive messages replace each other instead of
	 * queuing.
	 */
	void showToast(String msg) {
	      if (m_currentToast != null) 
	    		  m_currentToast.cancel();
	      m_currentToast = Toast.makeText(getActivity(), msg , Toast.LENGTH_LONG);
	    		  m_currentToast.show();
	    		  }
	/**
	 * hides the soft keyboard
	 */
	private void hideKeyboard() {
		// Any exception is ignored, for example when getActivity() returns null after the fragment
		// is detached.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Cache lifetime in hours. 72 hours is 1000*60*60*72 = 259,200,000 ms, which fits in an int.
	 */
	private int HOURS = 72; 
	/**
	 * Reads the newest cached row. If the row has a timestamp, a row younger than 72 hours is
	 * parsed directly. An older row triggers a download whose callback replaces the row, while
	 * this method parses the stored row at once. Without a timestamp, it shows a blocking dialog,
	 * downloads, stores the result and parses it.
	 */
	private void getValueFromDataBase() { 

		final GetDataSource dataSource; 

		// One format serves both writing and parsing the timestamp. Locale.ENGLISH keeps the text
		// the same on every device.
		final SimpleDateFormat iso8601Format = new SimpleDateFormat( 
				"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); 

		// A single "now" is used both for the age check and as the timestamp of any new row.
		final Date date = new Date(); 

		dataSource = new GetDataSource(getActivity()); 

		dataSource.open(); 

		TableFields savedRow = dataSource.getLastRow(); 

		if (savedRow.getDateTime() != null) { 

			Date savedDate = null; 
			try { 

				savedDate = iso8601Format.parse(savedRow.getDateTime()); 

			} catch (Exception e) { 

				e.printStackTrace(); 

			} 

			long diff = date.getTime() - savedDate.getTime(); 

			// Example: a row saved at 10:00 on day 1 and checked at 10:00 on day 4 gives a diff of
			// 259,200,000, so a refresh starts.
			if(diff >= 1000 * 60 * 60 * HOURS) 
			{ 
				
				//Call Main_Sub Category Api and Database to store. 
			
				TableFields values = dataSource.getLastRow(); 
				
					ApiCore.getMainCategorySvubcategory(mActivity, 
							new ApiCore.OnMainCategoryDownloadedListener() {
								@Override
								public void onMainCategoryDownloaded(String result) {
									// Null or blank responses are ignored, and the old row stays.
									if(result!=null && !result.trim().equalsIgnoreCase("")) {
										try{
											
											Gson gson = new Gson();
											MainCategoryResponce mainCategoryResponce = gson.fromJson(result,MainCategoryResponce.class);
											
											// The old row is deleted only after the response
											// parses, so the cache is replaced, never emptied.
											if (mainCategoryResponce != null) {
												
												dataSource.deleteRows(); 
												dataSource.createRow(result, ""+iso8601Format.format(date)); 
											}
										
												
										} catch(Exception e) {
											Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
									
								}
							}, 
							new ApiCore.OnErrorListener() {
								@Override
								public void onError(String error) {
									Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();			}
							}); 
					// Parses the row that is stored at this point. If the callback has not run
					// yet, this is the older cached row.
					values = dataSource.getLastRow();
					Gson gson = new Gson();
					mainCategoryResponce = gson.fromJson(
							values.getJson(),
							MainCategoryResponce.class);
				} else { 
					TableFields values = dataSource.getLastRow(); 
					Gson gson = new Gson();
					mainCategoryResponce = gson.fromJson(values.getJson(),
							MainCategoryResponce.class);
				}
		} else { 
			
			// With no cache there is nothing to show, so the user waits behind a blocking dialog.
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_downloading);
			dialog.setCancelable(false);
			dialog.show();
			
			ApiCore.getMainCategorySvubcategory(mActivity, 
					new ApiCore.OnMainCategoryDownloadedListener() {
						@Override
						public void onMainCategoryDownloaded(String result) {
							dialog.dismiss();
							if(result!=null && !result.trim().equalsIgnoreCase("")) {
								try{
									
									Gson gson = new Gson();
									
									
									// The row is stored first, then read back and parsed, so the
									// in-memory tree matches the cache.
									dataSource.createRow(result, ""+iso8601Format.format(date)); 
									TableFields values = dataSource.getLastRow();
									mainCategoryResponce = gson.fromJson(
											values.getJson(),
											MainCategoryResponce.class);
								} catch(Exception e) {
									// On failure, such as malformed JSON, the stored row is
									// removed so that the next load downloads again.
									dataSource.deleteRows();
									Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, 
					new ApiCore.OnErrorListener() {
						@Override
						public void onError(String error) {
							dialog.dismiss();
							Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();			}
					}); 
			
			
		} 


}
}
