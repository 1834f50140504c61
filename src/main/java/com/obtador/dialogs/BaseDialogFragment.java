package com.obtador.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DialogShower;

/**
 * Base for dialogs shown through the host's DialogShower, with an outside-tap dismiss and a
 * transparent window background.
 */
public class BaseDialogFragment extends DialogFragment {

	protected DialogShower mDialogShower;
	
	private void initDialog() {
		Dialog dialog = getDialog();
		dialog.setCanceledOnTouchOutside(true);
		// A transparent window background, so only the inflated layout is visible, not the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Run here rather than in onCreateView because getDialog() and its window are set up by
		// this point.
		initDialog();
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	mDialogShower = (DialogShower) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() 
	                + " must implement " + DialogShower.class.toString());
	    }
	}
	
	/**
	 * Provide confirmation action with 'accept' option
	 * @param text
	 * @param confirmCallback is callback of accept button
	 */
	protected void showConfirmation(String text, Actionable confirmCallback) {
		
		ConfirmationDialogFragment confirmationDialog =
				ConfirmationDialogFragment.newInstance(text);
		
		confirmationDialog.setOnConfirmAction(confirmCallback);
		// Passing this lets the confirmation's back button reopen the dialog that asked for it.
		confirmationDialog.setOnBackPressDialog(this);
		
		mDialogShower.showDialog(confirmationDialog);
	}
}
