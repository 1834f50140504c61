/*
 * Collects feedback, a rating picked in a spinner plus four text fields, and sends it through
 * ApiCore.feedback. onCreateView fills the spinner from a string array and wires the back and
 * submit buttons. Submit first runs isFieldsCorrect, then hides the keyboard, then calls
 * performRequest, which reads the same fields again and sends them. On success the server's thanks
 * message is toasted and the screen is popped. On error only the message is shown, so the form
 * stays filled for another try.
 */
package com.obtador.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obtador.R;
import com.obtador.core.ApiCore;
import com.obtador.core.ApiCore.OnErrorListener;
import com.obtador.core.ApiCore.OnTextListener;
import com.obtador.utils.StringUtils;
import com.obtador.utils.ToastUtils;

public class FeedbackFragment extends BaseFragment {

	/**
	 * Copies each entry of R.array.feedback_items into the adapter in array order. The selected
	 * entry's text is what is later sent as the rating.
	 */
	private ArrayAdapter<String> buildAdapter() {
		ArrayAdapter<String> adapterForSpinner = new ArrayAdapter<String>(
				mActivity, android.R.layout.simple_spinner_item);
		adapterForSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String[] items = mActivity.getResources().getStringArray(
				R.array.feedback_items);
		int count = items.length;
		for (int i = 0; i < count; i++) {
			adapterForSpinner.add(items[i]);
		}

		return adapterForSpinner;
	}

	private void initListeners(final View view) {
		view.findViewById(R.id.button_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.onBackPressed();
					}
				});

		view.findViewById(R.id.button_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isFieldsCorrect(view)) {
							// The keyboard is hidden only after validation passes. A failed check
							// leaves it open so the user can correct the field.
							hideKeyboard();
							performRequest(view);

						}

					}
				});
	}

	/**
	 * Hides the keyboard from the focused view's window. Any failure here is swallowed so that
	 * submission still goes ahead.
	 */
	private void hideKeyboard(){
		try {
			View view = getActivity().getCurrentFocus();
			if (view != null) {  
			    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * The spinner starts on the first array entry, so a rating is always selected without the user
	 * choosing one.
	 */
	private void initSpinner(View view) {
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner_rate);
		spinner.setAdapter(buildAdapter());
	}

	/**
	 * Checks the like, improve, username and email fields for emptiness in that order, then checks
	 * the email's format. It stops at the first failure and shows only that toast. For example,
	 * with like filled and improve empty, it shows type_improvements and returns false without
	 * reading the later fields. isEmpty does not trim, so a field holding only spaces passes.
	 */
	private boolean isFieldsCorrect(View view) {
		boolean result;

		String like = ((EditText) view.findViewById(R.id.edit_like)).getText()
				.toString();
		if (like.isEmpty()) {
			ToastUtils.show(mActivity, R.string.type_like);
			result = false;
		} else {
			String improve = ((EditText) view.findViewById(R.id.edit_improve))
					.getText().toString();
			if (improve.isEmpty()) {
				ToastUtils.show(mActivity, R.string.type_improvements);
				result = false;
			} else {
				String name = ((EditText) view.findViewById(R.id.edit_username))
						.getText().toString();
				if (name.isEmpty()) {
					ToastUtils.show(mActivity, R.string.type_username);
					result = false;
				} else {
					String email = ((EditText) view
							.findViewById(R.id.edit_email)).getText().toString();
					if (email.isEmpty()) {
						ToastUtils.show(mActivity, R.string.type_email);
						result = false;
					} else {
						if (!StringUtils.isEmail(email)) {
							ToastUtils.show(mActivity, R.string.invalid_email);
							result = false;
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the fields again rather than reusing the validated values. The rating is sent as the
	 * selected item's display text.
	 */
	private void performRequest(View view) {
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner_rate);
		String rate = spinner.getSelectedItem().toString();
		String like = ((EditText) view.findViewById(R.id.edit_like)).getText()
				.toString();
		String improve = ((EditText) view.findViewById(R.id.edit_improve))
				.getText().toString();
		String name = ((EditText) view.findViewById(R.id.edit_username))
				.getText().toString();
		String email = ((EditText) view.findViewById(R.id.edit_email)).getText()
				.toString();

		ApiCore.feedback(rate, like, improve, name, email, mActivity,
				new OnTextListener() {

					@Override
					public void onResponse(String thanksMessage) {
						ToastUtils.show(mActivity, thanksMessage);
						mActivity.onBackPressed();
					}
				}, new OnErrorListener() {

					@Override
					public void onError(String errorMessage) {
						ToastUtils.show(mActivity, errorMessage);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, null);
		initSpinner(view);
		initListeners(view);
		return view;
	}
}
