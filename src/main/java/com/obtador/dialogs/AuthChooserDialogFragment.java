/*
 * Shows a list dialog of sign-in choices and sends the picked item to the matching flow: an in-app
 * login dialog, a Facebook activity, Twitter authorization or a registration dialog. The host
 * activity must implement DialogShower, which onAttach checks, because the login and registration
 * dialogs are shown through it. The login callback given to setOnLoginCallback is kept in a static
 * field. Every instance therefore shares it, getCallback reads it back, and it is passed on to the
 * login dialog and to TwitterAuth.
 */
package com.obtador.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.facebook.HelloFacebookSampleActivity;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DialogShower;
import com.obtador.socialauth.twitter.TwitterAuth;

public class AuthChooserDialogFragment extends DialogFragment {
	
	/**
	 * These indices are positions in R.array.login_chooser_items, so the array's item order must
	 * match them. A position outside 0 to 3 falls to the default branch and does nothing.
	 */
	private static final int LOGIN_INDEX = 0;
	private static final int FACEBOOK_LOGIN_INDEX = 1;
	private static final int TWITTER_LOGIN_INDEX = 2;
	private static final int REGISTER_INDEX = 3;
	MainActivity act;
	private static Actionable mOnLoginCallback;
	private DialogShower mDialogShower;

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

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name);
		builder.setItems(R.array.login_chooser_items,

		new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			DialogFragment dialog2;
			Intent intent;
			
			switch (which) {
			case LOGIN_INDEX:
				dialog2 = new LoginDialogFragment();
				((LoginDialogFragment) dialog2).setCallback(mOnLoginCallback);
				mDialogShower.showDialog(dialog2);
				break;

			case FACEBOOK_LOGIN_INDEX:
    			intent = new Intent(AuthChooserDialogFragment.this.getActivity(),
    					HelloFacebookSampleActivity.class);
    			startActivity(intent);
				break;

			case TWITTER_LOGIN_INDEX:
				TwitterAuth.authorize(AuthChooserDialogFragment.this.getActivity(),
						mOnLoginCallback);
				
				break;
				
			case REGISTER_INDEX:
				mDialogShower.showDialog(new RegistrationDialogFragment());
				break;

			default:
				break;
			}

		}

		});
		
		return builder.create();
	}

	public void setOnLoginCallback(Actionable callback) {
		mOnLoginCallback = callback;
	}
	
	public static Actionable getCallback() {
		return mOnLoginCallback;
	}
}
