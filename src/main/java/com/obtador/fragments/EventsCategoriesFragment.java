/*
 * Shows a list of event categories and lets the user narrow it by state, city and a date range
 * before opening the events of one category. onCreateView starts a category download through
 * ApiCore, and the first result is also kept as the unfiltered default list. The filter button
 * loads states; picking a state loads its cities; picking a city, or a to date once every filter
 * is set, downloads categories again with the chosen filters. Setting mCategoryModels to null is
 * what allows initCategories to download again, and the spinner listeners share the
 * isStateSelected flag. Tapping a category opens an EventsFragment with the state, city and dates
 * chosen so far.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.EventCategoriesAdapter;
import com.obtador.core.ApiCore;
import com.obtador.models.CitiesModel;
import com.obtador.models.EventCategoryModel;
import com.obtador.models.EventStatesModel;
import com.obtador.utils.ToastUtils;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsCategoriesFragment extends ListFragment {

	/**
	 * Root view inflated in onCreateView; initControls looks up every widget in it, so it must be
	 * set first.
	 */
	private View mView;
	private EventCategoriesAdapter mAdapter;
	/**
	 * The button text also stores the date: "From Date" or "To Date" (any case) means unset, and a
	 * chosen date is written as yyyy/MM/dd.
	 */
	Button fromDate, todate;
	Spinner spstate, spcities;
	/**
	 * Shared by both date pickers; holds the last accepted date and sets the day each picker opens
	 * on.
	 */
	Calendar myCalendar = Calendar.getInstance();
	/**
	 * States in spinner order: spinner position p maps to index p - 1, because position 0 is the
	 * prompt row.
	 */
	ArrayList<EventStatesModel> statesListMade = new ArrayList<EventStatesModel>();
	/**
	 * Replaced on every city download; stays null until the first one arrives.
	 */
	ArrayList<CitiesModel> citiesListMade;
	MyAdapterStates adapter;
	MyAdapterCities adaptercities;
	/**
	 * The date button that opened the current picker; updateLabel reads its id to decide which
	 * label to write.
	 */
	View clicked;
	/**
	 * Null means initCategories will download; any non-null value makes initCategories do nothing.
	 */
	private List mCategoryModels;
	List defaultCategoryModels;
	private List statesList;
	private MainActivity mActivity;
	/**
	 * Set when the user picks a state and cleared by the next city callback; while set it also
	 * stops the "No event found" toast.
	 */
	private boolean isStateSelected ;
	/**
	 * Set only when the user picks a real city; toDateListener needs this and mStateId to be
	 * non-null before filtering.
	 */
	private String mCityName;
	private String mStateId;

	/**
	 * Puts the current mCategoryModels into a new adapter. When mCategoryModels is null, size()
	 * throws before setListAdapter, the exception is caught and the list keeps its old adapter.
	 */
	private void initAdapter() {

		try {
			mAdapter = new EventCategoriesAdapter(getActivity(), mCategoryModels);
			// The empty-list toast is skipped right after a state pick, when only the city list
			// changed.
			if(mCategoryModels.size() < 1 && !isStateSelected)
				ToastUtils.show(mActivity, "No event found");
			setListAdapter(mAdapter);

			mAdapter.notifyDataSetChanged();

		} catch (NullPointerException ex) {
		} catch (Exception ex) {
		}

	}
	/**
	 * Returns the list to the first unfiltered download kept in defaultCategoryModels.
	 */
	private void initDefaultAdapter() {

		try {
			mAdapter = new EventCategoriesAdapter(getActivity(), defaultCategoryModels);

			setListAdapter(mAdapter);

			mAdapter.notifyDataSetChanged();

		} catch (NullPointerException ex) {
		} catch (Exception ex) {
		}

	}
	/**
	 * Becomes true after the first successful download and is never reset, so
	 * defaultCategoryModels is only set once.
	 */
	private boolean isFirstTimeCategoryData ;
	/**
	 * Downloads categories only while mCategoryModels is null; callers that want fresh data clear
	 * it first. A blocking dialog stays up until either callback dismisses it.
	 */
	private void initCategories(String stateId, String cityName, String fromDate, String toDate, boolean isNeedtoSetDefault) {
		if (mCategoryModels == null) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow()
			.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_downloading);
			// Not cancelable, so the user waits for the success or error callback.
			dialog.setCancelable(false);
			dialog.show();

			ApiCore.getEventCategories( stateId,  cityName,  fromDate,  toDate, isNeedtoSetDefault,getActivity(),
					new ApiCore.OnEventCategoriesDownloadedListener() {

				@Override
				public void onDownloaded(List result) {
					dialog.dismiss();
					mCategoryModels = result;
					// Only the first successful result is kept as the default list. Later filtered
					// results replace mCategoryModels but never defaultCategoryModels, so
					// initDefaultAdapter always returns to the unfiltered set.
					if(!isFirstTimeCategoryData) defaultCategoryModels = result;
					isFirstTimeCategoryData = true;
					initAdapter();
				}
			}, new ApiCore.OnErrorListener() {

				@Override
				public void onError(String s) {
					// mCategoryModels stays null on error, so the next call to initCategories
					// tries again.
					dialog.dismiss();
					ToastUtils.show(getActivity(), s);
				}
			});
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity or this cast throws ClassCastException; its dialog and
		// fragment-stack methods are used below.
		mActivity = (MainActivity) activity;
	}

	/**
	 * Connects the spinners, the filter button and the date buttons; needs mView to be inflated.
	 */
	private void initControls() {

		final LinearLayout filterLayout = (LinearLayout) mView
				.findViewById(R.id.filterLayout);
		spcities = (Spinner) mView.findViewById(R.id.sp_citites);
		// Hidden until a state is picked, because cities depend on the state.
		spcities.setVisibility(View.GONE);
		spstate = (Spinner) mView.findViewById(R.id.sp_state);
		spstate.setPrompt("Please select One");

		spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {

				// Position 0 is the prompt row; position 3, for example, reads statesListMade
				// index 2.
				if (position > 0) {
					isStateSelected = true;
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE); // change
																				// the
																				// textcolor
					spcities.setVisibility(View.VISIBLE);

					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("State Name",
							statesListMade.get(position - 1).getName());
					FlurryAgent.logEvent("Event State Name", parameters);

					mActivity.showDownloadDialogFragment();
					ApiCore.getCities(getActivity(), statesListMade.get(position - 1).getsId(),
							new ApiCore.OnEventStateDownloadedListener() {

						@Override
						public void onDownloaded(String result) {
							// A JSONException stops parsing; cities added before it stay in the
							// list.
							citiesListMade = new ArrayList<CitiesModel>();
							try {
								JSONObject json = new JSONObject(result);
								JSONArray json_cat = json.getJSONArray("data");

								for (int d = 0; d < json_cat.length(); d++) {
									JSONObject c = json_cat
											.getJSONObject(d);
									CitiesModel cm = new CitiesModel();
									cm.setCid(c.getString("city_state"));

									cm.setCity(c.getString("city_name"));
									citiesListMade.add(cm);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							mActivity.dismissDownloadDialogFragment();

							// Position 0 becomes a prompt row again. Setting a new adapter fires
							// the city listener, which sees isStateSelected still true.
							adaptercities = new MyAdapterCities(citiesListMade);
							spcities.setAdapter(new NothingSelectedSpinnerAdapter(
									adaptercities,
									R.layout.city_selct,
									getActivity()));
							// isStateSelected is true here, so an empty list shows no toast.
							initAdapter();

						}
					}, new ApiCore.OnErrorListener() {
						
						@Override
						public void onError(String s) {
							mActivity.dismissDownloadDialogFragment();
							ToastUtils.show(getActivity(), s);							
						}
					});

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spcities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE); // change
				// the
				// textcolor
				mCategoryModels = null;
				// Needs a real state to be selected; prompt position 0 would give index -1.
				EventStatesModel  model =  statesListMade.get(spstate.getSelectedItemPosition() -1);
				// isStateSelected is set by the state spinner just before it installs a new city
				// adapter. The first city callback after that comes from the new adapter, not the
				// user, so it only restores the default list. The flag is cleared at the end
				// either way, so later picks run the filter.
				if (!isStateSelected) {
					mStateId = model.getsId();
					try {
						// For the prompt row, position - 1 is -1 and get throws; the catch keeps
						// the previous mCityName.
						mCityName = citiesListMade.get(position - 1).getCity();
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("City Name", mCityName);
						FlurryAgent.logEvent("Event City Name", parameters);
					} catch(IndexOutOfBoundsException e){}
					
					// Filtering runs only when both dates are set and the from date is not after
					// the to date; otherwise nothing happens.
					if(fromDate.getText().toString().trim().equalsIgnoreCase("From Date") || todate.getText().toString().trim().equalsIgnoreCase("To Date"))
					{
					}
					else
						if(!compareFromdateToDate())
						{
							
						}
						else
						{
					// mCategoryModels was cleared above, so this downloads the filtered list.
					initCategories(mStateId, mCityName,fromDate.getText().toString().trim(),todate.getText().toString().trim(),true);

					Log.v("Jordan", " sId " + mStateId + " state Name = "
							+ model.getsName() + " City() = "
							+ mCityName);
						}
				}else {
					initDefaultAdapter();
				}				
				isStateSelected = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The button hides itself after one press, so states load once for each created view.
		final Button btnfilters = (Button) mView.findViewById(R.id.filters);
		btnfilters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnfilters.setVisibility(View.GONE);

				FlurryAgent.logEvent("Event Filter");
				mActivity.showDownloadDialogFragment();
				ApiCore.getStates(getActivity(),new ApiCore.OnEventStateDownloadedListener() {

					@Override
					public void onDownloaded(String result) {
						try {
							JSONObject json = new JSONObject(result);
							JSONArray json_cat = json.getJSONArray("data");
							// The list outlives the view, which is made again on coming back.
							statesListMade.clear();
							for (int d = 0; d < json_cat.length(); d++) {
								JSONObject c = json_cat.getJSONObject(d);
								EventStatesModel esm = new EventStatesModel();
								esm.setsId(c.getString("state_code"));

								esm.setsName(c.getString("state_name"));
								statesListMade.add(esm);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} 
						mActivity.dismissDownloadDialogFragment();

						// Wrapped so position 0 is a prompt; every state lookup subtracts 1.
						adapter = new MyAdapterStates(statesListMade);
						spstate.setAdapter(new NothingSelectedSpinnerAdapter(
								adapter, R.layout.contact_spinner_row_nothing_selected,

								getActivity()));
						initAdapter();
						// Shown after the states arrive, to tell the user every filter must be
						// filled in.
						showAlert("All fields are mandatory");
					}
				},new ApiCore.OnErrorListener() {

					@Override
					public void onError(String s) {
						mActivity.dismissDownloadDialogFragment();
						ToastUtils.show(getActivity(), s);
					}
				});
				// The panel is shown at once, before the state download ends.
				filterLayout.setVisibility(View.VISIBLE);

			}
		});

		fromDate = (Button) mView.findViewById(R.id.dp1);
		fromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before the picker opens, because updateLabel reads it when a date is
				// chosen.
				clicked = v;

				new DatePickerDialog(getActivity(), fromDateListener, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});
		todate = (Button) mView.findViewById(R.id.dp2);
		todate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clicked = v;
				// A to date needs a from date first; placeholder text means none has been chosen.
				if (fromDate.getText().toString().trim()
						.equalsIgnoreCase("From date")) {
					Toast.makeText(getActivity(),
							"Please select from date", 3000)
							.show();
				} else {
					new DatePickerDialog(getActivity(), toDateListener, myCalendar
							.get(Calendar.YEAR), myCalendar
							.get(Calendar.MONTH), myCalendar
							.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
	}
	/* This is used for compare Dates */

	DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// cal2 gets the picked day but keeps the current time of day. Picking today gives cal2
			// about equal to now, so now - 1000 is smaller and the date is accepted; picking
			// yesterday gives cal2 one day before now, so it is rejected.
			final Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();

			cal2.set(year, monthOfYear, dayOfMonth);
			boolean isNotLessDate = cal1.getTimeInMillis()-1000 >= cal2.getTimeInMillis();
			if(!isNotLessDate)
			{

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Only writes the label while the picker view is on screen.
				if (view.isShown()) {
					updateLabel();
					// A new from date clears the to date, so it has to be picked again.
					todate.setText("To Date");
				}	
			}else {
				showAlert("Date can not be less than today date");
				
			}

		}
	};
	
	DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			final Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();

			cal2.set(year, monthOfYear, dayOfMonth);
			// Same past-date check as the from picker: today and later pass, earlier days are
			// rejected.
			boolean isNotLessDate = cal1.getTimeInMillis()-1000 >= cal2.getTimeInMillis();
			if(!isNotLessDate)
			{

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if (view.isShown())
				{
					updateLabel();
					// Downloads again only when both dates, a real state, a real city and the
					// stored ids are all set; the prompt rows read "Select State" and "Select
					// City".
					if(!fromDate.getText().toString().trim().equalsIgnoreCase("From Date") && !todate.getText().toString().trim().equalsIgnoreCase("To Date")
							&& spstate.getSelectedItem() != null && !spstate.getSelectedItem().toString().trim().equalsIgnoreCase("Select State") 
							&& spcities.getSelectedItem() != null && !spcities.getSelectedItem().toString().trim().equalsIgnoreCase("Select City")
							&& mStateId != null && mCityName != null)
					{ 	mCategoryModels = null;
					initCategories(mStateId, mCityName,fromDate.getText().toString().trim(),todate.getText().toString().trim(),true);		
					}
				}
			}else {
				showAlert("Date can not be less than today date");
			}

		}
	};


	/**
	 * Writes myCalendar into the button given by clicked. For the to button, the date must be
	 * strictly after the from date: picking the same day as the from date only shows a toast.
	 */
	private void updateLabel() {

		String myFormat = "yyyy/MM/dd";
		// Locale.US keeps the formatted digits ASCII; the parsing formats below use the default
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		if (clicked.getId() == R.id.dp1) {

			fromDate.setText(sdf.format(myCalendar.getTime()));

			if (todate.getText().toString().contains("/")) {

				try {
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");

					Date d = sdf1.parse(fromDate.getText().toString());
					Date todatedate = sdf1.parse(todate.getText().toString());

					if (todatedate.after(d))
						fromDate.setText(sdf.format(myCalendar.getTime()));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// If the from label still has placeholder text, parse throws, the catch logs it
				// and the to label stays as it was.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");

				Date d = sdf1.parse(fromDate.getText().toString());
				Date todatedate = sdf1.parse(sdf.format(myCalendar.getTime()));

				if (todatedate.after(d))
					todate.setText(sdf.format(myCalendar.getTime())); else {
						Toast.makeText(getActivity(),
								"Please select grater date than from date", 3000).show();
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plain adapter that shows state names as black rows; NothingSelectedSpinnerAdapter adds the
	 * prompt row around it.
	 */
	private class MyAdapterStates extends BaseAdapter implements SpinnerAdapter {
		private final List<EventStatesModel> data;

		public MyAdapterStates(List<EventStatesModel> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View recycle, ViewGroup parent) {
			TextView text;
			if (recycle != null) {
				// re-use an existing view, as it's no longer in use
				text = (TextView) recycle;
			} else {
				text = (TextView) getActivity().getLayoutInflater().inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}

			text.setTextColor(Color.BLACK);

			text.setText(data.get(position).getsName());

			return text;
		}

	}

	/**
	 * Same as MyAdapterStates but shows city names from citiesListMade.
	 */
	private class MyAdapterCities extends BaseAdapter implements SpinnerAdapter {
		private final List<CitiesModel> data;

		public MyAdapterCities(List<CitiesModel> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View recycle, ViewGroup parent) {
			TextView text;
			if (recycle != null) {
				// re-use an existing view, as it's no longer in use
				text = (TextView) recycle;
			} else {
				text = (TextView) getActivity().getLayoutInflater().inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}

			text.setTextColor(Color.BLACK);

			text.setText(data.get(position).getCity());

			return text;
		}

	}

	/**
	 * Opens the events of the tapped category. Dates are sent only when the label contains "/",
	 * otherwise as empty strings. With a state picked a city is also required; with no state,
	 * empty state and city are sent.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String todateval="",fromdateval="";
		if (todate.getText().toString().contains("/")) {

			todateval = todate.getText().toString();
		}
		if (fromDate.getText().toString().contains("/")) {
			fromdateval = fromDate.getText().toString();
		}

		EventCategoryModel ecm =  (EventCategoryModel) l
				.getItemAtPosition(position);
		EventsFragment eventsFragment;

		if (spstate.getSelectedItemPosition() > 0) {

			final String stateId = statesListMade
					.get(spstate.getSelectedItemPosition() - 1).getsId();

			// Position 0 is the city prompt, so a state with no city picked only shows a toast.
			if (spcities.getSelectedItemPosition() > 0) {
				String cityName = citiesListMade
						.get(spcities.getSelectedItemPosition() - 1).getCity();

				eventsFragment = EventsFragment.newInstance(ecm, 
						stateId, cityName,
						fromdateval,
						todateval);

				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("Event Name",ecm.getName());
				FlurryAgent.logEvent("Event", parameters);

				mActivity.pushFragment("events", eventsFragment, true);
			}
			else {
				Toast.makeText(mActivity, "Please select city", Toast.LENGTH_LONG).show();
			}
		} else {
			eventsFragment = EventsFragment.newInstance((EventCategoryModel) l
					.getItemAtPosition(position), "", "",
					fromdateval,
					todateval);

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("Event Name",ecm.getName());
			FlurryAgent.logEvent("Event", parameters);

			mActivity.pushFragment("events", eventsFragment, true);
		}

	}

	/**
	 * Starts the unfiltered download before inflating; because mCategoryModels lives on the
	 * fragment, coming back to it does not download again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initCategories("", "", "", "",false);
		mView = inflater.inflate(R.layout.fragment_events_categories, null);
		initControls();
		mView.setClickable(true);
		return mView;
	}
	/* Returns true when the from date is not after the to date. */
	private boolean compareFromdateToDate() 
	{
		// Stays false if either label cannot be parsed, for example while it still shows
		// placeholder text.
		boolean isGraterDate = false;
		Date date1,date2;		
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		try 
		{
			date1 = sdf.parse(fromDate.getText().toString().trim());
			date2 = sdf.parse(todate.getText().toString().trim());
			if (date1.compareTo(date2) > 0)
			{
				isGraterDate = false;
			}
			else if (date1.compareTo(date2) < 0) 
			{
				isGraterDate = true;
			}
			else if (date1.compareTo(date2) == 0) 
			{
				isGraterDate = true;
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return isGraterDate;
	}
	/**
	 * Plain alert whose only button, OK, just closes it.
	 */
	private void showAlert(String msg) 
	{
	    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	    alertDialog.setTitle("Alert Dialog");
	    alertDialog.setMessage(msg);
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            dialog.dismiss();                      
	        }
	    });
	    alertDialog.show();
	}


}
