/*
 * Collects a username and password, checks them locally, then signs in through ApiCore while a
 * progress dialog covers the screen. On success the user id and sales id are saved as strings in
 * preferences, and the user becomes the application's current user. The callback from setCallback
 * then receives the UserModel and the dialog closes. If the server flags the account for a
 * password reset, a change-password dialog opens with the user id and the typed password. On
 * failure the progress dialog closes, the server's reason appears in a toast and this dialog stays
 * open.
 */
package com.obtador.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.fragments.ChangePasswordDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DialogShower;
import com.obtador.models.UserModel;
import com.obtador.utils.PreferenceConnector;

public class LoginDialogFragment extends DialogFragment {

	private View mView;

	private Actionable mCallback;
	private DialogShower mDialogShower;
	private static final int REQUIRED_PASSWORD_LENGTH = 6;
	private Actionable mOnChangePassCallback;
	
	private String getData(int realId) {
		return ((EditText) mView.findViewById(realId)).getText().toString();
	}

	private void initDialog() {
		Dialog dialog = getDialog();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initListeners() {
		mView.findViewById(R.id.button_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (isFieldsCorrect())
							loginUser();
					}
				});

		mView.findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						dismiss();
					}
				});
	}

	/**
	 * Both checks run before the toast, and it shows only one message, username first. An empty
	 * username with password "abc" shows only type_username, and a filled username with "abc"
	 * shows password_incorrect.
	 */
	private boolean isFieldsCorrect() {
		boolean incorrectUsername = isUsernameEmpty();
		boolean incorrectPassword = !isPasswordLengthCorrect();
		
		showToast(incorrectUsername, incorrectPassword);
		
		return !incorrectUsername && !incorrectPassword;
	}

	private boolean isPasswordLengthCorrect() {
		String password = ((EditText) mView.findViewById(R.id.edit_password))
				.getText().toString();

		// Six characters or more pass: "12345" fails and "123456" passes. Only the length is
		// checked.
		return password.length() >= REQUIRED_PASSWORD_LENGTH;
	}

	private boolean isUsernameEmpty() {
		String username = ((EditText) mView.findViewById(R.id.edit_username))
				.getText().toString();
		
		return username.isEmpty();
	}

	private void loginUser() {
		// Hiding the keyboard is best effort; any failure here is ignored so the login still goes
		// ahead.
		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
		}

		// The progress overlay is a plain Dialog held in a final local, and each of the two
		// listeners dismisses it first.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_downloading);
		dialog.show();
		
		ApiCore.loginUser(getData(R.id.edit_username),
				getData(R.id.edit_password), getActivity(),
				new ApiCore.OnUserAuthListener() {
					@Override
					public void onRegistered(UserModel userM) {
						dialog.dismiss();
						
						long userId = userM.getId();
						PreferenceConnector.writeString(getActivity(),
								"user_id", String.valueOf(userId));
						PreferenceConnector.writeString(getActivity(),
								"sales_id", String.valueOf(userM.getSales()));

						ApplicationController.getInstance().setCurrentUser(userM);

						if (mCallback != null) {
							mCallback.perform(userM);
								// The reset check happens only when a callback is set. reset_pass
								// is compared as the string "1".
								if (userM.getReset_pass().equals("1"))
								{
									long user_id = userM.getId();
									String old_pass = ((EditText) mView.findViewById(R.id.edit_password))
											.getText().toString();
									resetProcess((int)user_id,old_pass);
								}
						}
						dismiss();
					}
				}, new ApiCore.OnErrorListener() {

					@Override
					public void onError(String why) {
						dialog.dismiss();

						Toast.makeText(getActivity(), why, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
/**
 * Passes the user id and the password just typed as the "user_id" and "old_pass" arguments, then
 * shows the dialog under the tag "dialog" through this fragment's manager.
 */
private void resetProcess(int userID, String oPass)
{
	DialogFragment dialog = ChangePasswordDialogFragment.newInstance(R.string.change_password);
	Bundle args = new Bundle();
	args.putInt("user_id", userID);
	args.putString("old_pass", oPass);

	dialog.setArguments(args);
	dialog.show(getFragmentManager(), "dialog");
}
	private void showToast(boolean usernameEmpty, boolean passwordIncorrect) {
		FragmentActivity activity = getActivity();

		if (usernameEmpty)
			Toast.makeText(activity, R.string.type_username, Toast.LENGTH_SHORT)
					.show();
		else if (passwordIncorrect) {
			Toast.makeText(activity, R.string.password_incorrect, Toast.LENGTH_SHORT)
				.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.dialog_login, null);

		initListeners();
		initDialog();

		return mView;
	}

	public void setCallback(Actionable callback) {
		mCallback = callback;
	}
	
	public static Fragment newInstance() {
		LoginDialogFragment f = new LoginDialogFragment();
		return f;
	}
}
