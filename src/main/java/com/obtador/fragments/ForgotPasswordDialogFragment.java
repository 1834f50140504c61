/*
 * Asks for an email address and requests a password restore for it. On submit, isFieldsCorrect
 * checks that the email is not empty and is well formed. performRequest then asks for confirmation
 * with the address in the text and dismisses this dialog. Confirming calls
 * ApiCore.restorePassword, whose success toast is followed by logging out the current user. An
 * error only shows its message.
 */
package com.obtador.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.core.ApiCore.OnErrorListener;
import com.obtador.core.ApiCore.OnTextListener;
import com.obtador.dialogs.BaseDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.utils.StringUtils;
import com.obtador.utils.ToastUtils;

public class ForgotPasswordDialogFragment extends BaseDialogFragment {

	private String buildConfirmationText(String email) {
		return getActivity().getString(R.string.really_restore_password) + " "
				+ email;
	}

	private void initListeners(final View view) {
		view.findViewById(R.id.button_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		view.findViewById(R.id.button_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isFieldsCorrect(view)) {
							performRequest(view);
						}

					}
				});

	}

	/**
	 * The empty check comes first, so an empty field gets type_email instead of invalid_email.
	 * Only one toast is shown per submit.
	 */
	private boolean isFieldsCorrect(View view) {
		boolean result;
		String email = ((EditText) view.findViewById(R.id.edit_email)).getText()
				.toString();
		if (email.isEmpty()) {
			ToastUtils.show(getActivity(), R.string.type_email);
			result = false;
		} else {
			if (!StringUtils.isEmail(email)) {
				ToastUtils.show(getActivity(), R.string.invalid_email);
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	private void performRequest(View view) {
		final String email = ((EditText) view.findViewById(R.id.edit_email))
				.getText().toString();
		// The activity is captured up front because the callbacks run after dismiss() below has
		// removed this dialog, when getActivity() may no longer return it.
		final FragmentActivity activity = getActivity();
		showConfirmation(buildConfirmationText(email), new Actionable() {

			@Override
			public void perform(Object[] data) {
				ApiCore.restorePassword(email, activity, new OnTextListener() {

					@Override
					public void onResponse(String thanksMessage) {
						ToastUtils.show(activity, thanksMessage);
						// A successful restore ends the current session, so the user has to sign
						// in again with the new password.
						ApplicationController.getInstance().logoutCurrentUser();
					}
				}, new OnErrorListener() {

					@Override
					public void onError(String errorMessage) {
						ToastUtils.show(activity, errorMessage);
					}
				});

			}
		});

		// This dialog closes right after asking for confirmation and does not wait for the answer.
		// The restore request depends only on the captured email and activity.
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_forgot_password, null);

		initListeners(view);
		return view;
	}

}
