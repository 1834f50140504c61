/*
 * Builds three main-category blocks. Each has a main spinner and a list of subcategory rows, and
 * each row has a spinner plus four radio buttons. Choosing a main category fetches its
 * subcategories through ApiCore behind a progress dialog. The result fills both a per-block name
 * list, which every sub spinner in the block displays, and one of three model lists, which maps
 * spinner positions back to ids. Choosing the prompt or a failed fetch resets the block.
 * getMaincategoryList reads all blocks back as ids and radio states.
 */
package com.obtador.addbusinessmodel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.core.ApiCore;
import com.obtador.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMainCategory extends ParentView {
	/**
	 * Spinner position p, with p at least 1, corresponds to element p-1 here, because position 0
	 * is the prompt.
	 */
	List<MaincategoriesModel> mMainCategoryList;
	public AddMainCategory(Activity activity, View ParantView, int Resource, List<MaincategoriesModel> pCategoryModel) {
		super(activity, ParantView, Resource);
		mMainCategoryList = pCategoryModel;
		// The three lists are created here, before any block exists, because the spinner callbacks
		// and getMaincategoryList index into them.
		subCategoryModels1 = new ArrayList<SubCategoryModel>();
		subCategoryModels2 = new ArrayList<SubCategoryModel>();
		subCategoryModels3 = new ArrayList<SubCategoryModel>();
	}
	@Override
	public void addChieldView() {
		// The prompt takes position 0 of the main spinner. A null category list leaves the prompt
		// as the only choice.
		List<String> mainCategoryName = new ArrayList<String>();
		mainCategoryName.add("Select Category");
		if(mMainCategoryList != null) {
			for (MaincategoriesModel maincategoriesModel : mMainCategoryList) {
				mainCategoryName.add(maincategoriesModel.getName());
			}
		}
		
		// Blocks are numbered 1 to 3. The number goes into the block's tag so callbacks can find
		// which subCategoryModels list belongs to that block.
		for(int i = 1; i <=3; i++) {
			// One name list per block, shared by the adapters of all its sub spinners. The
			// callbacks clear and refill it in place.
			final List<String> mSubCategoryName = new ArrayList<String>();
			
			final View mainView = mActivity.getLayoutInflater().inflate(R.layout.add_main_sub_category, null);
			mainView.setTag(Integer.valueOf(i));
			final Button addButton = (Button) mainView.findViewById(R.id.add_sb_category);
			TextView main_category = (TextView)mainView.findViewById(R.id.main_category);
			main_category.setText("Main Category " + i);
			final LinearLayout subcategory = (LinearLayout)mainView.findViewById(R.id.sub_category_layout);
			// Each block starts with one subcategory row. The add button appends more.
			View subView = mActivity.getLayoutInflater().inflate(R.layout.add_subcategory, null);
			Spinner mainSpinner = (Spinner) mainView.findViewById(R.id.maincategory_spinner);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					mActivity, R.layout.spinner_item, mainCategoryName); //selected item will look like a spinner set from XML
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mainSpinner.setAdapter(spinnerArrayAdapter);
			Spinner subSpinner = (Spinner)subView.findViewById(R.id.subcategory);
			ArrayAdapter<String> subArrayAdapter  = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, mSubCategoryName);
			subArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subSpinner.setAdapter(subArrayAdapter);
			mainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Position 0 resets the block. Any other position fetches subcategories for
					// that category's id; for example, position 2 uses mMainCategoryList.get(1).
					if(position != 0) {
					callSubCategoryApi(Integer.parseInt(mainView.getTag().toString()), mainView, mSubCategoryName, mMainCategoryList.get(position-1).getId());
					} else {
						resetChildSpinner(Integer.parseInt(mainView.getTag().toString()), mainView, mSubCategoryName);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new row is bound to the block's shared name list, so it immediately shows
					// the current subcategory choices.
					View child = mActivity.getLayoutInflater().inflate(R.layout.add_subcategory, null);
					Spinner subSpinner = (Spinner)child.findViewById(R.id.subcategory);
					ArrayAdapter<String> subArrayAdapter  = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, mSubCategoryName);
					subArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					subSpinner.setAdapter(subArrayAdapter);
					subcategory.addView(child);
				}
			});

			subcategory.addView(subView);
			mLinearLayout.addView(mainView);
		}
	}

	/**
	 * Empties the block's model list and sets the name list to just the prompt. Each sub spinner
	 * then gets a new adapter, which also puts its selection back at position 0.
	 */
	protected void resetChildSpinner(int pPosition, View mainView,
			List<String> mSubCategoryName) {
		Log.v("AddMainCategory", " pPosition = "+pPosition );
		final LinearLayout subcategory = (LinearLayout)mainView.findViewById(R.id.sub_category_layout);
		switch (pPosition) {
		case 1:
			subCategoryModels1.clear();
			break;
		case 2:
			subCategoryModels2.clear();
			break;
		case 3:
			subCategoryModels3.clear();
			break;
		default:
			break;
		}
		mSubCategoryName.clear();
		mSubCategoryName.add("Select Category");
		int totalView = subcategory.getChildCount();
		for(int i = 0; i < totalView ; i++) {
			View view = subcategory.getChildAt(i);
			Spinner subSpinner = (Spinner)view.findViewById(R.id.subcategory);
			ArrayAdapter<String> subArrayAdapter  = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, mSubCategoryName);
			subArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subSpinner.setAdapter(subArrayAdapter);
		}
		
	}
	/**
	 * Fetched subcategories per block, filled by callSubCategoryApi. Sub spinner position p maps
	 * to element p-1, because names and models are filled in the same order after the prompt.
	 */
	List<SubCategoryModel> subCategoryModels1 ;
	List<SubCategoryModel> subCategoryModels2 ;
	List<SubCategoryModel> subCategoryModels3 ;
	/**
	 * The progress dialog cannot be cancelled. It closes only in the success or the error
	 * callback.
	 */
	private void callSubCategoryApi(final int pPosition, final View mainView, final List<String> mSubCategoryName, String pMainCategoryId) {
		Log.v("AddMainCategory", " pPosition = "+pPosition );
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_downloading);
		dialog.setCancelable(false);
		dialog.show();
		ApiCore.getSubCategoryAPI(mActivity, new ApiCore.GetSCategory(){

			@Override
			public void getSCategory(List<SubCategoryModel> pList) {
				dialog.dismiss();
				// pPosition is the block tag, 1 to 3, and selects which model list takes the
				// results. Any other value stores nothing.
				switch (pPosition) {
				case 1:
					subCategoryModels1.clear();
					subCategoryModels1.addAll(pList);
					break;
				case 2:
					subCategoryModels2.clear();
					subCategoryModels2.addAll(pList);
					break;
				case 3:
					subCategoryModels3.clear();
					subCategoryModels3.addAll(pList);
					break;
				default:
					break;
				}
				final LinearLayout subcategory = (LinearLayout)mainView.findViewById(R.id.sub_category_layout);
				mSubCategoryName.clear();
				mSubCategoryName.add("Select Category");
				// Name i+1 is built from model i, which keeps the position-minus-one lookup in
				// getMaincategoryList valid.
				for(int i = 0; i < pList.size(); i++) {
					mSubCategoryName.add(pList.get(i).getName());
				}
				// Every sub spinner in the block is given a new adapter, so all of them drop back
				// to the prompt after a fetch.
				int totalView = subcategory.getChildCount();
				for(int i = 0; i < totalView ; i++) {
					View view = subcategory.getChildAt(i);
					Spinner subSpinner = (Spinner)view.findViewById(R.id.subcategory);
					ArrayAdapter<String> subArrayAdapter  = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, mSubCategoryName);
					subArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					subSpinner.setAdapter(subArrayAdapter);
				}
				
			}}, pMainCategoryId, new ApiCore.OnErrorListener(){
            @Override
            public void onError(String message) {
            	// On error the progress dialog is closed, the message shown and the block's
            	// subcategory choices cleared.
            	dialog.dismiss();
            	ToastUtils.show(mActivity, message);
            	resetChildSpinner(pPosition, mainView, mSubCategoryName);
            }
        });
	}
	/**
	 * Returns one entry per block in child order. Child index 0, 1 and 2 pair with
	 * subCategoryModels1, 2 and 3, which matches the tags 1 to 3 set in addChieldView.
	 */
	public List<maincategory> getMaincategoryList() {
		List<maincategory> maincategoriesList;
		int chieldViewCount = mLinearLayout.getChildCount();
		maincategoriesList= new ArrayList<maincategory>();
		for(int i = 0; i < chieldViewCount; i++) {
			
			View v = mLinearLayout.getChildAt(i);
			maincategory model = new maincategory();
			Spinner mainSpinner = (Spinner) v.findViewById(R.id.maincategory_spinner);
			// The prompt produces an empty id. Any other selection is mapped to its category id
			// through position minus one.
			if(mainSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Category")){
				model.main_category = "";
			} else {
				model.main_category = mMainCategoryList.get(mainSpinner.getSelectedItemPosition()-1).getId();
			} 
			List<SubCategoryModel> subCategoryModelsList = null;
			switch (i) {
			case 0:
				subCategoryModelsList = subCategoryModels1;
				break;
			case 1:
				subCategoryModelsList = subCategoryModels2;
				break;
			case 2:
				subCategoryModelsList = subCategoryModels3;
				break;

			default:
				break;
			}
			LinearLayout childLayout = (LinearLayout) v.findViewById(R.id.sub_category_layout);
			int totalChild = childLayout.getChildCount();
			for(int j = 0; j < totalChild; j++) {
				View cv = childLayout.getChildAt(j);
				sub_category subModel = new sub_category();
				// A sub id is left empty when the block has no fetched list, when that list is
				// empty, or when the lookup throws. For example, a spinner on the prompt gives
				// index -1, the get throws, and the catch sets "".
				if(subCategoryModelsList != null) {
					if(subCategoryModelsList.size() > 0) {
						try {
							subModel.subcategoy_name = subCategoryModelsList.get((((Spinner) cv.findViewById(R.id.subcategory)).getSelectedItemPosition())-1).getId();
						} catch (Exception e) {
							subModel.subcategoy_name = "";
						}
					} else {
						subModel.subcategoy_name = "";
					}
				} else {
					subModel.subcategoy_name = "";
				}
				// The four radio states are copied as they are, whatever the sub spinner
				// selection.
				subModel.position_1 = ((RadioButton) cv.findViewById(R.id.position1)).isChecked();
			
				subModel.position_2 = ((RadioButton) cv.findViewById(R.id.position2)).isChecked();

				subModel.position_3 = ((RadioButton) cv.findViewById(R.id.position3)).isChecked();
			
				subModel.mix = ((RadioButton) cv.findViewById(R.id.misc)).isChecked();
				model.sub_categoryList.add(subModel);
				
			}
			maincategoriesList.add(model);
		}	
		
		return maincategoriesList;
	} 
	
	

}
