/*
 * Builds seven day rows, Sunday to Saturday, each with an opening and a closing time spinner. Each
 * row also has two radio shortcuts that set both spinners to the second entry or to the last
 * entry. An apply button opens a dialog that copies one row's two selections to the checked days.
 * getWorkingList later reads every row back as from/to strings. The rows live in the parent's
 * mLinearLayout in day order, and both the dialog copy and the read-back depend on child index
 * matching day index.
 */
package com.obtador.addbusinessmodel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtador.R;

import java.util.ArrayList;
import java.util.List;

public class AddDay extends ParentView{
	
	/**
	 * Index order here is the row order, and it matches the checkbox order passed to
	 * setDayDropDown.
	 */
	private String dayName[] = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	public AddDay(Activity activity, View ParantView, int Resource) {
		super(activity, ParantView, Resource);
	}
	@Override
	public void addChieldView() {
		// One shared flag object for all rows: a shortcut button sets the flag of each spinner it
		// changes so that spinner's next selection callback does not clear the radio group.
		final Check isChecked = new Check();
		// Row i becomes child i of mLinearLayout. setDayDropDown relies on that to match each day
		// flag to its row.
		for(int i = 0; i< 7; i++) {
			View mView = mActivity.getLayoutInflater().inflate(R.layout.add_days, null);
			TextView category = (TextView)mView.findViewById(R.id.category);
			category.setText(dayName[i]);
			final Spinner spinner1 = (Spinner) mView.findViewById(R.id.spinner1);
			final Spinner spinner2 = (Spinner) mView.findViewById(R.id.spinner2);
			// Both spinners of a row share this one adapter over the time array. That is why a
			// count taken from spinner1's adapter is valid for spinner2 as well.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					mActivity, R.layout.spinner_item, 
					mActivity.getResources().getStringArray(R.array.time)); //selected item will look like a spinner set from XML
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final RadioGroup group = (RadioGroup)mView.findViewById(R.id.group);
			RadioButton closed = (RadioButton)mView.findViewById(R.id.closed);
			RadioButton bao = (RadioButton)mView.findViewById(R.id.bao);
			Button apply = (Button)mView.findViewById(R.id.apply);
			spinner1.setAdapter(spinnerArrayAdapter);
			spinner2.setAdapter(spinnerArrayAdapter);
			apply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row's current positions are captured when the button is pressed and
					// later copied to the days chosen in the dialog.
					applyForDaysDilog(spinner1.getSelectedItemPosition(), spinner2.getSelectedItemPosition());
				}
			});
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A change the user makes directly leaves the flag false and unchecks the
					// shortcut radio. A change made by a shortcut finds the flag true and keeps
					// the radio checked.
					if(!isChecked.isChecked1)
						group.clearCheck();
					// The flag covers only one callback. It is reset here so the user's next
					// change clears the radio again.
					isChecked.isChecked1 = false;
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			}); 
			
			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(!isChecked.isChecked2)
						group.clearCheck();
					isChecked.isChecked2 = false;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			closed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is raised only when the position will actually change. Setting the
					// same position fires no selection callback, so a raised flag would survive
					// and swallow the user's next real change. Example: spinner1 at 4 gives true,
					// the callback fires and keeps the radio; spinner1 already at 1 gives false
					// and nothing fires.
					isChecked.isChecked1 = spinner1.getSelectedItemPosition() != 1;
					isChecked.isChecked2 = spinner2.getSelectedItemPosition() != 1;
					spinner1.setSelection(1);
					spinner2.setSelection(1);
				}
			});
			
			bao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The last entry of the shared time array is chosen for both spinners. The
					// same rule as the closed shortcut applies: the flag is raised only when the
					// position will change.
					isChecked.isChecked1 = spinner1.getSelectedItemPosition() != spinner1.getAdapter().getCount()-1;
					isChecked.isChecked2 = spinner2.getSelectedItemPosition() != spinner1.getAdapter().getCount()-1;
					spinner1.setSelection(spinner1.getAdapter().getCount()-1);
					spinner2.setSelection(spinner1.getAdapter().getCount()-1);
				}
			});
			mLinearLayout.addView(mView);
		}
	}
	/**
	 * The dialog content gets a minimum width of 90% of the activity's visible frame, for example
	 * 1080 px gives 972 px. Its checkboxes choose which days receive the two positions passed in.
	 */
	private void applyForDaysDilog(final int spinner1Position, final int spinner2Position) {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Rect displayRectangle = new Rect();
	    Window window = mActivity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
	    LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.apply, null);
		view.setMinimumWidth((int)(displayRectangle.width() * 0.9f));
		view.setMinimumHeight(LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view);
		final CheckBox sunday = (CheckBox) dialog.findViewById(R.id.sunday);
		final CheckBox monday = (CheckBox) dialog.findViewById(R.id.monday);
		final CheckBox tuesday = (CheckBox) dialog.findViewById(R.id.tuesday);
		final CheckBox wednesday = (CheckBox) dialog.findViewById(R.id.wednesday);
		final CheckBox thuresday = (CheckBox) dialog.findViewById(R.id.thuresday);
		final CheckBox friday = (CheckBox) dialog.findViewById(R.id.friday);
		final CheckBox saturday = (CheckBox) dialog.findViewById(R.id.saturday);
		Button applyButton = (Button)dialog.findViewById(R.id.apply_btn);
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The seven flags are passed in Sunday to Saturday order, matching the row order
				// built in addChieldView.
				setDayDropDown(spinner1Position, spinner2Position, sunday.isChecked(), monday.isChecked(), tuesday.isChecked(), wednesday.isChecked(), 
				thuresday.isChecked(), friday.isChecked(), saturday.isChecked());
			}
		});
		dialog.show();
		
	}
	/**
	 * Flag i applies to child i, so the number of children must not exceed the number of flags
	 * passed. Rows whose flag is false keep their selections.
	 */
	private void setDayDropDown(int pSpinner1Selected, int pSpinner2Selected, boolean... pBoolean) {
		int totalChild = mLinearLayout.getChildCount();
		for(int i = 0; i < totalChild; i++) {
			if(pBoolean[i]) {
				View v = mLinearLayout.getChildAt(i);
				Spinner spinner1 = (Spinner) v.findViewById(R.id.spinner1);
				spinner1.setSelection(pSpinner1Selected);
				Spinner spinner2 = (Spinner) v.findViewById(R.id.spinner2);
				spinner2.setSelection(pSpinner2Selected);
			}
		}
	}
	/**
	 * Returns one entry per row, in day order. Each entry holds the selected time strings exactly
	 * as shown in the spinners, not their positions.
	 */
	public List<workinghours> getWorkingList() {
		int childCount = mLinearLayout.getChildCount();
		List<workinghours> workingHours = new ArrayList<workinghours>();
		for(int i = 0; i < childCount; i++) {
			View v = mLinearLayout.getChildAt(i);
			workinghours hours = new workinghours();
			Spinner spinner1 = (Spinner) v.findViewById(R.id.spinner1);
			hours.fromtime = spinner1.getSelectedItem().toString();
			Spinner spinner2 = (Spinner) v.findViewById(R.id.spinner2);
			hours.totime = spinner2.getSelectedItem().toString();
			workingHours.add(hours);
		}
		return workingHours;
	}
	 
	
	
}
