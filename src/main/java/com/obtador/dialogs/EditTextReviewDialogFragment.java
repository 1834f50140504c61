/*
 * Lets the current user edit or remove one of their reviews. The review id, title and text come in
 * through the newInstance arguments, and onCreateView shows the title and puts the text in an
 * editable field. The edit and remove buttons each ask for confirmation through
 * BaseDialogFragment.showConfirmation and close this dialog. Only a confirmed action calls
 * ApiCore. Its success listener passes the returned review list to the callback from
 * setOnEditCallback and shows a toast, and its error listener shows the reason text as a toast.
 */
package com.obtador.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.intarfaces.Actionable;
import com.obtador.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditTextReviewDialogFragment extends BaseDialogFragment {

	private static final String REVIEW_ID = "reviewId";
	private static final String TITLE = "title";
	private static final String TEXT = "text";

	private String mTitle;
	private String mText;
	private String mReviewId;
	private Actionable mCallback;

	/**
	 * Reads the field through getView, so it works only while the view exists; the edit click
	 * calls it before dismiss.
	 */
	private String getText() {
		return ((EditText) getView().findViewById(R.id.edit_text)).getText()
				.toString();
	}

	private void initListeners(View view) {

		// The user id and the time are read once, when the view is built, not at click time. A
		// review edited minutes later still carries the moment the dialog opened, and a current
		// user must be set before this dialog is shown.
		final long userId = ApplicationController.getInstance().getCurrentUser()
				.getModel().getId();
		final Date time = Calendar.getInstance().getTime();

		view.findViewById(R.id.button_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final FragmentActivity activity = getActivity();
						final String text = getText();

						// The confirmation uses the new text itself as its message, so the user
						// sees exactly what will be saved.
						showConfirmation(text, new Actionable() {
							@Override
							public void perform(Object... objects) {
								ApiCore.editReview(userId, mReviewId, text,
										time, activity,
										new ApiCore.OnReviewModificationListener() {
											@Override
											public void onModified(List reviews) {
												if (mCallback != null) {
													mCallback.perform(reviews);
												}
												ToastUtils.show(activity,
														R.string.review_changed);
											}
										}, new ApiCore.OnErrorListener() {
											@Override
											public void onError(String why) {
												ToastUtils.show(activity, why);
											}
										});
							}
						});
						// This dialog closes right after the confirmation opens. The
						// confirmation's back button shows it again, because showConfirmation
						// makes this fragment its back target.
						dismiss();
					}
				});

		view.findViewById(R.id.button_remove).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The activity is captured now because the ApiCore listeners run after
						// this fragment has been dismissed, when getActivity would return null.
						final FragmentActivity activity = getActivity();

						showConfirmation(
								getString(R.string.really_remove_review),
								new Actionable() {
									@Override
									public void perform(Object... objects) {
										ApiCore.removeReview(mReviewId, userId,
												activity,
												new ApiCore.OnReviewModificationListener() {
													@Override
													public void onModified(List reviews) {
														if (mCallback != null) {
															mCallback.perform(reviews);
														}
														ToastUtils.show(
																activity,
																R.string.review_removed);
														dismiss();
													}
												}, new ApiCore.OnErrorListener() {
													@Override
													public void onError(
															String why) {
														ToastUtils.show(
																activity, why);
													}
												});
									}
								});
						dismiss();
					}
				});

		view.findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	private void initView(View view) {
		TextView textView = (TextView) view.findViewById(R.id.text_title);
		textView.setText(mTitle);

		EditText editText = (EditText) view.findViewById(R.id.edit_text);
		editText.setText(mText);
		// Puts the cursor after the last character; the text argument must not be null, or
		// length() throws.
		editText.setSelection(mText.length());
	}

	public static EditTextReviewDialogFragment newInstance(String reviewId,
			String title, String text) {
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(TEXT, text);
		bundle.putString(REVIEW_ID, reviewId);

		EditTextReviewDialogFragment f = new EditTextReviewDialogFragment();
		f.setArguments(bundle);
		return f;
	}

	public EditTextReviewDialogFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		mTitle = bundle.getString(TITLE);
		mText = bundle.getString(TEXT);
		mReviewId = bundle.getString(REVIEW_ID);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_edit_review, null);

		initView(view);
		initListeners(view);

		return view;
	}

	public void setOnEditCallback(Actionable callback) {
		mCallback = callback;
	}
}
