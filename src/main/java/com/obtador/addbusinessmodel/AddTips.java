/*
 * Manages a growing list of tip rows, each with a spinner of tip titles and a description field.
 * The first row's label reads "Add" and appends new rows. Rows added that way are labelled
 * "Delete" and remove themselves. getTipsList reads every row currently in mLinearLayout, in
 * order.
 */
package com.obtador.addbusinessmodel;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtador.R;

import java.util.ArrayList;
import java.util.List;

public class AddTips extends ParentView{
	public AddTips(Activity activity, View ParantView, int Resource) {
		super(activity, ParantView, Resource);
	}

	@Override
	public void addChieldView() {
		// The first row is permanent, since its label only adds rows and nothing removes it.
		View tipsview = mActivity.getLayoutInflater().inflate(R.layout.tips, null);
		TextView tipsadd = (TextView)tipsview.findViewById(R.id.tipsadd);
		Spinner spinner = (Spinner) tipsview.findViewById(R.id.tips);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mActivity, R.layout.spinner_item, mActivity.getResources().getStringArray(R.array.tips)); //selected item will look like a spinner set from XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		tipsadd.setText("Add");
		tipsadd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row is held in a final variable so its delete listener removes exactly this
				// row, whatever rows are added or removed later.
				final View chielsView = mActivity.getLayoutInflater().inflate(R.layout.tips, null);
				TextView tipsadd = (TextView)chielsView.findViewById(R.id.tipsadd);
				tipsadd.setText("Delete");
				Spinner spinner = (Spinner) chielsView.findViewById(R.id.tips);
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
						mActivity, R.layout.spinner_item, mActivity.getResources().getStringArray(R.array.tips)); //selected item will look like a spinner set from XML
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinnerArrayAdapter);
				((TextView)chielsView.findViewById(R.id.tipsadd)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mLinearLayout.removeView(chielsView);
					}
				});
				mLinearLayout.addView(chielsView);
			}
		});
		mLinearLayout.addView(tipsview);
	}

	/**
	 * Returns one tip per row, the permanent first row included, in current display order.
	 */
	public List<tips> getTipsList() {
		int chieldViewCount = mLinearLayout.getChildCount();
		List<tips> tipsList = new ArrayList<tips>();
		for(int j = 0; j < chieldViewCount; j++) {
			View v = mLinearLayout.getChildAt(j);
			tips tip = new tips();
			// A selection whose text contains "Choose Tips" counts as no choice and gives an empty
			// title.
			if(!((Spinner) v.findViewById(R.id.tips)).getSelectedItem().toString().contains("Choose Tips")) {
				tip.title =	((Spinner) v.findViewById(R.id.tips)).getSelectedItem().toString();
			} else {
				tip.title = "";
			}
			
			// The description is taken as typed, even when the title is empty.
			tip.description = ((EditText) v.findViewById(R.id.editorial)).getText().toString();
			tipsList.add(tip);
		}
		return tipsList;
	}

	
	
}
